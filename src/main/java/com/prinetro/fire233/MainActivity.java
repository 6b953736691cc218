/*
 * Sets up the game at launch. It registers itself with YSDKExeApi, parses the config, builds the
 * WebView bridge, initialises YSDK through PoolSdkHelper, hands YSDK the launch intent and finally
 * loads the game page. Later intents go to YSDK, and activity results go to the bridge.
 */
package com.prinetro.fire233;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import com.alvador.fengniao.sdk.framework.PoolSdkHelper;
import com.alvador.yyb.YSDKExeApi;
import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.tencent.ysdk.api.YSDKApi;

/**
 * The launcher: reads the config, opens the game page in a WebView with the SDK bridge, and starts
 * the channel SDK.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered first, so later getCurActivity calls (channel id, login chooser, shares) find
        // this activity.
        YSDKExeApi.updateActivity(this);
        // Parsed before anything reads MCConfig; the page URL, app name and share ids all come
        // from it.
        new MCConfigXmlParser().parse(this);
        WebView webView = new WebView(this);
        setContentView(webView);
        GameSDKAndroid.init(this, webView);
        PoolSdkHelper.init(this);
        // Runs after PoolSdkHelper.init, which has already called YSDKApi.init.
        YSDKApi.handleIntent(getIntent());
        webView.loadUrl(MCConfig.getInstance().getMcIndexUrl());
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        YSDKApi.handleIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        GameSDKAndroid.onActivityResult(requestCode, resultCode, data);
    }
}
