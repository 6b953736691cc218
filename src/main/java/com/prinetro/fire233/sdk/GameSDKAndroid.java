/*
 * Exposes Java methods to the game page under the JavaScript name GameSDKAndroid and routes them
 * to login and share handlers. JavaScript calls arrive on a WebView background thread, so each
 * method posts its work to the UI thread of the activity that init saved. Results travel back
 * through onPostResult, which also moves to the UI thread before it evaluates script. Every method
 * reads the static activity and WebView, so init has to run before the page calls in.
 * onActivityResult lets YSDK claim login answers first, then gives share answers to the last share
 * handler.
 */
package com.prinetro.fire233.sdk;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;

import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.google.gson.Gson;
import com.prinetro.fire233.MCConfig;
import com.prinetro.fire233.sdk.plugin.core.GamePluginCallbackContext;
import com.prinetro.fire233.sdk.plugin.core.GamePluginResult;
import com.prinetro.fire233.sdk.plugin.ext.login.HuoshuLoginHandler;
import com.prinetro.fire233.sdk.plugin.ext.login.QQSSOLoginHandler;
import com.prinetro.fire233.sdk.plugin.ext.share.QQShareHandler;
import com.prinetro.fire233.sdk.plugin.ext.share.ShareData;
import com.prinetro.fire233.sdk.plugin.ext.share.ThirdShareHandler;
import com.prinetro.fire233.sdk.plugin.ext.share.YYBShareHandler;
import com.tencent.ysdk.api.YSDKApi;

import org.json.JSONObject;

/**
 * The page's bridge ("GameSDKAndroid" in JavaScript): login, ssoLogin and share run their
 * handlers on the UI thread, and results go back to the page's named callbacks.
 */
public class GameSDKAndroid {
    /**
     * Serves as both the log tag and the JavaScript object name.
     */
    private static final String TAG = "GameSDKAndroid";

    private static Activity sActivity;
    private static WebView sWebView;
    /**
     * The handler of the latest share call, kept so onActivityResult can pass QQ's answer to it.
     */
    private static ThirdShareHandler sShareHandler;

    public static void init(Activity activity, WebView webView) {
        sActivity = activity;
        sWebView = webView;
        webView.getSettings().setJavaScriptEnabled(true);
        // Each call gets a fresh instance; its methods use only the static fields.
        webView.addJavascriptInterface(new GameSDKAndroid(), TAG);
    }

    @JavascriptInterface
    public void login() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Each call gets a new handler and callback context; no earlier one is kept.
                new HuoshuLoginHandler(sActivity, new GamePluginCallbackContext()).login();
            }
        });
    }

    @JavascriptInterface
    public void ssoLogin() {
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                new QQSSOLoginHandler(sActivity, new GamePluginCallbackContext()).login();
            }
        });
    }

    /**
     * json holds a ShareData; its type picks the handler ("qq" or "yyb"), other types are ignored.
     */
    @JavascriptInterface
    public void share(String json) {
        // Parsed on the calling bridge thread. data is final so the Runnable can read it.
        final ShareData data = new Gson().fromJson(json, ShareData.class);
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // Example: {"type":"qq"} gives a QQShareHandler. Type "wx" is logged, nothing is
                // shared, and the previous sShareHandler stays in place.
                if ("qq".equals(data.type)) {
                    sShareHandler = new QQShareHandler(sActivity, new GamePluginCallbackContext());
                } else if ("yyb".equals(data.type)) {
                    sShareHandler = new YYBShareHandler(sActivity, new GamePluginCallbackContext());
                } else {
                    Log.i(TAG, "share type not supported: " + data.type);
                    return;
                }
                sShareHandler.share(data);
            }
        });
    }

    /**
     * Calls the page's function named callback with the result's text as a JavaScript string.
     */
    public static void onPostResult(String callback, GamePluginResult result) {
        // JSONObject.quote turns the result text into a JavaScript string literal. Example:
        // callback onLogin with text {"a":1} gives onLogin("{\"a\":1}").
        final String js = callback + "(" + JSONObject.quote(result.getPackageResultStr()) + ")";
        Log.i(TAG, "page told: " + js);
        sActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // evaluateJavascript runs on the UI thread, hence the post; the null callback
                // drops any return value.
                sWebView.evaluateJavascript(js, null);
            }
        });
    }

    /**
     * YSDK takes QQ's login answers; a share answer goes to the share that asked for it.
     */
    public static void onActivityResult(int requestCode, int resultCode, Intent data) {
        // YSDK gets the first look, and a true return means it consumed a login answer that nobody
        // else sees.
        if (YSDKApi.onActivityResult(requestCode, resultCode, data)) {
            return;
        }
        // Only a QQShareHandler takes the result itself. With a YYB share or no share yet,
        // PoolSdkHelper passes the result to QQ with its own listener.
        if (sShareHandler instanceof QQShareHandler) {
            ((QQShareHandler) sShareHandler).onActivityResult(requestCode, resultCode, data);
        } else {
            PoolSdkHelper.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * These getters read the "qq" share item from the parsed config on every call.
     */
    public static String gethGameQQAppId() {
        return MCConfig.getInstance().getShareItem("qq").getId();
    }

    public static String gethGameQQScope() {
        return MCConfig.getInstance().getShareItem("qq").getScope();
    }

    public static String gethGameMicroClientName() {
        return MCConfig.getInstance().getMcName();
    }
}
