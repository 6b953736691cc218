package com.tencent.ysdk.module.user;

/**
 * One token of a login: type 1 is the access token, type 2 the pay token; expiration in epoch
 * seconds.
 */
public class UserToken {
    public int type;
    public String value;
    /**
     * expiration is in seconds; multiply by 1000 for Java millisecond time.
     */
    public long expiration;
}
