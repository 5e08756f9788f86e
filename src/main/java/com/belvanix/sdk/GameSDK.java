/*
 * Connects a cocos2d-x game to MiCommplatform through static state: init must store the Activity
 * before login, recharge or exit use it. login decides on its first call whether the phone-state
 * permission must be requested first; otherwise it accepts the user agreement and starts doLogin,
 * whose listener reports success to native code through SDKLoginSuccess. recharge parses a JSON
 * order, keeps its fields in static fields and starts a payment whose result is only logged. exit
 * runs the SDK's exit flow and ends the process once the user confirms.
 */
package com.belvanix.sdk;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.widget.Toast;

import com.xiaomi.gamecenter.sdk.MiCommplatform;
import com.xiaomi.gamecenter.sdk.MiErrorCode;
import com.xiaomi.gamecenter.sdk.OnExitListner;
import com.xiaomi.gamecenter.sdk.OnLoginProcessListener;
import com.xiaomi.gamecenter.sdk.OnPayProcessListener;
import com.xiaomi.gamecenter.sdk.entry.MiAccountInfo;
import com.xiaomi.gamecenter.sdk.entry.MiBuyInfo;

import org.cocos2dx.cpp.AppActivity;
import org.json.JSONException;
import org.json.JSONObject;

public class GameSDK {
	private static String TAG = "MYSDK";
	/**
	 * False until the first login call; once true, later login calls skip the permission check.
	 */
	public static boolean isOpenLogin = false;
    // 渠道信息
    public static String channel = "byxiaomi";
    public static int chanelId = 22;
    /**
     * Set true at the start of each login and cleared only on a successful result; failure or
     * cancel leave it true.
     */
    public static boolean isLogin_ing = false;

	public static Activity appActivity;
	/**
	 * Overwritten by each recharge call, so these always hold the latest order's values.
	 */
	public static int payType;
    public static String customID;
    public static String goodsName;
    public static String price;
    public static String RId;
    public static String callbackUrl;
    
	public static void init(Activity self) {
		appActivity = self;
	}

