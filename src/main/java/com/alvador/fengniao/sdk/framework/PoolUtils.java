package com.alvador.fengniao.sdk.framework;

import android.app.Activity;

import com.alvador.yyb.YSDKExeApi;
import com.tencent.ysdk.shell.ChannelReader;

import java.io.IOException;

public class PoolUtils {
    /**
     * The channel written into the running app's APK; null when there is no activity or no
     * channel can be read.
     */
    public static String getChannelId() {
        // The activity is needed only to find the installed APK's path (sourceDir).
        Activity activity = YSDKExeApi.getCurActivity();
        if (activity == null) {
            return null;
        }
        try {
            return ChannelReader.getChannelId(activity.getApplicationInfo().sourceDir);
        } catch (IOException e) {
            // A read failure is logged and then treated like having no channel.
            PoolSdkLog.i("channel not read: " + e);
            return null;
        }
    }
}
