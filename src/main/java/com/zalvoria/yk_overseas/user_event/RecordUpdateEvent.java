/*
 * Reports a record update to the server by posting the fixed channel "1", the type given at
 * construction and the device number from YKSDK. The outcome goes to the optional callback. A
 * response counts as success only when its status is 1; any other status fails with the server
 * message appended. A transport or parse error fails with a fixed message after the base
 * JsonCallback handling runs.
 */
package com.zalvoria.yk_overseas.user_event;

import com.lzy.okgo.OkGo;
import com.zalvoria.yk_overseas.YKSDK;
import com.zalvoria.yk_overseas.bean.BaseResult;
import com.zalvoria.yk_overseas.callback.UserEventCallback;
import com.zalvoria.yk_overseas.net.API;
import com.zalvoria.yk_overseas.net.helper.JsonCallback;
import com.zalvoria.yk_overseas.plugin.IEvent;

public class RecordUpdateEvent implements IEvent {

    /**
     * Sent unchanged as the "type" parameter of every request this instance makes.
     */
    private int type;

    public RecordUpdateEvent(int type){
        this.type = type;
    }

    @Override
    public void sendEvent(String eventName, final UserEventCallback callback) {

        // Tagging with this instance lets OkGo cancel the request by that tag.
        OkGo.<BaseResult<String>>post(API.RECORD_UPDATE)
                .tag(this)
                .params("channel_id", "1")
                .params("type", type)
                .params("device_no", YKSDK.deviceNo)
                .execute(new JsonCallback<BaseResult<String>>() {
                    @Override
                    protected void onRequestSuccess(BaseResult<String> response) {
                        // A null callback is allowed; the request is still sent and the result is
                        // dropped.
                        if(callback != null){
                            if(response.getStatus() == 1){
                                callback.onSendSuccess("RecordUpdate");
                            }else{
                                callback.onSendFail("RecordUpdate, " + response.getMsg());
                            }
                        }
                    }

                    @Override
                    protected void onRequestError(BaseResult<String> response) {
                        // Base error handling runs before the caller is told of the failure.
                        super.onRequestError(response);
                        if(callback != null){
                            callback.onSendFail("RecordUpdate send fail");
                        }
                    }
                });
    }
}
