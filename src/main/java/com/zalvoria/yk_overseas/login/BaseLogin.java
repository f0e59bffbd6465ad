/*
 * Runs the server side of a channel login. A subclass first calls setLoginParams with the channel
 * account data, then registerAccount, which posts that data plus device details to the login API
 * and reports the result to the LoginCallback. When the first reply has is_pop set to 1, a dialog
 * asks whether to cover the account, and the request is posted again with is_overrite 1 or 0; that
 * second reply finishes the login. Every failure path goes through onLoginFail, which notifies the
 * callback, shows a dialog chosen by error code and posts an error record.
 */
package com.zalvoria.yk_overseas.login;

import android.app.Activity;
import android.app.AlertDialog;

import com.lzy.okgo.OkGo;
import com.lzy.okgo.request.PostRequest;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.YKSDK;
import com.zalvoria.yk_overseas.bean.BaseResult;
import com.zalvoria.yk_overseas.bean.LoginBean;
import com.zalvoria.yk_overseas.callback.LoginCallback;
import com.zalvoria.yk_overseas.constant.Channel;
import com.zalvoria.yk_overseas.net.API;
import com.zalvoria.yk_overseas.net.helper.JsonCallback;
import com.zalvoria.yk_overseas.util.DeviceCollector;

public class BaseLogin {

    /**
     * Used for string resources and as the context of each dialog.
     */
    private Activity mActivity;
    private LoginCallback loginCallback;
    private Channel channel;
    /**
     * Channel account data cached by setLoginParams and reused by the login post, the LoginBean on
     * success and the error record.
     */
    private String accessToken;
    private String userId;
    private String nickName;
    private String avatar;
    private String email;

    protected BaseLogin(Activity mActivity) {
        this.mActivity = mActivity;
    }

    public void setLoginCallback(LoginCallback loginCallback) {
        this.loginCallback = loginCallback;
    }

    /**
     * Must run before registerAccount, since the request reads these fields. It also copies userId
     * into the global YKSDK.uid and refreshes the KF parameters from it.
     */
    protected void setLoginParams(Channel channel, String accessToken, String userId, String nickName, String avatar, String email) {
        this.channel = channel;
        this.accessToken = accessToken;
        this.userId = userId;
        this.nickName = nickName;
        this.avatar = avatar;
        this.email = email;

        // 设置KF相关参数
        YKSDK.uid = userId;
        YKSDK.setYKKFParams();
    }

    /**
     * 向游戏服务器登录
     *
     * @param channel_id 渠道id
     * @param source     渠道标识
     */
    protected void registerAccount(final String channel_id, final String source, final int isOverride) {
        // Tagging with this object lets OkGo cancel this login's requests by tag.
        PostRequest request =
                OkGo.<BaseResult<LoginBean>>post(API.LOGIN)
                        .tag(this)
                        .params("channel_id", channel_id) // 渠道id
                        .params("channel_uid", userId)  // 渠道uid
                        .params("device_no", YKSDK.deviceNo)
                        .params("nickname", nickName)
                        .params("avatar", avatar)
                        .params("channel_account", email)
                        .params("manufacturer", DeviceCollector.getManufacturer()) // 手机厂商
                        .params("brand", DeviceCollector.getBrand()) // 手机品牌
                        .params("model", DeviceCollector.getModel()) // 手机型号
                        .params("os", "2") // 系统  2:Android
                        .params("version", DeviceCollector.getAndroidVersion()) // 系统版本 ，如9.0
                        .params("default_language", DeviceCollector.getDefaultLanguage()); // 默认语言

        // isOverride为-1时不传此参数
        if (isOverride != -1) {
            // Sent only for the re-post after the cover dialog: 1 for OK, 0 for cancel.
            request.params("is_overrite", isOverride);
        }

        request.execute(new JsonCallback<BaseResult<LoginBean>>() {

            @Override
            protected void onRequestSuccess(BaseResult<LoginBean> response) {

                // Status 1 marks success; any other status is reported as a server failure with
                // code 3 and the server's message.
                if (response.getStatus() == 1) {
                    LoginBean loginBean = response.getData();
                    // The channel identity from setLoginParams is copied into the server's bean so
                    // the callback gets both in one object.
                    loginBean.setAccessToken(accessToken);
                    loginBean.setUserId(userId);
                    loginBean.setNickName(nickName);
                    loginBean.setAvatar(avatar);
                    loginBean.setEmail(email);

                    // Stored globally before the KF refresh so the refreshed parameters include
                    // the new account id.
                    YKSDK.accountId = loginBean.getAccount_id();
                    // 重新设置KF相关参数
                    YKSDK.setYKKFParams();

                    // 判断是否需要弹窗选覆盖账号
                    checkDaoJu(loginBean.getAccount_id());  //调用道具补偿接口
                    // Only the first answer may ask to cover; the answer to the re-post after the
                    // dialog completes the login.
                    if (isOverride == -1 && loginBean.getIs_pop() == 1) {
                        // Example: a first post with isOverride -1 and is_pop 1 opens the dialog;
                        // choosing OK re-posts with 1, and that reply skips this branch and calls
                        // onLoginSuccess on the callback.
                        popOverrideDialog(channel_id, source);
                    } else {
                        if (loginCallback != null) {
                            loginCallback.onLoginSuccess(channel, loginBean);
                        }
                    }


                } else {
                    onLoginFail(channel, "Google Login Fail: Server request error, status != 1, " + response.getMsg(), 3);
                }

            }

            @Override
            protected void onRequestError(BaseResult<LoginBean> response) {
                // The response may be null here, in which case the message stays empty.
                super.onRequestError(response);
                String message = "";
                if (response != null) {
                    message = response.getMsg();
                }
                onLoginFail(channel, "Google login fail: Server request error, status != 1, " + message, 3);
            }
        });
    }


