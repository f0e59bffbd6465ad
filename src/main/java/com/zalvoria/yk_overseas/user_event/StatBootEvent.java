/*
 * Sends a boot statistic describing the device. It posts the device number, manufacturer, brand,
 * model, Android version and default language, along with fixed channel and os values. The
 * response is not passed on. Success is ignored, errors go only to the base JsonCallback handler,
 * and the callback argument is never invoked.
 */
package com.zalvoria.yk_overseas.user_event;

import com.lzy.okgo.OkGo;
import com.zalvoria.yk_overseas.YKSDK;
import com.zalvoria.yk_overseas.bean.BaseResult;
import com.zalvoria.yk_overseas.callback.UserEventCallback;
import com.zalvoria.yk_overseas.net.API;
import com.zalvoria.yk_overseas.net.helper.JsonCallback;
import com.zalvoria.yk_overseas.plugin.IEvent;
import com.zalvoria.yk_overseas.util.DeviceCollector;

public class StatBootEvent implements IEvent {

    @Override
    public void sendEvent(String eventName, UserEventCallback callback) {

        // Device details are read from DeviceCollector at send time, not at construction.
        OkGo.<BaseResult<String>>post(API.STAT_BOOT)
                .tag(this)
                .params("channel_id", "1")
                .params("device_no", YKSDK.deviceNo)
                .params("manufacturer", DeviceCollector.getManufacturer())   // 设备厂家
                .params("brand", DeviceCollector.getBrand())   // 设备品牌
                .params("model", DeviceCollector.getModel())    // 设备型号
                .params("os", "2")
                .params("version", DeviceCollector.getAndroidVersion())
                .params("default_language", DeviceCollector.getDefaultLanguage())
                .execute(new JsonCallback<BaseResult<String>>() {
                    @Override
                    protected void onRequestSuccess(BaseResult<String> response) {

                    }
                    @Override
                    protected void onRequestError(BaseResult<String> response) {
                        // Only the inherited error handling runs; nothing is reported to the
                        // caller.
                        super.onRequestError(response);
                    }
                });
    }
}
