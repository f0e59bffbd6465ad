/*
 * Hosts a Unity player as the activity's whole content view, forwards lifecycle, configuration,
 * focus and input events to it, and exposes public methods (Init, Login, Pay, Log, Rating,
 * CustomerService) that Unity-side code invokes. Results go back through
 * UnityPlayer.UnitySendMessage to the "AppBoot" object, always as a single string argument. Login
 * stores the LoginBean that Log's IntoGame and CreateRole branches later read, so those two tags
 * need a successful Login first. Pay shares payData and orderID between its verifyBefore callback
 * and onPaySuccess. Analytics loggers are created in onCreate and used only by Log.
 */
package com.privitix.captain.android;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.Window;

import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.InstanceIdResult;
import com.zalvoria.yk_overseas.YKSDK;
import com.zalvoria.yk_overseas.bean.LoginBean;
import com.zalvoria.yk_overseas.callback.LoginCallback;
import com.zalvoria.yk_overseas.callback.PayCallback;
import com.zalvoria.yk_overseas.callback.VerifyBeforeCallback;
import com.zalvoria.yk_overseas.constant.Channel;
import com.unity3d.player.UnityPlayer;

import java.math.BigDecimal;
import java.util.Currency;

public class UnityPlayerActivity extends Activity
{
	// Setup activity layout
	@Override protected void onCreate (Bundle savedInstanceState)
	{
		// Window features must be requested before any content is added, so this precedes
		// setContentView below.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		super.onCreate(savedInstanceState);
		
		// The Unity player view fills the window, and taking focus lets key events reach it.
		mUnityPlayer = new UnityPlayer(this);
		setContentView(mUnityPlayer);
		mUnityPlayer.requestFocus();
		
		// Activate Facebook App Events
		FacebookSdk.setAutoLogAppEventsEnabled(true);
		// obtain the FirebaseAnalytics instance.
		mFirebaseAnalytics = FirebaseAnalytics.getInstance(this);
		// initialize the Facebook SDK
		FacebookSdk.sdkInitialize(getApplicationContext());
		// Records an app activation with the Facebook logger; onPause calls this again.
		AppEventsLogger.activateApp(this); 
		FacebookSdk.setIsDebugEnabled(true);
		FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
		
		sHandler = new Handler();
		// Define the events to be tracked by the app
		fbkLogger = AppEventsLogger.newLogger(this);
		System.out.println("EVENT_NAME_INITIATED_CHECKOUT");
        
		// The instance ID is fetched asynchronously, so the token reaches Unity some time after
		// onCreate returns; on failure the listener returns and Unity receives no token message at
		// all.
		FirebaseInstanceId.getInstance().getInstanceId()
                .addOnCompleteListener(new OnCompleteListener<InstanceIdResult>() {
                    @Override
                    public void onComplete(@NonNull Task<InstanceIdResult> task) {
                        if (!task.isSuccessful()) {
                            return;
                        }

                        // Get new Instance ID token and hand it to Unity
                         String token = task.getResult().getToken();
                         System.out.println("tokentoken:");
                       	// Hands the token string to AppBoot.OnSetDeviceToken.
                       	UnityPlayer.UnitySendMessage("AppBoot", "OnSetDeviceToken", token);
                    }
                });
	}
	
	// PAYTOOL API FUNCTION
	public void Init() {
		// 外网true 内网false
		YKSDK.setSDKReleaseEnvironment(true);
		// Passes the application context rather than this activity.
		YKSDK.init(getApplication());
		
		// Unity is told of success as soon as init returns; nothing here inspects an outcome.
		UnityPlayer.UnitySendMessage("AppBoot", "OnInitSuccuss", "");
		
	}
	
