/*
 * Asks the MSA identifier SDK for the device's OAID and passes it, with the support flag, to the
 * caller's AppIdsUpdater. getDeviceIds registers this object with InitSdk, and its OnSupport
 * callback forwards the result.
 */
package com.belvanix.sdk;

import android.content.Context;
import android.util.Log;

import com.bun.miitmdid.core.MdidSdkHelper;
import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

/**
 * 获取设备的 OAID (移动安全联盟 MSA SDK), 结果交给 AppIdsUpdater
 */
public class MiitHelper implements IIdentifierListener {
	private static String TAG = "MiitHelper";
	private AppIdsUpdater _listener;

	public void getDeviceIds(Context cxt, AppIdsUpdater listener) {
		// Set before InitSdk so that OnSupport finds the listener in place.
		_listener = listener;
		MdidSdkHelper.InitSdk(cxt, true, this);
	}

	@Override
	public void OnSupport(boolean isSupport, IdSupplier supplier) {
		String oaid = supplier.getOAID();
		Log.d(TAG, "OnSupport " + isSupport);
		_listener.OnIdsAvailed(isSupport, oaid);
	}

	public interface AppIdsUpdater {
		void OnIdsAvailed(boolean isSupport, String ids);
	}
}
