package com.prinetro.fire233;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.prinetro.fire233.sdk.GameSDKAndroid;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The page's QQ sign-on and shares, answered by the stand-in QQ. */
@RunWith(RobolectricTestRunner.class)
public class BridgeTest {
    private static GameSDKAndroid bridge(Activity activity) {
        return (GameSDKAndroid) shadowOf(StandIn.webView(activity)).getJavascriptInterface("GameSDKAndroid");
    }

    /** The data text of the page's callback call, such as shareCallback("..."). */
    private static JSONObject told(Activity activity, String callback) throws Exception {
        String js = StandIn.pageTold(activity);
        assertEquals(callback + "(", js.substring(0, callback.length() + 1));
        return new JSONObject(new org.json.JSONArray("[" + js.substring(callback.length() + 1, js.length() - 1) + "]").getString(0));
    }

    @Test
    public void ssoLoginPostsQqAccount() throws Exception {
        MainActivity main = StandIn.start();
        bridge(main).ssoLogin();
        Intent qq = StandIn.answerQq(main, Activity.RESULT_OK, StandIn.qqLogin("qq_open_1", "tok_1"));
        assertEquals("all", qq.getStringExtra("scope"));
        JSONObject data = told(main, "ssoLoginCallback");
        assertEquals("qq_open_1", data.getString("uid"));
        assertEquals("tok_1", data.getString("accesstoken"));
        assertEquals("QQ_APP", data.getString("platform"));
    }

    @Test
    public void ssoLoginCancelPostsCancelCode() throws Exception {
        MainActivity main = StandIn.start();
        bridge(main).ssoLogin();
        StandIn.answerQq(main, Activity.RESULT_CANCELED, null);
        assertEquals(2, told(main, "ssoLoginCallback").getInt("code"));
    }

    @Test
    public void qqShareAnswersShareCallback() throws Exception {
        MainActivity main = StandIn.start();
        bridge(main).share("{\"type\":\"qq\",\"title\":\"t\",\"message\":\"m\",\"url\":\"http://127.0.0.1/g\",\"img_url\":\"http://127.0.0.1/i.png\"}");
        Intent qq = StandIn.answerQq(main, Activity.RESULT_OK, "{\"ret\":0}");
        assertEquals("http://127.0.0.1/g", qq.getBundleExtra("share_params").getString("targetUrl"));
        assertEquals("SUCCESS", told(main, "shareCallback").getString("status"));
    }

    @Test
    public void yybShareGoesThroughPoolAndMapsResults() throws Exception {
        MainActivity main = StandIn.start();
        String yyb = "{\"type\":\"yyb\",\"title\":\"t\",\"message\":\"m\",\"img_url\":\"http://127.0.0.1/i.png\"}";
        bridge(main).share(yyb);
        Intent qq = StandIn.answerQq(main, Activity.RESULT_OK, "not json");
        assertEquals("t", qq.getBundleExtra("share_params").getString("title"));
        assertEquals("ERROR", told(main, "shareCallback").getString("status"));
        String error = StandIn.pageTold(main);
        bridge(main).share(yyb);
        StandIn.answerQq(main, Activity.RESULT_OK, "{\"ret\":0}");
        StandIn.await(() -> !error.equals(shadowOf(StandIn.webView(main)).getLastEvaluatedJavascript()));
        assertEquals("SUCCESS", told(main, "shareCallback").getString("status"));
    }
}