    /**
     * Forwards to the callback only when one is set; without a callback the result is dropped.
     */
    protected void onLoginSuccess(Channel channel, LoginBean loginBean) {
        if (loginCallback != null) {
            loginCallback.onLoginSuccess(channel, loginBean);
        }
    }

    /**
     * Order: the callback hears first, then the user sees a dialog, then the failure is posted to
     * the server; the code picks the dialog text and is sent as the record's type.
     */
    protected void onLoginFail(Channel channel, String errorMsg, int loginErrorCode) {
        if (loginCallback != null) {
            loginCallback.onLoginFail(channel, errorMsg);
        }
        popLoginFailDialog(loginErrorCode);
        recordLoginError(loginErrorCode, errorMsg);
    }

    protected void onLoginCancel(Channel channel) {
        if (loginCallback != null) {
            loginCallback.onLoginCancel(channel);
        }
    }

    /**
     * 检查道具补偿
     *
     * @param accountId
     */
    private void checkDaoJu(int accountId) {

        // Posted after each status-1 login reply, including the reply to a re-post after the cover
        // dialog; its reply is ignored.
        OkGo.<BaseResult<String>>post(API.CHECK_DAO_JU)
                .tag(this)
                .params("channel_id", "1")
                .params("account_id", accountId)
                .execute(new JsonCallback<BaseResult<String>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    protected void onRequestSuccess(BaseResult<String> response) {


                    }
                });

    }

    /**
     * 弹窗选择覆盖账号
     *
     * @param channel_id
     * @param source
     */
    private void popOverrideDialog(final String channel_id, final String source) {

        // Not cancelable, so the user must pick; either button re-posts the login, OK with
        // isOverride 1 and Cancel with 0.
        new AlertDialog.Builder(mActivity).setMessage(mActivity.getResources().getString(R.string.need_cover))
                .setPositiveButton(mActivity.getResources().getString(R.string.ok), (dialog, which) -> {
                    registerAccount(channel_id, source, 1);
                    dialog.dismiss();
                })
                .setNegativeButton(mActivity.getResources().getString(R.string.cancel), (dialog, which) -> {
                    registerAccount(channel_id, source, 0);
                    dialog.dismiss();
                }).setCancelable(false).create().show();
    }

    private void popLoginFailDialog(int loginErrorCode) {

        // Codes 2 and 3 pick the network and server texts; any other code, such as 1 from
        // GoogleLogin, keeps this Google error text.
        String message = mActivity.getString(R.string.login_error_google);
        switch (loginErrorCode) {
            case 2:
                message = mActivity.getString(R.string.login_error_network);
                break;
            case 3:
                message = mActivity.getString(R.string.login_error_server);
                break;
            default:
                break;
        }

        new AlertDialog.Builder(mActivity).setMessage(message)
                .setPositiveButton(mActivity.getResources().getString(R.string.ok), (dialog, which) -> dialog.dismiss())
                .setCancelable(false)
                .create().show();
    }

    /**
     * login error recorder
     *
     * @param type 登录错误类型
     */
    private void recordLoginError(int type, String errorMsg) {

        // Any of the cached fields may still be null, for example when the network check fails
        // before setLoginParams runs, so each is sent as an empty string instead.
        OkGo.<BaseResult<String>>post(API.RECORD_LOGIN)
                .tag(this)
                .params("type", type)
                .params("channel_id", "1") // 渠道id
                .params("channel_uid", userId == null ? "" : userId)  // 渠道uid
                .params("channel_account", email == null ? "" : email)
                .params("device_no", YKSDK.deviceNo)
                .params("nickname", nickName == null ? "" : nickName)
                .params("avatar", avatar == null ? "" : avatar)
                .params("manufacturer", DeviceCollector.getManufacturer()) // 手机厂商
                .params("brand", DeviceCollector.getBrand()) // 手机品牌
                .params("model", DeviceCollector.getModel()) // 手机型号
                .params("os", "2") // 系统  2:Android
                .params("version", DeviceCollector.getAndroidVersion()) // 系统版本 ，如9.0
                .params("default_language", DeviceCollector.getDefaultLanguage()) // 默认语言
                .params("error_msg", errorMsg)

                .execute(new JsonCallback<BaseResult<String>>() {
                    @Override
                    public void onFinish() {
                        super.onFinish();
                    }

                    @Override
                    protected void onRequestSuccess(BaseResult<String> response) {


                    }
                });

    }

}
