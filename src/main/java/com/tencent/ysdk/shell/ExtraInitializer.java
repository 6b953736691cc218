package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkFramework;

import java.util.HashMap;
import java.util.Map;

/**
 * Runs after a user module's init: reports the init with the app's channel and offer id.
 */
public class ExtraInitializer {
    public static void init() {
        Map<String, String> params = new HashMap<>();
        params.put("channel", SdkFramework.getInstance().getChannel());
        params.put("offerid", SdkFramework.getInstance().getOfferId());
        params.put("qqClient", SdkFramework.getInstance().getClientInfo(ePlatform.QQ));
        // The start time is now, so the logged cost is about 0 ms. Platform 1 and an empty openid
        // are fixed.
        ReportHelper.report("YSDK_Init", 0, "init", 1, "", params, System.currentTimeMillis(), false);
    }
}
