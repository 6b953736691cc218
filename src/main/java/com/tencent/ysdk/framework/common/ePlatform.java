package com.tencent.ysdk.framework.common;

/**
 * Login platforms; results carry QQ as platform 1.
 */
public enum ePlatform {
    /**
     * The result numbers are not ordinals: QQ is ordinal 0 but platform 1.
     */
    QQ, WX, Phone
}
