package com.tencent.ysdk.module.antiaddiction.model;

/**
 * An anti-addiction instruction: type 1 tip, 2 tip then logout, 3 report only; modal 1 when the
 * game must block until it is confirmed.
 */
public class AntiAddictRet {
    public int type;
    public int modal;
    /**
     * The text fields default to "", and traceId carries the extra of the check.
     */
    public String title = "";
    public String content = "";
    public String traceId = "";
}
