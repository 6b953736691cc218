/*
 * Holds the SDK's process-wide state in one instance, filled by init from the game's first
 * activity: the application context, the resumed activity, two started HandlerThreads, the channel
 * read from the installed APK, and a QqUserModule wired to UserLoginNotifier. Until init runs,
 * getContext and getUserModule return null and getLooper throws. Settings getters read MCConfig on
 * every call, so preferences set after init still take effect.
 */
package com.tencent.ysdk.shell.framework;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.HandlerThread;
import android.os.Looper;

import com.prinetro.fire233.MCConfig;
import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.ChannelReader;
import com.tencent.ysdk.shell.DbManager;
import com.tencent.ysdk.shell.Logger;
import com.tencent.ysdk.shell.QqUserModule;
import com.tencent.ysdk.shell.QQUserTableModel;
import com.tencent.ysdk.shell.StringUtil;
import com.tencent.ysdk.shell.UserLoginNotifier;

import java.io.IOException;

/**
 * YSDK's core: the app context, the resumed activity, the login (0) and callback (1) loopers and
 * the QQ user module. Settings come from the game's config (MCConfig) when they are asked for.
 */
public class SdkFramework {
    private static final SdkFramework INSTANCE = new SdkFramework();

    private Context context;
    private Activity topActivity;
    private HandlerThread[] loopers;
    private QqUserModule userModule;
    private String channel;

    public static SdkFramework getInstance() {
        return INSTANCE;
    }

    /**
     * Order matters: the context is needed by readChannel and DbManager, the database must be
     * ready before the user table is queried, and the listener is set before the automatic login
     * so its result reaches UserLoginNotifier.
     */
    public synchronized void init(Activity activity) {
        Logger.info("YSDK_DOCTOR", "SdkFramework init");
        context = activity.getApplicationContext();
        topActivity = activity;
        ((Application) context).registerActivityLifecycleCallbacks(new TopActivityTracker());
        // A repeated init quits the previous threads after their pending messages before replacing
        // them.
        if (loopers != null) {
            for (HandlerThread thread : loopers) {
                thread.quitSafely();
            }
        }
        // Index 0 is the login looper and index 1 the callback looper, as getLooper expects.
        loopers = new HandlerThread[]{new HandlerThread("YSDK-login"), new HandlerThread("YSDK-callback")};
        for (HandlerThread thread : loopers) {
            thread.start();
        }
        channel = readChannel();
        DbManager.init(context);
        userModule = new QqUserModule();
        userModule.initModule();
        userModule.setUserListener(UserLoginNotifier.getInstance());
        // An open id in the latest stored login means a user was logged in before, so an automatic
        // login from that record starts.
        if (!StringUtil.isEmpty(QQUserTableModel.queryLatestLoginInfo().open_id)) {
            userModule.loginWithLocalRecord(true);
        }
    }

    public QqUserModule getUserModule() {
        return userModule;
    }

    public Context getContext() {
        return context;
    }

    /**
     * Resources are loaded from the same application context.
     */
    public Context getResourceContext() {
        return context;
    }

    public Activity getTopActivity() {
        return topActivity;
    }

    /**
     * Only 0 and 1 are valid; any other index throws ArrayIndexOutOfBoundsException.
     */
    public Looper getLooper(int index) {
        return loopers[index].getLooper();
    }

    /**
     * The QQ app id, the id of the config's "qq" share entry.
     */
    public String getAppKey() {
        MCConfig.MCShareItem qq = MCConfig.getInstance().getShareItem("qq");
        // Null when the config has no "qq" share entry.
        return qq == null ? null : qq.getId();
    }

    /**
     * Missing settings read as an empty string or false rather than null.
     */
    public String getOfferId() {
        return MCConfig.getInstance().getString("ysdk_offer_id", "");
    }

    public boolean isVisitorMode() {
        return MCConfig.getInstance().getBoolean("ysdk_visitor_mode", false);
    }

    public String getServerUrl() {
        return MCConfig.getInstance().getString("ysdk_server_url", "");
    }

    /**
     * The channel written into the app's own APK (read once at init), or null when it has none.
     */
    public String getChannel() {
        return channel;
    }

    /**
     * A failed read is logged and leaves the channel null, so init goes on without one.
     */
    private String readChannel() {
        try {
            return ChannelReader.getChannelId(context.getApplicationInfo().sourceDir);
        } catch (IOException e) {
            Logger.e("YSDK Channel", e);
            return null;
        }
    }

    /**
     * The installed platform app's version, or "not installed".
     */
    public String getClientInfo(ePlatform platform) {
        // ePlatform.QQ maps to the first package; every other platform is looked up under the
        // second.
        String pkg = platform == ePlatform.QQ ? "com.tencent.mobileqq" : "com.tencent.mm";
        try {
            return context.getPackageManager().getPackageInfo(pkg, 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            return "not installed";
        }
    }

    /**
     * No channel, an empty one or one of zeros only (as "00000000") is no registration channel.
     */
    public boolean isInvalidRegChannel(String channel) {
        // matches needs the whole string to fit "0*", so "" and "000" are invalid while "0100" is
        // valid.
        return channel == null || channel.matches("0*");
    }

    /**
     * Keeps topActivity pointing at the last resumed activity; the other callbacks only log.
     */
    private class TopActivityTracker implements Application.ActivityLifecycleCallbacks {
        @Override
        public void onActivityResumed(Activity activity) {
            topActivity = activity;
        }

        @Override
        public void onActivityDestroyed(Activity activity) {
            // Destroying an activity that is not the current top leaves the top as it is; a paused
            // activity stays the top until another resumes.
            if (topActivity == activity) {
                topActivity = null;
            }
        }

        @Override
        public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
            Logger.d("YSDK_DOCTOR", "created " + activity);
        }

        @Override
        public void onActivityStarted(Activity activity) {
            Logger.d("YSDK_DOCTOR", "started " + activity);
        }

        @Override
        public void onActivityPaused(Activity activity) {
            Logger.d("YSDK_DOCTOR", "paused " + activity);
        }

        @Override
        public void onActivityStopped(Activity activity) {
            Logger.d("YSDK_DOCTOR", "stopped " + activity);
        }

        @Override
        public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
            Logger.d("YSDK_DOCTOR", "save state " + activity);
        }
    }
}
