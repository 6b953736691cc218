package com.tencent.ysdk.module.user;

import java.util.Map;

/**
 * What a platform that launched the game handed on: its account and the extra launch values.
 */
public class WakeupRet {
    public int platform;
    public String open_id;
    /**
     * No defaults: open_id and ext_info are null until set.
     */
    public Map<String, String> ext_info;
}
