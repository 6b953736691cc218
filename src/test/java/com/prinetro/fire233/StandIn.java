package com.prinetro.fire233;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.prinetro.fire233.sdk.GameSDKAndroid;
import com.prinetro.standin.StandInServer;

import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardOpenOption;
import java.util.function.BooleanSupplier;

import org.json.JSONArray;
import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The app started as a user starts it, against the stand-in server on a free port. */
public final class StandIn {
    /**
     * Tests that start their own server pass this same key.
     */
    public static final String SIGN_KEY = "test-key";
    private static StandInServer server;
    private static Path users;

    public static MainActivity start() {
        return start(new Intent(Intent.ACTION_MAIN));
    }

    /** Starts MainActivity with the given launch intent after pointing the config at the server. */
    public static MainActivity start(Intent launch) {
        try {
            // One server per JVM on a free port (0); it outlives each test.
            if (server == null) {
                users = Files.createTempFile("users", ".properties");
                server = StandInServer.start(0, users, SIGN_KEY);
            }
            // Reset from the sample before every start, so users() additions last only until the
            // next start.
            Files.copy(Paths.get("stubs/server/users.properties"), users, java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        // onCreate reads the config; the preferences set after it hold for the rest of the test
        launch.setClass(RuntimeEnvironment.getApplication(), MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, launch).setup().get();
        point();
        return activity;
    }

    /** Points the YSDK and pool server preferences at the stand-in. */
    public static void point() {
        // Uses the port the server actually bound.
        String base = "http://127.0.0.1:" + server.port();
        MCConfig.getInstance().setPref("ysdk_server_url", base + "/ysdk");
        MCConfig.getInstance().setPref("pool_login_url", base + "/pool/verify");
    }

    /** Adds lines to the stand-in's users file (later keys win). */
    public static void users(String lines) {
        try {
            // The leading newline keeps the first added line off the file's last line.
            Files.write(users, ("\n" + lines + "\n").getBytes(StandardCharsets.UTF_8), StandardOpenOption.APPEND);
        } catch (Exception e) {
            throw new AssertionError(e);
        }
    }

    public static WebView webView(Activity activity) {
        return (WebView) ((android.view.ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
    }

    /** Runs the UI thread until the condition holds, at most 10 s. */
    public static void await(BooleanSupplier condition) {
        // A 10 s budget; the test fails on timeout.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            // Runs posted UI work, and the sleep lets background threads move on.
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    public static GameSDKAndroid bridge(Activity activity) {
        return (GameSDKAndroid) shadowOf(webView(activity)).getJavascriptInterface("GameSDKAndroid");
    }

    /** Waits for the page to be told something and returns the script it got. */
    public static String pageTold(Activity activity) {
        // Waits only for some script. A test expecting a second one must wait for it to change.
        await(() -> shadowOf(webView(activity)).getLastEvaluatedJavascript() != null);
        return shadowOf(webView(activity)).getLastEvaluatedJavascript();
    }

    /** The data text of the page's callback call, such as shareCallback("..."). */
    public static JSONObject told(Activity activity, String callback) throws Exception {
        String js = pageTold(activity);
        // The script must begin with the callback name and "(".
        assertEquals(callback + "(", js.substring(0, callback.length() + 1));
        // The argument is a JS string literal, and wrapping it in [] lets JSONArray unescape it.
        // For example, shareCallback("{\"status\":\"SUCCESS\"}") gives {"status":"SUCCESS"}.
        return new JSONObject(new JSONArray("[" + js.substring(callback.length() + 1, js.length() - 1) + "]").getString(0));
    }

    /** Plays QQ: answers the activity's pending request to QQ (code 11101 or 10103). */
    public static Intent answerQq(Activity activity, int resultCode, String response) {
        ShadowActivity shadow = shadowOf(activity);
        // Drops plain starts until a request with a request code arrives.
        await(() -> {
            ShadowActivity.IntentForResult next = shadow.peekNextStartedActivityForResult();
            if (next != null && next.requestCode < 0) {
                shadow.getNextStartedActivityForResult(); // a plain startActivity, not QQ
                return false;
            }
            return next != null;
        });
        ShadowActivity.IntentForResult request = shadow.getNextStartedActivityForResult();
        Intent answer = new Intent();
        if (response != null) {
            answer.putExtra("key_response", response);
        }
        shadow.receiveResult(request.intent, resultCode, answer);
        // Returned so the caller can check what was sent to QQ.
        return request.intent;
    }

    /** QQ's login answer for a user of the sample users file. */
    public static String qqLogin(String openId, String token) {
        // expires_in is 7776000 s, which is 90 days. pay_token is "pay_" plus the token.
        return "{\"openid\":\"" + openId + "\",\"access_token\":\"" + token + "\",\"expires_in\":\"7776000\","
                + "\"pay_token\":\"pay_" + token + "\",\"pf\":\"qq_m\",\"pfkey\":\"pfkey_qq\"}";
    }
}
