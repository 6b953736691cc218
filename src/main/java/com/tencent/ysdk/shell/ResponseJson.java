package com.tencent.ysdk.shell;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The JSON body of a server answer.
 */
public class ResponseJson extends JSONObject {
    public ResponseJson(String body) throws JSONException {
        // Throws JSONException unless the body is a single JSON object, e.g. for an array.
        super(body);
    }
}
