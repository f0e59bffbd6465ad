/*
 * Reports role creation by posting an account id and the fixed channel "1". The outcome goes to an
 * optional callback. Status 1 means success. Any other status fails with "StatCreateRole, " plus
 * the server message. A request error fails with a fixed message after base handling.
 */
package com.zalvoria.yk_overseas.user_event;

import com.lzy.okgo.OkGo;
import com.zalvoria.yk_overseas.YKSDK;
import com.zalvoria.yk_overseas.bean.BaseResult;
import com.zalvoria.yk_overseas.callback.UserEventCallback;
import com.zalvoria.yk_overseas.net.API;
import com.zalvoria.yk_overseas.net.helper.JsonCallback;
import com.zalvoria.yk_overseas.plugin.IEvent;

public class StatCreateRoleEvent implements IEvent {

    /**
     * Resolved once in the constructor; later changes to YKSDK.accountId do not reach an existing
     * instance.
     */
    private int accountId;

    public StatCreateRoleEvent(int accountId){
        this.accountId = accountId;
        // A negative id means the SDK's current account is used, so new StatCreateRoleEvent(-1)
        // sends YKSDK.accountId. Zero is not negative and is sent as 0.
        if(accountId < 0){
            this.accountId = YKSDK.accountId;
        }
    }

    @Override
    public void sendEvent(String eventName, final UserEventCallback callback) {

        OkGo.<BaseResult<String>>post(API.STAT_CREATE_ROLE)
                .tag(this)
                .params("account_id", accountId)
                .params("channel_id", "1")
                .execute(new JsonCallback<BaseResult<String>>() {
                    @Override
                    protected void onRequestSuccess(BaseResult<String> response) {
                        // The callback may be null; the request is still made.
                        if(callback != null){
                            if(response.getStatus() == 1){
                                callback.onSendSuccess("StatCreateRole");
                            }else{
                                callback.onSendFail("StatCreateRole, " + response.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onRequestError(BaseResult<String> response) {
                        // The inherited handler runs before the caller hears of the failure.
                        super.onRequestError(response);
                        if(callback != null){
                            callback.onSendFail("StatCreateRole send fail");
                        }
                    }
                });
    }
}
