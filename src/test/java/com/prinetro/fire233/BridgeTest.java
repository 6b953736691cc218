/*
 * Calls the GameSDKAndroid bridge's ssoLogin and share methods in a started app, answers the
 * pending request to QQ with StandIn.answerQq, and reads the script the page was given. Each test
 * checks what the request carried and how the answer is turned into the page's callback data.
 */
package com.prinetro.fire233;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's QQ sign-on and shares, answered by the stand-in QQ. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    @Test
    public void ssoLoginPostsQqAccount() throws Exception {
        MainActivity main = StandIn.start();
        StandIn.bridge(main).ssoLogin();
        Intent qq = StandIn.answerQq(main, Activity.RESULT_OK, StandIn.qqLogin("qq_open_1", "tok_1"));
        // The sign-on request asks for scope "all".
        assertEquals("all", qq.getStringExtra("scope"));
        JSONObject data = StandIn.told(main, "ssoLoginCallback");
        assertEquals("qq_open_1", data.getString("uid"));
        assertEquals("tok_1", data.getString("accesstoken"));
        // uid and accesstoken are copied from QQ's answer, and the platform is reported as QQ_APP.
        assertEquals("QQ_APP", data.getString("platform"));
    }

    @Test
    public void ssoLoginCancelPostsCancelCode() throws Exception {
        MainActivity main = StandIn.start();
        StandIn.bridge(main).ssoLogin();
        StandIn.answerQq(main, Activity.RESULT_CANCELED, null);
        // A cancelled sign-on reaches the page as code 2.
        assertEquals(2, StandIn.told(main, "ssoLoginCallback").getInt("code"));
    }

    @Test
    public void qqShareAnswersShareCallback() throws Exception {
        MainActivity main = StandIn.start();
        StandIn.bridge(main).share("{\"type\":\"qq\",\"title\":\"t\",\"message\":\"m\",\"url\":\"http://127.0.0.1/g\",\"img_url\":\"http://127.0.0.1/i.png\"}");
        Intent qq = StandIn.answerQq(main, Activity.RESULT_OK, "{\"ret\":0}");
        // The share's url field is passed on as targetUrl in the share_params bundle.
        assertEquals("http://127.0.0.1/g", qq.getBundleExtra("share_params").getString("targetUrl"));
        assertEquals("SUCCESS", StandIn.told(main, "shareCallback").getString("status"));
    }

    @Test
    public void yybShareGoesThroughPoolAndMapsResults() throws Exception {
        MainActivity main = StandIn.start();
        String yyb = "{\"type\":\"yyb\",\"title\":\"t\",\"message\":\"m\",\"img_url\":\"http://127.0.0.1/i.png\"}";
        StandIn.bridge(main).share(yyb);
        // A reply that is not JSON is reported to the page as ERROR.
        Intent qq = StandIn.answerQq(main, Activity.RESULT_OK, "not json");
        assertEquals("t", qq.getBundleExtra("share_params").getString("title"));
        assertEquals("ERROR", StandIn.told(main, "shareCallback").getString("status"));
        // The last evaluated script keeps its old value until a new one arrives, so the ERROR
        // script is kept to wait for the second share's callback to replace it.
        String error = StandIn.pageTold(main);
        StandIn.bridge(main).share(yyb);
        StandIn.answerQq(main, Activity.RESULT_OK, "{\"ret\":0}");
        StandIn.await(() -> !error.equals(shadowOf(StandIn.webView(main)).getLastEvaluatedJavascript()));
        assertEquals("SUCCESS", StandIn.told(main, "shareCallback").getString("status"));
    }
}
