package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.shell.framework.SdkFramework;

/**
 * A QQ login as the module keeps and stores it; expiries in epoch seconds.
 */
public class QqLoginInfo extends UserLoginRet {
    /**
     * Empty, not null, until a login fills it.
     */
    public String token = "";
    public long tokenExpire;
    public String payToken = "";
    public long payTokenExpire;
    public int errorCode;
    public long create_timestamp;
    public boolean hasAddictInstructions;
    /**
     * "" until set; applyTokenCheck keeps it when the server's channel is invalid.
     */
    private String regChannel = "";
    private int userType;

    /**
     * 1 when the server saw this account for the first time.
     */
    public int getUserType() {
        return userType;
    }

    public String getRegChannel() {
        return regChannel;
    }

    public void setRegChannel(String regChannel) {
        this.regChannel = regChannel;
    }

    /**
     * Takes what the server's token check adds to the login: user type, pf, pf_key and the
     * registration channel (an invalid one keeps the current).
     */
    public void applyTokenCheck(TokenCheckRet ret) {
        // Always overwritten, unlike the fields below.
        userType = ret.isFirst;
        // An empty pf or pf_key from the server keeps the current value.
        if (!StringUtil.isEmpty(ret.pf)) {
            pf = ret.pf;
        }
        if (!StringUtil.isEmpty(ret.pfKey)) {
            pf_key = ret.pfKey;
        }
        if (!SdkFramework.getInstance().isInvalidRegChannel(ret.regChannel)) {
            regChannel = ret.regChannel;
        }
    }

    @Override
    public String toString() {
        // Token values are left out; only their expiries are printed.
        return "QqLoginInfo{" + super.toString() + ", tokenExpire=" + tokenExpire + ", payTokenExpire=" + payTokenExpire
                + ", regChannel='" + regChannel + "'}";
    }
}
