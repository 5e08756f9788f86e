/*
 * Produces device identifier strings. getOAID returns the stored _oaid when isSupportOaid is true;
 * otherwise it falls back to getUniqueId, which prefers the telephony device ID and then the
 * Android ID. Both of those lookups return an empty string while AppActivity.READ_PHONE_STATE is
 * false, so callers get "" until that flag is set. getUUID stands apart and derives a UUID from
 * Build fields only.
 */
package com.belvanix.sdk;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;

import java.util.UUID;

import org.cocos2dx.cpp.AppActivity;

public class DevicesUtil {
	private static String TAG = "DevicesUtil";

	/**
	 * When true, getOAID returns _oaid as is, even if it still holds the empty default.
	 */
	public static boolean isSupportOaid = false;
	public static String _oaid = "";

	
	public static String getOAID(Context context) {
		String oaid = null;
		if(isSupportOaid == true){
			Log.d(TAG,"isSupportOaid true");
			oaid = _oaid;
			Log.d(TAG,"oaid = " + oaid);
		}else{
			Log.d(TAG,"isSupportOaid false");
			oaid = DevicesUtil.getUniqueId(context);
		}
		Log.d(TAG,"oaid : " + oaid);
	    return oaid;
	}
	
	public static String getUniqueId(Context context) {
		String uniqueId = null;
		try {
			String mImei = getIMEI(context);
			// 取不到IMEI时改用Android ID
			uniqueId = (mImei == null || mImei.isEmpty()) ? getAndroidId(context) : mImei;
		} catch (Exception e) {
			// Reached when getIMEI throws.
			String androidId = getAndroidId(context);
			uniqueId = androidId;
		}
		return uniqueId;
	}

	public static String getIMEI(Context context) {
		// Checks the app-level flag rather than querying the permission; GameSDK.login sets it
		// true after confirming READ_PHONE_STATE is granted.
		if(AppActivity.READ_PHONE_STATE == false){
			Log.d(TAG,"getIMEI READ_PHONE_STATE == false return");
			return "";
		}
		final TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
		// The lint suppression relies on the flag check above; getDeviceId can return null, which
		// getUniqueId treats like an empty result.
		@SuppressLint("MissingPermission") String tmDevice = tm.getDeviceId();
		return tmDevice;
	}
	
	public static String getAndroidId(Context context) {
		// Gated on the same phone-state flag, so with the flag false getUniqueId ends with "" on
		// both of its branches.
		if(AppActivity.READ_PHONE_STATE == false){
			Log.d(TAG,"getAndroidId a READ_PHONE_STATE == false return");
			return "";
		}
	    String ANDROID_ID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	    return ANDROID_ID;
	}
	
	/**
	 * 说明：用设备基本硬件信息组合生成UUID
	 */
	public static String getUUID() {
		StringBuilder sb = new StringBuilder();
		// Builds a fixed "35" prefix followed by 13 digits, each a Build field's length mod 10;
		// for example a BRAND of "google" (6 chars) adds 6, and a 12-char MODEL adds 2.
		sb.append("35")
		.append(Build.BOARD.length() % 10)
		.append(Build.BRAND.length() % 10)
		.append(Build.CPU_ABI.length() % 10)
		.append(Build.DEVICE.length() % 10)
		.append(Build.DISPLAY.length() % 10)
		.append(Build.HOST.length() % 10)
		.append(Build.ID.length() % 10)
		.append(Build.MANUFACTURER.length() % 10)
		.append(Build.MODEL.length() % 10)
		.append(Build.PRODUCT.length() % 10)
		.append(Build.TAGS.length() % 10)
		.append(Build.TYPE.length() % 10)
		.append(Build.USER.length() % 10);

		String serial = "serial";
		try {
			// SERIAL is read by reflection; if that throws, the literal "serial" stays, so the low
			// 64 bits come from "serial".hashCode(). The high bits come from the prefix string's
			// hashCode, each int widened to long.
			serial = Build.class.getField("SERIAL").get(null).toString();
			return new UUID(sb.toString().hashCode(), serial.hashCode()).toString();
		} catch (Exception e) {
			return new UUID(sb.toString().hashCode(), serial.hashCode()).toString();
		}

	}	
}
