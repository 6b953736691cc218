package com.tencent.ysdk.shell;

import java.util.Map;

/**
 * Writes YSDK's events, each with all its fields, to the log (the stat server is not part of the
 * app). The time given is when the event began; the cost is measured from it.
 */
public class ReportHelper {
    private static final String TAG = "YSDK_REPORT";

    /**
     * Logged as "YSDK_Login_Success"; report with the same parameters logs "YSDK_Login_Fail".
     */
    public static void reportSuccess(int code, String msg, int platform, String openid, Map params, long timestamp,
                                     boolean realTime, ReportAction action, String extra) {
        write("YSDK_Login_Success", code, msg, platform, openid, params, timestamp, realTime, action, extra);
    }

    public static void report(int code, String msg, int platform, String openid, Map params, long timestamp,
                              boolean realTime, ReportAction action, String extra) {
        write("YSDK_Login_Fail", code, msg, platform, openid, params, timestamp, realTime, action, extra);
    }

    public static void report(String event, int code, String msg, int platform, String openid, Map params,
                              long timestamp, boolean realTime) {
        // Action Default and an empty extra.
        write(event, code, msg, platform, openid, params, timestamp, realTime, ReportAction.Default, "");
    }

    private static void write(String event, int code, String msg, int platform, String openid, Map params,
                              long timestamp, boolean realTime, ReportAction action, String extra) {
        // cost = now minus timestamp in ms: a timestamp taken 250 ms ago logs cost=250ms, while 0
        // logs the whole epoch time. params is printed through Map.toString.
        Logger.info(TAG, event + " code=" + code + " msg=" + msg + " platform=" + platform + " openid=" + openid
                + " action=" + action + " realTime=" + realTime + " cost=" + (System.currentTimeMillis() - timestamp)
                + "ms extra=" + extra + " params=" + params);
    }
}