	public static void login(String str) {
		isLogin_ing = true;
		if(isOpenLogin == true){
			MiCommplatform.getInstance().onUserAgreed(appActivity); 
			doLogin(str);
		}else{
			isOpenLogin = true;
			if (ContextCompat.checkSelfPermission(appActivity,android.Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
				// Permission missing: this call returns without logging in, but isOpenLogin is
				// already true, so the next login call goes straight to onUserAgreed and doLogin.
				AppActivity.getPermissions();
			}else{
				// The agreement is sent, then the flag is set before the login starts, so
				// DevicesUtil lookups return real values from here on.
				MiCommplatform.getInstance().onUserAgreed(appActivity); 
				AppActivity.READ_PHONE_STATE = true;
				Log.d(TAG,"set b READ_PHONE_STATE = true");
				doLogin(str);
			}		
		}
	}
	
	public static void doLogin(String str){
		MiCommplatform.getInstance().miLogin(appActivity, new OnLoginProcessListener() {
            @Override
            public void finishLoginProcess(int code, MiAccountInfo account) {
            	 Log.d(TAG, "code : " + code + " ; account : " + account);
                 switch (code) {
                     case MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED:
                         //操作正在进行中
                         break;
                     case MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_LOGIN_FAIL:
                         //登录失败
                         break;
                     case MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_CANCEL:
                         //取消登录
                         break;
                     // Only this branch notifies the game: the session ID goes in as token, the
                     // uid as userName and "mi" as the account type.
                     case MiErrorCode.MI_XIAOMI_PAYMENT_SUCCESS:
                         // 登录成功
                    	 String uid = account.getUid();
                         String session = account.getSessionId();
                         isLogin_ing = false;
                    	 Log.d(TAG, "uid+++== : " + uid);
                    	 SDKLoginSuccess(session,uid,"mi");
                         break;
                     default:
                         break;
                 }
             	}
         });
	}
	
	/**
	 * Only logs; it calls neither the SDK nor the native side.
	 */
	public static void logout(String str) {
		Log.d(TAG, "logout");
		
	}

	/**
	 * Requires goodsName, payType and price. orderNumber is read with getString, so a missing key
	 * throws JSONException out of this method.
	 */
	public static void recharge(String paramjson) throws JSONException {
        JSONObject obj = null;
        try {
            obj = new JSONObject(paramjson);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Log.d("GameSDK", "解析paramjson recharge : " + paramjson);
        if (obj.has("goodsName") && obj.has("payType") && obj.has("price")) {
            String orderNum = obj.getString("orderNumber");//订单编号
            // Sent as the CP user info; a zoneId in the JSON replaces this "1" default.
            String roleid = "1";
            // productID is reused as scratch and ends up holding the last present value among
            // customID, goodsName, price and RId; only the static fields keep each value.
            String productID = "";

            if (obj.has("zoneId")) {
            	roleid = obj.getString("zoneId");
            }
            if (obj.has("customID")) {
            	productID = obj.getString("customID");
            	customID = productID;
            }
            if (obj.has("goodsName")) {
                productID = obj.getString("goodsName");
                goodsName = productID;
            }
            if (obj.has("price")) {
                productID = obj.getString("price");
                price = productID;
            }
            if (obj.has("RId")) {
                productID = obj.getString("RId");
                RId = productID;
            }
            if (obj.has("callbackUrl")) {
                callbackUrl = obj.getString("callbackUrl");
            } else {
                // Reset so a previous order's URL does not carry over.
                callbackUrl = "";
            }
            // payType is stored and logged but is not put into MiBuyInfo.
            payType = obj.getInt("payType");
            Log.d("GameSDK", "payType: " + payType);
            
            MiBuyInfo miBuyInfo = new MiBuyInfo();
            miBuyInfo.setCpOrderId(orderNum);
            miBuyInfo.setCpUserInfo(roleid);
            // The amount is the price string parsed as an int, e.g. "600" gives 600; a decimal
            // such as "6.00" throws NumberFormatException out of recharge.
            miBuyInfo.setAmount(Integer.parseInt(price) );
            MiCommplatform.getInstance().miUniPay(appActivity, miBuyInfo, new OnPayProcessListener() {
                @Override
                public void finishPayProcess(int errCode) {
                    // The result is only logged; rechargeCallBack is not invoked here, so the game
                    // gets no purchase notice from this listener.
                    switch (errCode) {
                        case MiErrorCode.MI_XIAOMI_GAMECENTER_SUCCESS:
                            Log.d(TAG, "购买成功");
                            break;
                        case MiErrorCode.MI_XIAOMI_PAYMENT_ERROR_ACTION_EXECUTED:
                            //操作正在进行中
                            break;
                        default:
                            break;
                    }
                }
            });
        } else {
            // No payment starts and nothing reaches native code.
            Toast.makeText(appActivity, "no find key, goodsname, paytype or price!", Toast.LENGTH_SHORT).show();
        }
    }

    private static void sendResult(String str) {
        Log.d(TAG, str);
    }

	public static void exit(String str) {
		Log.d("sdk", "exit");
		 // The game ends only when the user confirms in the SDK's exit dialog (MI_XIAOMI_EXIT).
		 MiCommplatform.getInstance().miAppExit(appActivity, new OnExitListner() {
	            @Override
	            public void onExit(int code) {
	                if (code == MiErrorCode.MI_XIAOMI_EXIT) {
	                    appActivity.finish();
	                    android.os.Process.killProcess(android.os.Process.myPid());
	                    System.exit(0);
	                }
	            }
	        });
	}

	/**
	 * Implemented on the native side; calling one before that library is loaded throws
	 * UnsatisfiedLinkError.
	 */
	public static native void rechargeCallBack(String userName);
	
	public static native void SDKLoginSuccess(String token,String userName,String accountType);

	public static native void SDKLogoutSuccess();

	public static native void SDKSwitchAccount(String token,String userName);
	
	/**
	 * Lifecycle hooks with empty bodies; forwarding events to them has no effect.
	 */
	public static void onResume(){};
	public static void onPause(){};
	public static void onStop(){};
	public static void onDestroy(){};
	public static void onRestart(){};
	public static void onNewIntent(Intent intent){};
	public static void onActivityResult (int requestCode, int resultCode, Intent data){};
}
