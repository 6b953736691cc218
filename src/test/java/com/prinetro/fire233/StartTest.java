/*
 * Starts the app through StandIn, checks the config and page it loads, then runs the page's login
 * through LoginDialogActivity's chooser and a QQ answer. The tests check the loginCallback script
 * the page receives on success, on a refusal from the pool login server and on closing the
 * chooser, and whether the chooser's host activity finishes.
 */
package com.prinetro.fire233;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.ViewGroup;

import com.prinetro.standin.StandInServer;
import com.tencent.ysdk.shell.LoginDialogActivity;
import com.tencent.ysdk.shell.ResourceUtil;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The start, and the page's pool login through the chooser, as a user goes through them. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void startReadsConfigLoadsIndexAndAddsBridge() {
        MainActivity activity = StandIn.start();
        // These values come from the game's config, read in onCreate.
        assertEquals("snbqt", MCConfig.getInstance().getMcName());
        assertEquals("1100000001", MCConfig.getInstance().getShareItem("qq").getId());
        assertEquals(4, MCConfig.getInstance().getInt("ysdk_login_type", 0));
        // The web view must have loaded the configured index page.
        assertEquals("https://portal.example/xdpt/yyb/index/12/34", shadowOf(StandIn.webView(activity)).getLastLoadedUrl());
        assertNotNull(shadowOf(StandIn.webView(activity)).getJavascriptInterface("GameSDKAndroid"));
    }

    /** The page's login opens the chooser; returns the activity that hosts it. */
    private Activity openChooser(MainActivity main) {
        StandIn.bridge(main).login();
        // The chooser is started with a plain startActivity, which the test runner only records,
        // so the host activity is built from the recorded intent.
        StandIn.await(() -> shadowOf(main).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(LoginDialogActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
    }

    /** The chooser's QQ button reaches QQ; QQ's answer is verified. */
    private Activity loginThroughChooser(MainActivity main, String qqAnswer) {
        Activity host = openChooser(main);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ViewGroup buttons = dialog.findViewById(ResourceUtil.getId("com_tencent_ysdk_login_dialog_vertical_container"));
        // The config offers exactly one login button, the one that reaches QQ.
        assertEquals(1, buttons.getChildCount());
        buttons.getChildAt(0).performClick();
        Intent qq = StandIn.answerQq(host, Activity.RESULT_OK, qqAnswer);
        // The request goes to the package that getClientInfo checks for ePlatform.QQ.
        assertEquals("com.tencent.mobileqq", qq.getPackage());
        return host;
    }

    @Test
    public void pageLoginEndsWithServerSignedSuccess() throws Exception {
        MainActivity main = StandIn.start();
        Activity host = loginThroughChooser(main, StandIn.qqLogin("qq_open_1", "tok_1"));
        org.json.JSONObject data = StandIn.told(main, "loginCallback");
        assertEquals("qq_open_1", data.getString("openId"));
        assertEquals("tok_1", data.getString("token"));
        // The server signs the login; the test checks only that the signature is 64 characters
        // long.
        assertEquals(64, data.getString("serverSign").length());
        // qqLogin sends pf "qq_m" and pfkey "pfkey_qq", so these values show that the server's
        // record for this user replaces QQ's.
        assertEquals("登录自定义字段", data.getString("pf"));
        assertEquals("pfkey_1", data.getString("pfKey"));
        // The host finishes once the login has ended.
        StandIn.await(host::isFinishing);
    }

    @Test
    public void pageLoginFailsWhenPoolServerRefuses() throws Exception {
        MainActivity main = StandIn.start();
        // YSDK's check passes; the pool login server knows this user under another token
        Path poolUsers = Files.createTempFile("pool-users", ".properties");
        Files.write(poolUsers, "qq_open_1.token=other\n".getBytes(StandardCharsets.UTF_8));
        // A second server with its own users file; only pool_login_url is pointed at it, so YSDK's
        // token check still goes to the first.
        int port = StandInServer.start(0, poolUsers, StandIn.SIGN_KEY).port();
        // Set after StandIn.start, whose point() would otherwise reset this URL.
        MCConfig.getInstance().setPref("pool_login_url", "http://127.0.0.1:" + port + "/pool/verify");
        loginThroughChooser(main, StandIn.qqLogin("qq_open_1", "tok_1"));
        // A refusal reaches the page as code 1 with _from "h5app", the same script that closing
        // the chooser gives.
        assertEquals("loginCallback(\"{\\\"code\\\":1,\\\"_from\\\":\\\"h5app\\\"}\")", StandIn.pageTold(main));
    }

    @Test
    public void chooserCloseSendsCancelAndFinishesHost() {
        MainActivity main = StandIn.start();
        Activity host = openChooser(main);
        // Closing needs no answer from QQ: the chooser alone sends the cancel and finishes its
        // host.
        ShadowDialog.getLatestDialog().findViewById(ResourceUtil.getId("com_tencent_ysdk_login_dialog_close")).performClick();
        StandIn.await(host::isFinishing);
        assertEquals("loginCallback(\"{\\\"code\\\":1,\\\"_from\\\":\\\"h5app\\\"}\")", StandIn.pageTold(main));
    }
}
