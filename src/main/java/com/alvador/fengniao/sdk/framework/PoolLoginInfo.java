/*
 * Immutable holder for a verified pool login. PoolSdkHelper.verify fills it from the pool server's
 * answer, the YSDK channel token, the game's custom text and the YSDK pf_key, then hands it to
 * PoolLoginListener.onLoginSuccess. Every field is set once in the constructor and is only read
 * afterwards.
 */
package com.alvador.fengniao.sdk.framework;

/**
 * A pool login the pool server verified: its account, user type, time and signature, the channel
 * token, the game's custom text and the channel's extra value (pf_key).
 */
public class PoolLoginInfo {
    private final String openID;
    private final String userType;
    private final String timestamp;
    private final String serverSign;
    /**
     * Channel access token (YSDK token type 1). It is null when the login result carried no such
     * token, because getTokenValue returns null then.
     */
    private final String token;
    private final String custom;
    private final String other;

    public PoolLoginInfo(String openID, String userType, String timestamp, String serverSign, String token,
                         String custom, String other) {
        this.openID = openID;
        this.userType = userType;
        this.timestamp = timestamp;
        this.serverSign = serverSign;
        this.token = token;
        this.custom = custom;
        this.other = other;
    }

    public String getOpenID() {
        return openID;
    }

    public String getUserType() {
        return userType;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getServerSign() {
        return serverSign;
    }

    public String getToken() {
        return token;
    }

    public String getCustom() {
        return custom;
    }

    public String getOther() {
        return other;
    }

    @Override
    public String toString() {
        // Leaves out serverSign, token and other, so logging this object prints only the account,
        // type, time and custom text.
        return "PoolLoginInfo{openID='" + openID + "', userType='" + userType + "', timestamp='" + timestamp
                + "', custom='" + custom + "'}";
    }
}
