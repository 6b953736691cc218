package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.SdkFramework;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Asks the YSDK server for the user's profile and keeps a found one in the user table, the cache
 * a later failed query falls back on. The callback gets a RelationResult.
 */
public class RelationQueryTask implements Runnable {
    private final String openId;
    private final String token;
    private final ResultCallback callback;

    public RelationQueryTask(String openId, String token, ResultCallback callback) {
        this.openId = openId;
        this.token = token;
        this.callback = callback;
    }

    @Override
    public void run() {
        // A linked map keeps the body order openid, token, appid.
        Map<String, String> form = new LinkedHashMap<>();
        form.put("openid", openId);
        form.put("token", token);
        form.put("appid", SdkFramework.getInstance().getAppKey());
        RelationResult result = new RelationResult();
        // A failed post yields null, which parse turns into a network-error result instead of
        // throwing.
        result.parse(BaseHttpConnection.open(SdkFramework.getInstance().getServerUrl() + "/relation/person").post(form));
        // Only a found profile is stored, so a failure leaves the cached one in place.
        if (result.personInfo != null) {
            QQUserTableModel.savePersonInfo(result.personInfo);
        }
        // Called on failure as well as success.
        callback.onResult(result);
    }
}
