/*
 * Plain holder of a login's token, openId, token type, expiry and platform.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

public class LoginRequest {
    public String token;
    public String openId;
    public String tokenType;
    public int expireTime;
    public ePlatform platform;
}
