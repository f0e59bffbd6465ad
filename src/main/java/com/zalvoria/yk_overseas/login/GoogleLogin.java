/*
 * Signs in with a Google account and hands the account to BaseLogin's server login. The
 * constructor needs YKSDK.googleServerClientId and builds sign-in options asking for email,
 * profile and an ID token, then a GoogleSignInClient and a connected GoogleApiClient. login tries
 * the last signed-in account, then a silent sign-in, then the sign-in screen; the screen's result
 * comes back only through onActivityResult, so the host activity must forward it. Every account
 * found goes through register, which fills the base fields and posts the login.
 */
package com.zalvoria.yk_overseas.login;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.google.android.gms.auth.api.Auth;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.AccountPicker;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.zalvoria.yk_overseas.R;
import com.zalvoria.yk_overseas.YKSDK;
import com.zalvoria.yk_overseas.constant.Channel;
import com.zalvoria.yk_overseas.customer.util.ToastUtil;
import com.zalvoria.yk_overseas.plugin.ILogin;
import com.zalvoria.yk_overseas.util.NetworkUtil;

public class GoogleLogin extends BaseLogin implements ILogin {

    /**
     * Kept here as well because the base class field is private.
     */
    private Activity mActivity;
    private GoogleSignInClient mGoogleSignInClient = null;
    private GoogleSignInOptions googleSignInOptions;
    private GoogleApiClient googleApiClient;

    public GoogleLogin(Activity activity) {
        super(activity);
        this.mActivity = activity;

        // An empty client id fails construction, since an ID token cannot be requested without it.
        if (TextUtils.isEmpty(YKSDK.googleServerClientId)){
            throw new RuntimeException(mActivity.getResources().getString(R.string.g_client_id));
        }

        // 1.配置谷歌sign in 选项
        googleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestEmail() // 请求邮箱
                .requestProfile() // 请求个人信息
                .requestIdToken(YKSDK.googleServerClientId)
                .build();

        // 2.初始化sign In client, 设置googleSignInOptions
        mGoogleSignInClient = GoogleSignIn.getClient(mActivity, googleSignInOptions);

        // 3.绑定谷歌帐号
        googleApiClient = new GoogleApiClient.Builder(activity)
                .addApi(Auth.GOOGLE_SIGN_IN_API, googleSignInOptions)
                .build();
        // Connected up front so accountPick can find it connected and clear the default account.
        googleApiClient.connect();
    }

    @Override
    public void login() {

        // Checked again at login, where an empty id only shows a toast and returns.
        if (TextUtils.isEmpty(YKSDK.googleServerClientId)){
            ToastUtil.shortToast(mActivity,mActivity.getResources().getString(R.string.g_client_id));
            return;
        }

        // 0.判断网络是否连接
        if (!NetworkUtil.isNetworkConnected(mActivity)) {
            // Code 2 makes the failure dialog show the network text.
            onLoginFail(Channel.GOOGLE, "Google login fail: Network is unconnected", 2);
            return;
        }

        // 1.获取已登录于Google上的用户帐户,
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(mActivity);
        //如果存在已经登录的用户
        if (account == null) {
            // 2.如果没有记录登录信息，则静默登录
            signInSilently();
        } else {
            // 3.向Game服务器登录
            register(account, -1);
        }
    }

    /**
     * Callers pass -1 on the first post so no is_overrite is sent; a null photo URL becomes an
     * empty string, and the channel id and source are both fixed to "1".
     */
    private void register(GoogleSignInAccount account, int isOverride) {
        // 1.保存信息
        setLoginParams(Channel.GOOGLE,
                account.getIdToken(),
                account.getId(),
                account.getDisplayName(),
                account.getPhotoUrl() == null ? "" : account.getPhotoUrl().toString(),
                account.getEmail());

        registerAccount("1", "1", isOverride);

    }

    /**
     * 是否登录过，方法异步的方式
     */
    private void signInSilently() {
        // Listening through the activity means the callback runs on the main thread and is dropped
        // once the activity stops.
        mGoogleSignInClient.silentSignIn().addOnCompleteListener(mActivity, new SignInSilentlyCompleteListener());
    }


    /**
     * 弹出选择Google帐号对话框，用以登录
     */
    private void startSignInIntent() {

        Intent signInIntent = mGoogleSignInClient.getSignInIntent();
        // 4097 must match the case in onActivityResult that reads the result.
        mActivity.startActivityForResult(signInIntent, 4097);
    }

    public void accountPick() {
        // Opens the sign-in screen under request code 1, clearing the client's default account
        // first so an earlier account choice is not reused.
        Intent accountIntent = Auth.GoogleSignInApi.getSignInIntent(googleApiClient);
        if (googleApiClient != null && googleApiClient.isConnected()) {
            googleApiClient.clearDefaultAccountAndReconnect();
        }
        mActivity.startActivityForResult(accountIntent, 1);

    }

    public void systemAccountPick() {
        String[] accountTypes = new String[]{"com.google"};
        // Offers only accounts of type com.google, under request code 2.
        Intent intent = AccountPicker.newChooseAccountIntent(null, null, accountTypes, false, null, null, null, null);
        mActivity.startActivityForResult(intent, 2);
    }


    public void onActivityResult(int requestCode, int resultCode, Intent intent) {

        switch (requestCode) {
            case 1:
            case 4097:
                // Codes 1 and 4097 both carry a sign-in result and share this handling; getResult
                // throws ApiException when sign-in did not succeed.
                Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(intent);
                try {
                    // 获取登录Google用户信息
                    GoogleSignInAccount account = task.getResult(ApiException.class);

                    if (account != null) {
                        register(account, -1);

                    } else {
                        // Code 1 leaves the failure dialog on its Google error text.
                        onLoginFail(Channel.GOOGLE, "Google Login Fail: Google Account = null", 1);
                    }
                } catch (ApiException e) {

                    // The sign-in screen reports a user's cancel with its own code.
                    if (e.getStatusCode() == Status.RESULT_CANCELED.getStatusCode()
                            || e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                        onLoginCancel(Channel.GOOGLE);
                    } else {
                        // Any other status code counts as a failure, with the code and message
                        // kept for the error record.
                        onLoginFail(Channel.GOOGLE, "Google Login Fail: status code = " + e.getStatusCode() + "," + e.getMessage(), 1);
                    }


                }

                break;
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    intent.getStringExtra(AccountManager.KEY_ACCOUNT_NAME);
                }
                break;
            default:
                break;
        }

    }


    /**
     * 静默登录，用已登录Google的帐号信息向Game服务器登录。
     * <p>
     * 使用GoogleSignInClient时，登录成功的用户由signInSilently处理
     */

    class SignInSilentlyCompleteListener implements OnCompleteListener<GoogleSignInAccount> {

        @Override
        public void onComplete(@NonNull Task<GoogleSignInAccount> task) {
            // Checked before isSuccessful, because a canceled task is not successful and would
            // otherwise open the sign-in screen.
            if (task.isCanceled()) {
                onLoginCancel(Channel.GOOGLE);
                return;
            }

            if (task.isSuccessful()) {
                // 用户成功登录. 获取用户账号.
                GoogleSignInAccount googleAccount = task.getResult();
                register(googleAccount, -1);
            } else {
                // 静默登录失败，提供用户登录窗口来手动登录
                startSignInIntent();
            }
        }
    }


}
