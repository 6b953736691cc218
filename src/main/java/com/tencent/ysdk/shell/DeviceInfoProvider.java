package com.tencent.ysdk.shell;

import android.os.Build;

/**
 * The device description handed to the QQ SDK with the privacy consent.
 */
public class DeviceInfoProvider {
    public static String getDeviceInfo() {
        // Manufacturer, model, then "Android" and the release string, separated by spaces.
        return Build.MANUFACTURER + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE;
    }
}
