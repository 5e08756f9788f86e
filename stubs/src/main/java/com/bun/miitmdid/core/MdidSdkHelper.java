/*
 * Stand-in for the MSA OAID SDK (the device's OAID service), which no registry here serves. It
 * answers at once as a device that supports OAID, with an OAID made once per process; a test's own
 * call to setSupported(false) makes it a device without support, whose OAID is "".
 */
package com.bun.miitmdid.core;

import android.content.Context;

import com.bun.miitmdid.interfaces.IIdentifierListener;
import com.bun.miitmdid.interfaces.IdSupplier;

import java.util.UUID;

public class MdidSdkHelper {
    private static final String OAID = UUID.randomUUID().toString();
    private static boolean supported = true;

    /** For tests only: whether the device supports OAID. */
    public static void setSupported(boolean isSupported) {
        supported = isSupported;
    }

    public static void InitSdk(Context context, boolean isLogOn, IIdentifierListener listener) {
        final boolean isSupport = supported;
        listener.OnSupport(isSupport, new IdSupplier() {
            public String getOAID() {
                return isSupport ? OAID : "";
            }
        });
    }
}
