package com.prinetro.fire233.sdk.plugin.core;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A plugin's answer to the page: its status, a code, a message and a data text.
 */
public class GamePluginResult {
    public enum Status {
        SUCCESS, ERROR, CANCEL
    }

    public static final int RESULT_CODE_SUCCESS = 0;
    public static final int RESULT_CODE_FAIL = 1;
    public static final int RESULT_CODE_CANCEL = 2;

    private final Status status;
    /**
     * code is text and may be null.
     */
    private final String code;
    private final String message;
    private final String data;

    public GamePluginResult(Status status, String code, String message, String data) {
        this.status = status;
        this.code = code;
        this.message = message;
        this.data = data;
    }

    /**
     * The data text as the page reads it; empty when there is none.
     */
    public String getEncodeData() {
        // A null data is sent as "", so the page always gets a string.
        return data == null ? "" : data;
    }

    /**
     * The text handed to the page's callback: a JSON object of status, code, message and data.
     */
    public String getPackageResultStr() {
        JSONObject json = new JSONObject();
        try {
            // status goes out as its enum name, e.g. "SUCCESS".
            json.put("status", status.name());
            json.put("code", code);
            // org.json's put with a null value removes the key, so a null code or message is left
            // out of the object.
            json.put("message", message);
            json.put("data", getEncodeData());
        } catch (JSONException e) {
            // put throws only for a null name or a non-finite number, and neither can happen here.
            throw new IllegalStateException(e);
        }
        return json.toString();
    }
}
