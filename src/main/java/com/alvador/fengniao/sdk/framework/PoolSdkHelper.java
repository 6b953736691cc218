/*
 * Maps the pool login API onto YSDK. init registers YSDK's user and anti-addiction listeners.
 * login stores the game's custom text and listener in static fields and starts a YSDK login. The
 * YSDK login notification then drives verify, which posts the channel token to the pool login
 * server and answers the stored listener. Sharing builds a QQ share bundle and keeps its listener
 * in a static field, so onActivityResult can route QQ's answer back to it. init registers the
 * listener that login depends on, so it has to run first.
 */
package com.alvador.fengniao.sdk.framework;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.alvador.yyb.YSDKExeApi;
import com.prinetro.fire233.MCConfig;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;
import com.tencent.ysdk.api.YSDKApi;
import com.tencent.ysdk.module.antiaddiction.listener.AntiAddictListener;
import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;
import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;
import com.tencent.ysdk.shell.BaseHttpConnection;
import com.tencent.ysdk.shell.ResponseJson;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The pool SDK on the YYB channel: logs in through YSDK and has the pool login server verify the
 * channel login; shares through YSDK's QQ SDK.
 */
public class PoolSdkHelper {
    /**
     * Set by getChannelParams and sent as app_id in each verification; it stays null until
     * getChannelParams runs.
     */
    private static String sAppId;

    /**
     * Only one pending login is tracked, so a later login call replaces the custom text and the
     * listener before YSDK answers.
     */
    private static String sCustom;
    private static PoolLoginListener sLoginListener;
    /**
     * Kept statically because QQ's share answer arrives later through onActivityResult, which
     * needs this same listener.
     */
    private static IUiListener sShareListener;

    /**
     * The union params, passed in while the config is parsed; the app id goes with each login verification.
     */
    public static void getChannelParams(String appid, String appKey, String publicKey, String common) {
        sAppId = appid;
        PoolSdkLog.i("channel params appid=" + appid + " common=" + common);
    }

    public static void init(Activity activity) {
        YSDKApi.init(activity);
        YSDKApi.setUserListener(new YsdkUserListener());
        YSDKApi.setAntiAddictListener(new AntiAddictListener() {
            @Override
            public void onLoginLimitNotify(final AntiAddictRet ret) {
                // YSDK calls onLoginLimitNotify off the UI thread, so the instruction is posted to
                // the main looper before YSDKExeApi acts on it.
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    @Override
                    public void run() {
                        YSDKExeApi.executeInstruction(ret);
                    }
                });
            }
        });
    }

    /**
     * A launch record QQ left logs in first, then a still valid saved login; else the chooser opens.
     * The listener is answered once, after the pool server has verified the channel login.
     */
    public static void login(String custom, PoolLoginListener listener) {
        sCustom = custom;
        sLoginListener = listener;
        // A launch record from the app that started the game is tried before the saved login. The
        // chooser opens only when neither record has ret 0.
        UserLoginRet launch = YSDKApi.getLaunchRecord();
        // getLaunchRecord may give null here, so launch is checked before its ret is read.
        if (launch != null && launch.ret == 0) {
            YSDKApi.loginWithLaunchRecord();
        } else if (YSDKApi.getLoginRecord().ret == 0) {
            YSDKApi.loginWithLocalRecord();
        } else {
            YSDKApi.showLoginDialog(YSDKExeApi.getCurActivity());
        }
    }

    public static String getGameChannelId() {
        return PoolUtils.getChannelId();
    }

    public static void openShareSDK(String title, String message, String imgUrl, final PoolShareListener listener) {
        // getSdkInstance returns Object, and the cast expects the QQ module's Tencent instance. A
        // null instance reports an error at once and starts no share.
        Tencent tencent = (Tencent) YSDKApi.getSdkInstance();
        if (tencent == null) {
            listener.onError();
            return;
        }
        Bundle params = new Bundle();
        params.putString("title", title);
        params.putString("summary", message);
        params.putString("imageUrl", imgUrl);
        params.putString("appName", MCConfig.getInstance().getMcName());
        sShareListener = new IUiListener() {
            @Override
            public void onComplete(Object response) {
                listener.onComplete();
            }

            @Override
            public void onError(UiError e) {
                listener.onError();
            }

            @Override
            public void onCancel() {
                listener.onCancel();
            }

            @Override
            public void onWarning(int code) {
                // Warnings are only logged; the game's listener never hears of them.
                PoolSdkLog.i("share warning " + code);
            }
        };
        tencent.shareToQQ(YSDKExeApi.getCurActivity(), params, sShareListener);
    }

    /**
     * QQ's answer to a pool share.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // sShareListener belongs to the latest openShareSDK call, or is null if no share has run
        // yet.
        Tencent.onActivityResultData(requestCode, resultCode, data, sShareListener);
    }

    /**
     * Runs off the UI thread (YSDK's token check answers there), so the pool server is asked here.
     */
    private static void verify(UserLoginRet ret, PoolLoginListener listener) {
        // Type 1 is the access token. With no such token, null goes into both the form and the
        // PoolLoginInfo.
        String token = ret.getTokenValue(1);
        Map<String, String> form = new LinkedHashMap<>();
        form.put("app_id", sAppId);
        // Null when there is no current activity or the APK channel cannot be read.
        form.put("channel", getGameChannelId());
        form.put("open_id", ret.open_id);
        form.put("token", token);
        form.put("platform", String.valueOf(ret.platform));
        // A blocking HTTP post to the URL stored under the config key pool_login_url.
        ResponseJson answer = BaseHttpConnection.open(MCConfig.getInstance().getString("pool_login_url", "")).post(form);
        // Success needs ret 0 in the answer, and a missing ret reads as -1 and fails. Example:
        // {"ret":2,"msg":"bad token"} leads to onLoginFailed("bad token").
        if (answer == null || answer.optInt("ret", -1) != 0) {
            listener.onLoginFailed(answer == null ? "pool login server not reached" : answer.optString("msg"));
            return;
        }
        // openId, userType, timestamp and serverSign come from the pool server. The token, custom
        // text and pf_key come from the YSDK login and the login call.
        listener.onLoginSuccess(new PoolLoginInfo(answer.optString("openId"), answer.optString("userType"),
                answer.optString("timestamp"), answer.optString("serverSign"), token, sCustom, ret.pf_key));
    }

    private static class YsdkUserListener implements UserListener {
        @Override
        public void OnLoginNotify(UserLoginRet ret) {
            // The listener is taken and cleared before it is answered. A later notify with no
            // pending login is then only logged, and the game hears back at most once per login
            // call.
            PoolLoginListener listener = sLoginListener;
            sLoginListener = null;
            if (listener == null) {
                PoolSdkLog.i("login notify without a pool login: " + ret);
            } else if (ret.ret != 0) {
                listener.onLoginFailed(ret.msg);
            } else {
                verify(ret, listener);
            }
        }

        @Override
        public void OnRelationNotify(UserRelationRet ret) {
            PoolSdkLog.i("relation notify flag=" + ret.flag);
        }
    }
}
