package com.tencent.ysdk.shell;

/**
 * What the login chooser offers: login type bits (4 QQ, 8 WeChat, 16 phone) and whether it can be
 * closed.
 */
public class LoginDialogConfig {
    /**
     * Bits combine: 12 (4|8) offers QQ and WeChat, and 28 offers all three.
     */
    private final int loginType;
    private final boolean closeable;

    public LoginDialogConfig(int loginType, boolean closeable) {
        this.loginType = loginType;
        this.closeable = closeable;
    }

    public int getLoginType() {
        return loginType;
    }

    public boolean isCloseable() {
        return closeable;
    }
}