	// LOGIN API FUNCTION
	public void Login() {
		YKSDK.setGoogleServerClientId("YOUR_GOOGLE_SERVER_CLIENT_ID");
		// The login call is posted to the UI thread, so Login returns before any callback runs.
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				YKSDK.login(UnityPlayerActivity.this,new LoginCallback() {
					@Override
					public void onLoginFail(Channel channel, String msg) {
						// Failure and cancel both send OnLoginFail with an empty string, so Unity
						// cannot tell them apart.
						UnityPlayer.UnitySendMessage("AppBoot", "OnLoginFail", "");
						System.out.println("onLoginFail:" + msg);
					}
				
					@Override
					public void onLoginCancel(Channel channel) {
						UnityPlayer.UnitySendMessage("AppBoot", "OnLoginFail", "");
						System.out.println("onLoginCancel");
					}
					
					@Override
					public void onLoginSuccess(Channel channel, LoginBean loginBean) {
						// Unity gets the user ID, while the account ID is kept only in LoginResult
						// for later stat events.
						UnityPlayer.UnitySendMessage("AppBoot", "OnLoginComplete", loginBean.getUserId());
						System.out.println("onLoginSuccess" + loginBean.getUserId());
						System.out.println("onLoginSuccess" + loginBean.getAccount_id());
						LoginResult = loginBean;
					}
				});
			}
		});
	}
	
	// PAY API FUNCTION
	private String payData;
    /**
     * Set by verifyBefore and read by onPaySuccess.
     */
    public String orderID;
	public void Pay(String payInfo) {
		
		System.out.println("payInfo:" + payInfo);
		// payInfo holds four underscore-separated fields goodsId_count_skuId_price;
		// "g1_100_sku1_0.99" gives goodsId g1, goodsNum 100, SkuId sku1, Price 0.99f. No field may
		// itself contain an underscore; fewer than four fields throws
		// ArrayIndexOutOfBoundsException, and a non-numeric count or price throws
		// NumberFormatException.
		String[] aryPayInfo = payInfo.split("_");
		// Declared final because the anonymous PayCallback reads it.
		final String goodsId = aryPayInfo[0];	//商品ID
		int 	 goodsNum = Integer.parseInt(aryPayInfo[1]);	//数量IGC
		String  SkuId = aryPayInfo[2]; //商品SKUID
		float 	 Price = Float.parseFloat(aryPayInfo[3]); //价格
		
		YKSDK.pay(this, goodsId,Price , goodsNum, SkuId, new VerifyBeforeCallback() {
            @Override
            public void verifyBefore(String out_trade_no, String body) {
                // The order number and body are kept in fields so onPaySuccess can report them; a
                // second Pay started before the first finishes overwrites both.
                payData = body;
                orderID = out_trade_no;
                System.out.println("verifyBefore:" + payData);
            }
        }, new PayCallback() {
			@Override
			public void onPayFail(Channel channel, String msg) {
				System.out.println("onPayFail:" + msg);
				UnityPlayer.UnitySendMessage("AppBoot", "OnPayFail", msg);
			}
			
			@Override
			public void onPayCancel(Channel channel) {
				UnityPlayer.UnitySendMessage("AppBoot", "OnPayCancel", "");
				System.out.println("onPayCancel:");
			}
			
			@Override
			public void onPaySuccess(Channel channel) {
				System.out.println("onPaySuccess:" + orderID + "," + goodsId + "," + payData);
				// Sends "orderID,goodsId,payData", for example "A1,g1,body"; if verifyBefore never
				// ran, string concatenation writes "null" for the unset fields.
				UnityPlayer.UnitySendMessage("AppBoot", "OnPaySuccess", orderID + "," + goodsId + "," + payData);
			}
		});
		
	
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Every activity result goes to YKSDK as well as to the superclass.
        YKSDK.onActivityResult(requestCode, resultCode, data);
    }
	
	// LOG API FUNCTION
	public void Log(String msg)
	{
		System.out.println("Log:" + msg);

        // msg is comma-separated with the event tag first; "Checkout,4.99" or "Spend,50,Sword" are
        // the shapes the branches below index into. An unmatched tag logs nothing.
        String[] new_msg = msg.split(",");

        if(new_msg[0].equals("Checkpoint"))//玩家首次完成任务
        {
        	// Log an app event: CHECKPOINT
			Bundle fbParams = new Bundle();
			// new_msg[0] is always "Checkpoint" in this branch, so that literal is the level value
			// sent.
			fbParams.putString(AppEventsConstants.EVENT_PARAM_LEVEL, new_msg[0]);
			fbkLogger.logEvent(AppEventsConstants.EVENT_NAME_ACHIEVED_LEVEL, fbParams);
			
			Bundle firebaseParams = new Bundle();
			firebaseParams.putString(FirebaseAnalytics.Param.LEVEL, new_msg[0]);
			firebaseParams.putString(FirebaseAnalytics.Param.CHARACTER, "CHARACTER");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.LEVEL_UP, firebaseParams);
			System.out.println("Checkpoint:玩家首次完成任务");
        }else if(new_msg[0].equals("Tutorial"))//玩家完成新手引导
        {
        	Bundle fbParams = new Bundle();
        	fbParams.putInt(AppEventsConstants.EVENT_PARAM_SUCCESS, 1);
        	fbkLogger.logEvent(AppEventsConstants.EVENT_NAME_COMPLETED_TUTORIAL, fbParams);
			
			Bundle firebaseParams = new Bundle();
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.TUTORIAL_COMPLETE, firebaseParams);
			System.out.println("Tutorial:玩家完成新手引导");
        }else if(new_msg[0].equals("Checkout"))//开始结账
        {
        	Bundle fbParams = new Bundle();
 
			// Transaction Values
			fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
			fbParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
			
 			// The amount is parsed as a float and then widened, so "4.99" arrives as
 			// 4.989999771118164 rather than 4.99.
 			double FacebookAmount = Float.parseFloat(new_msg[1]);
 
			// Log an app event
			fbkLogger.logEvent(AppEventsConstants.EVENT_NAME_INITIATED_CHECKOUT, FacebookAmount, fbParams);
        	
        	Bundle firebaseParams = new Bundle();
        	// Firebase receives the value as a float here, whereas the Spend and Purchase branches
        	// put it as a string.
        	firebaseParams.putFloat(FirebaseAnalytics.Param.VALUE, Float.parseFloat(new_msg[1]));
			firebaseParams.putString(FirebaseAnalytics.Param.CURRENCY, "USD");
			firebaseParams.putString(FirebaseAnalytics.Param.COUPON, "none");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.BEGIN_CHECKOUT, firebaseParams);
			System.out.println("Checkout:开始结账");
        }else if(new_msg[0].equals("Spend"))//花费游戏币
        {
        	Bundle fbParams = new Bundle();
 
			// Transaction Values
			fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
			// The third field names the item bought with game currency; a message with fewer than
			// three fields throws ArrayIndexOutOfBoundsException.
			fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT, new_msg[2]);//则此参数可以是用户通过支付系统购买的商品或服务的名称。
			
 			double FacebookAmount = Float.parseFloat(new_msg[1]);
 
			// Log an app event
			fbkLogger.logEvent(AppEventsConstants.EVENT_NAME_SPENT_CREDITS, FacebookAmount, fbParams);
        	
        	Bundle firebaseParams = new Bundle();
        	// The raw text of the second field is passed unparsed.
        	firebaseParams.putString(FirebaseAnalytics.Param.VALUE, new_msg[1]);
        	firebaseParams.putString(FirebaseAnalytics.Param.ITEM_NAME, new_msg[2]);//Name of the in-game store item that is associated with virtual currency spending.
        	//Name of the virtual currency type. Optional string.
			firebaseParams.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "product");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.SPEND_VIRTUAL_CURRENCY, firebaseParams);
			System.out.println("Spend:花费游戏币");
        }else if(new_msg[0].equals("Purchase"))//完成交易
        {
        
        	Bundle fbParams = new Bundle();
			// Transaction Values
			fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE, "product");
			fbParams.putString(AppEventsConstants.EVENT_PARAM_CONTENT, "购买宝石");
			fbParams.putString(AppEventsConstants.EVENT_PARAM_CURRENCY, "USD");
			// BigDecimal built from the string keeps the exact decimal, so "4.99" stays 4.99,
			// unlike the float parsing in Checkout and Spend.
			BigDecimal FacebookAmount = new BigDecimal(new_msg[1]);
			Currency FacebookCurrency = Currency.getInstance("USD");
 
			// Log an app event
			fbkLogger.logPurchase(FacebookAmount, FacebookCurrency, fbParams);

			Bundle firebaseParams = new Bundle();
			// Firebase gets the same amount text as the Facebook purchase.
			firebaseParams.putString(FirebaseAnalytics.Param.VALUE, new_msg[1]); 
			firebaseParams.putString(FirebaseAnalytics.Param.VIRTUAL_CURRENCY_NAME, "product");
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.ECOMMERCE_PURCHASE, firebaseParams);
			System.out.println("Purchase:完成交易");
        }else if(new_msg[0].equals("Achievement"))//成就
        {
			Bundle fbParams = new Bundle();
            // The second field is used both as the Facebook description and the Firebase
            // achievement ID.
            fbParams.putString(AppEventsConstants.EVENT_PARAM_DESCRIPTION, new_msg[1]);
            fbkLogger.logEvent(AppEventsConstants.EVENT_NAME_UNLOCKED_ACHIEVEMENT, fbParams);
            
            Bundle firebaseParams = new Bundle();
            firebaseParams.putString(FirebaseAnalytics.Param.ACHIEVEMENT_ID, new_msg[1]);
			mFirebaseAnalytics.logEvent(FirebaseAnalytics.Event.UNLOCK_ACHIEVEMENT, firebaseParams);
			System.out.println("Achievement:成就");
        }else if(new_msg[0].equals("IntoGame"))//加入游戏
        {
        	// LoginResult is null until onLoginSuccess has run, so this tag requires a completed
        	// Login.
        	YKSDK.sendStatIntoGameEvent(LoginResult.getAccount_id(),null);
        }else if(new_msg[0].equals("CreateRole"))//创建角色
        {
        	// Same precondition as IntoGame: reads the account ID from the stored login result.
        	YKSDK.sendStatCreateRoleEvent(LoginResult.getAccount_id(),null);
        }else if(new_msg[0].equals("RecordUpdateResouceEvent"))//更新角色等级
        {
        	// The second field is parsed as an int, so "RecordUpdateResouceEvent,12" sends 12.
        	YKSDK.sendRecordUpdateEvent(Integer.parseInt(new_msg[1]),null);
        }
	}
	
	// RATING API FUNCTION
	public void Rating()
	{
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse("market://details?id="  + getPackageName()));
        startActivity(intent);
	}
	
	// CUSTOMERSERVICE API FUNCTION
	public void CustomerService()
	{
		// Hands this activity to YKSDK for its customer service screen.
		YKSDK.consumer(this);
	}
	
	// Forward lifecycle events to the Unity player
	@Override protected void onNewIntent(Intent intent){setIntent(intent);}
	/**
	 * The Unity player is shut down before the activity's own teardown.
	 */
	@Override protected void onDestroy (){mUnityPlayer.quit();super.onDestroy();}
	/**
	 * Besides pausing Unity, this logs another Facebook activation on every pause.
	 */
	@Override protected void onPause() {super.onPause();mUnityPlayer.pause();AppEventsLogger.activateApp(this);}
	@Override protected void onResume(){super.onResume();mUnityPlayer.resume();}
	@Override protected void onStart(){super.onStart();mUnityPlayer.start();}
	@Override protected void onStop(){super.onStop();mUnityPlayer.stop();}
	@Override public void onLowMemory(){super.onLowMemory();mUnityPlayer.lowMemory();}
	/**
	 * Only the critical running level triggers Unity's low-memory handling; milder trim levels are
	 * passed to the superclass alone.
	 */
	@Override public void onTrimMemory(int level) {super.onTrimMemory(level);if (level == TRIM_MEMORY_RUNNING_CRITICAL){mUnityPlayer.lowMemory();}}
	
	// Pass configuration changes to the Unity player
	@Override public void onConfigurationChanged(Configuration newConfig){super.onConfigurationChanged(newConfig);mUnityPlayer.configurationChanged(newConfig);}
	// Pass any events not handled by (unfocused) views straight to UnityPlayer
	@Override public void onWindowFocusChanged(boolean hasFocus){super.onWindowFocusChanged(hasFocus);mUnityPlayer.windowFocusChanged(hasFocus);}
	
	// For some reason the multiple keyevent type is not supported by the ndk.
	// Force event injection by overriding dispatchKeyEvent().
	@Override public boolean dispatchKeyEvent(KeyEvent event)
	{
		// Only ACTION_MULTIPLE bypasses normal dispatch; other key events still reach onKeyDown
		// and onKeyUp below.
		if (event.getAction() == KeyEvent.ACTION_MULTIPLE){return mUnityPlayer.injectEvent(event);}
		return super.dispatchKeyEvent(event);
	}
	
	// Pass input events to the Unity player
	@Override public boolean onKeyUp(int keyCode, KeyEvent event){return mUnityPlayer.injectEvent(event);}
	/**
	 * The boolean from injectEvent is returned as whether the event was handled.
	 */
	@Override public boolean onKeyDown(int keyCode, KeyEvent event){return mUnityPlayer.injectEvent(event);}
	@Override public boolean onTouchEvent(MotionEvent event){return mUnityPlayer.injectEvent(event);}
	@Override public boolean onGenericMotionEvent(MotionEvent event){return mUnityPlayer.injectEvent(event);}
	
	// ALL VARIABLE DEFINITION
	protected UnityPlayer mUnityPlayer; // don't change the name of this variable; referenced from native code
	/**
	 * Created in onCreate and used only by Log for Facebook events.
	 */
	private AppEventsLogger fbkLogger;
	private static Handler sHandler; 
	/**
	 * Obtained in onCreate and used only by Log for Firebase events.
	 */
	private FirebaseAnalytics mFirebaseAnalytics;
	/**
	 * Null until a login succeeds; replaced on each later successful login.
	 */
	private LoginBean LoginResult;
	
	
}
