/*
 * The static facade the game calls for YSDK. Each user method forwards to the QQ user module held
 * by SdkFramework, and the listener setters hand the game's callbacks to the login notifier and
 * the anti-addiction helper. Login results reach the game later through the UserListener set here,
 * not through return values.
 */
package com.tencent.ysdk.api;

import android.app.Activity;
import android.content.Intent;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;
import com.tencent.ysdk.shell.AntiAddictHelper;
import com.tencent.ysdk.shell.LoginDialogActivity;
import com.tencent.ysdk.shell.QqUserModule;
import com.tencent.ysdk.shell.UserLoginNotifier;
import com.tencent.ysdk.shell.framework.SdkFramework;

/**
 * The game's entry to YSDK. Only QQ has a user module here.
 */
public class YSDKApi {
    /**
     * Looked up on each call, not cached.
     */
    private static QqUserModule module() {
        return SdkFramework.getInstance().getUserModule();
    }

    public static void init(Activity activity) {
        SdkFramework.getInstance().init(activity);
    }

    public static void setUserListener(UserListener listener) {
        UserLoginNotifier.getInstance().setGameListener(listener);
    }

    public static void setAntiAddictListener(AntiAddictListener listener) {
        AntiAddictHelper.getInstance().setListener(listener);
    }

    /**
     * A platform without a module answers the user listener with a failure (flag 1005).
     */
    public static void login(ePlatform platform) {
        // Only QQ goes to the module; WX and Phone fall through to the failure path.
        if (platform == ePlatform.QQ) {
            module().login();
            return;
        }
        module().loginNotSupported();
        // The failure goes through the same notifier as real logins. OnLoginNotify then sees ret
        // 1, flag 1005 and, for example, the msg "WX login not supported".
        UserLoginRet ret = new UserLoginRet();
        ret.ret = 1;
        ret.flag = 1005;
        ret.msg = platform + " login not supported";
        UserLoginNotifier.getInstance().notifyLogin(ret);
    }

    /**
     * Opens the login chooser over the given activity.
     */
    public static void showLoginDialog(Activity activity) {
        // Needs a non-null activity; PoolSdkHelper passes YSDKExeApi.getCurActivity().
        activity.startActivity(new Intent(activity, LoginDialogActivity.class));
    }

    public static void logout() {
        module().logout();
    }

    public static UserLoginRet getLoginRecord() {
        return module().getLoginRecord();
    }

    public static void loginWithLocalRecord() {
        module().loginWithLocalRecord(false);
    }

    public static void queryUserInfo(UserRelationListener listener) {
        module().queryUserInfo(listener);
    }

    /**
     * MainActivity ignores the returned value and calls this at creation and for each new intent.
     */
    public static WakeupRet handleIntent(Intent intent) {
        return module().handleIntent(intent);
    }

    /**
     * PoolSdkHelper.login treats a null record as no launch login.
     */
    public static UserLoginRet getLaunchRecord() {
        return module().getLaunchRet();
    }

    public static void loginWithLaunchRecord() {
        module().loginWithLaunchRecord();
    }

    public static void loginWithCloudRecord(UserLoginRet record) {
        module().loginWithCloudRecord(record);
    }

    /**
     * True when YSDK took the result (QQ's login answer).
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        return module().onActivityResult(requestCode, resultCode, data);
    }

    public static Object getSdkInstance() {
        return module().getSdkInstance();
    }

    /**
     * AntiAddictHelper reports the instruction's type and trace id together with the extra text
     * stored by the latest check.
     */
    public static void reportAntiAddictExecute(AntiAddictRet ret, long executeTime) {
        AntiAddictHelper.getInstance().reportExecute(ret, executeTime);
    }
}
