// Stand-in for the QQ Open SDK entry point (com.tencent.tauth.Tencent): QQ sign-in, share to QQ and
// the session, written from the app's callers. It starts "QQ's activity" and hands QQ's answer back.
package com.tencent.tauth;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import java.util.HashMap;
import java.util.Map;
import org.json.JSONException;
import org.json.JSONObject;

public class Tencent {
    static final int REQUEST_LOGIN = 11101;
    static final int REQUEST_QQ_SHARE = 10103;
    static final String QQ_PACKAGE = "com.tencent.mobileqq";

    private static final Map<Integer, IUiListener> LISTENERS = new HashMap<>();
    private static volatile boolean permissionGranted;

    private final String appId;
    private String openId;
    private String accessToken;
    private long expiresAtMillis;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context ctx) {
        return new Tencent(appId);
    }

    /** Records the user's privacy consent; login and shareToQQ refuse to start without it. */
    public static void setIsPermissionGranted(boolean granted, String deviceInfo) {
        permissionGranted = granted;
    }

    public void login(Activity activity, String scope, IUiListener listener) {
        start(activity, new Intent("com.tencent.tauth.action.LOGIN").putExtra("scope", scope),
                REQUEST_LOGIN, listener);
    }

    public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
        start(activity, new Intent("com.tencent.tauth.action.SHARE_TO_QQ").putExtra("share_params", params),
                REQUEST_QQ_SHARE, listener);
    }

    private void start(Activity activity, Intent intent, int code, IUiListener listener) {
        if (!permissionGranted) {
            listener.onError(new UiError(-6, "permission not granted",
                    "Tencent.setIsPermissionGranted(true, ...) was not called"));
            return;
        }
        intent.setPackage(QQ_PACKAGE).putExtra("app_id", appId);
        synchronized (LISTENERS) {
            LISTENERS.put(code, listener);
        }
        try {
            activity.startActivityForResult(intent, code);
        } catch (ActivityNotFoundException e) {
            synchronized (LISTENERS) {
                LISTENERS.remove(code);
            }
            listener.onError(new UiError(-5, "QQ is not installed", String.valueOf(e.getMessage())));
        }
    }

    /**
     * Hands QQ's answer once to the listener kept for requestCode, else to passed. RESULT_CANCELED
     * means cancel; a JSON object in the "key_response" extra means complete; anything else is an error.
     */
    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener passed) {
        IUiListener listener;
        synchronized (LISTENERS) {
            listener = LISTENERS.remove(requestCode);
        }
        if (listener == null) {
            listener = passed;
        }
        if (listener == null) {
            return false;
        }
        if (resultCode == Activity.RESULT_CANCELED) {
            listener.onCancel();
            return true;
        }
        String text = data == null ? null : data.getStringExtra("key_response");
        JSONObject response = null;
        String detail = "no key_response in QQ's answer";
        if (text != null) {
            try {
                response = new JSONObject(text);
            } catch (JSONException e) {
                detail = e.getMessage();
            }
        }
        if (response != null) {
            listener.onComplete(response);
        } else {
            listener.onError(new UiError(-4, "bad response from QQ", detail));
        }
        return true;
    }

    public void setOpenId(String openId) {
        this.openId = openId;
    }

    /** Expiry is now plus expiresInSeconds; a value that is not a number leaves the token expired. */
    public void setAccessToken(String token, String expiresInSeconds) {
        accessToken = token;
        try {
            expiresAtMillis = System.currentTimeMillis() + Long.parseLong(expiresInSeconds) * 1000L;
        } catch (NumberFormatException e) {
            expiresAtMillis = 0;
        }
    }

    public boolean isSessionValid() {
        return accessToken != null && !accessToken.isEmpty() && System.currentTimeMillis() < expiresAtMillis;
    }

    public void logout(Context ctx) {
        openId = null;
        accessToken = null;
        expiresAtMillis = 0;
    }
}
