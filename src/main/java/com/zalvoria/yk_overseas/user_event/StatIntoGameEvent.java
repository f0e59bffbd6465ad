/*
 * Reports that a player entered the game by posting an account id and channel "1" to the into-game
 * endpoint. The optional callback gets success only for status 1. Other statuses fail with the
 * server message prefixed "StatIntoGame, ". Request errors fail with a fixed message after the
 * base handler runs.
 */
package com.zalvoria.yk_overseas.user_event;

import com.lzy.okgo.OkGo;
import com.zalvoria.yk_overseas.YKSDK;
import com.zalvoria.yk_overseas.bean.BaseResult;
import com.zalvoria.yk_overseas.callback.UserEventCallback;
import com.zalvoria.yk_overseas.net.API;
import com.zalvoria.yk_overseas.net.helper.JsonCallback;
import com.zalvoria.yk_overseas.plugin.IEvent;

public class StatIntoGameEvent implements IEvent {

    /**
     * Fixed at construction; a later change to YKSDK.accountId has no effect on this instance.
     */
    private int accountId;

    public StatIntoGameEvent(int accountId){
        this.accountId = accountId;
        // Any negative argument, such as -1, is replaced by the SDK's current account id. Zero and
        // positive ids are sent as given.
        if(accountId < 0){
            this.accountId = YKSDK.accountId;
        }
    }

    @Override
    public void sendEvent(String eventName, final UserEventCallback callback) {

        OkGo.<BaseResult<String>>post(API.STAT_INTO_GAME)
                .tag(this)
                .params("account_id", accountId)
                .params("channel_id", "1")
                .execute(new JsonCallback<BaseResult<String>>() {
                    @Override
                    protected void onRequestSuccess(BaseResult<String> response) {
                        // Without a callback the event is still posted and its outcome is
                        // discarded.
                        if(callback != null){
                            if(response.getStatus() == 1){
                                callback.onSendSuccess("StatIntoGame");
                            }else{
                                callback.onSendFail("StatIntoGame, " + response.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onRequestError(BaseResult<String> response) {
                        // Base error handling first, then the caller's failure callback.
                        super.onRequestError(response);
                        if(callback != null){
                            callback.onSendFail("StatIntoGame send fail");
                        }
                    }
                });
    }
}
