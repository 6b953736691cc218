package com.tencent.ysdk.module.user;

import java.util.ArrayList;
import java.util.List;

/**
 * Login result handed to the game: ret 0 is success, flag tells the reason otherwise.
 */
public class UserLoginRet {
    /**
     * ret and flag start at -1, so a new result counts as a failure until they are set.
     */
    public int ret = -1;
    public int flag = -1;
    public String msg = "";
    public int platform;
    public String open_id = "";
    public String pf = "";
    public String pf_key = "";
    /**
     * Not copied by the copy constructor; a copy starts with an empty list.
     */
    public List<UserToken> token = new ArrayList<>();
    private int loginType;

    public UserLoginRet() {
    }

    /**
     * Copies the result fields (not the tokens) of another result; null gives a default result.
     */
    public UserLoginRet(UserLoginRet other) {
        // With null, the copy keeps the defaults: ret -1, flag -1, empty strings.
        if (other != null) {
            ret = other.ret;
            flag = other.flag;
            msg = other.msg;
            platform = other.platform;
            open_id = other.open_id;
            pf = other.pf;
            pf_key = other.pf_key;
            loginType = other.loginType;
        }
    }

    /**
     * 0 interactive or launch login, 1 local-record login, 2 auto login.
     */
    public void setLoginType(int loginType) {
        this.loginType = loginType;
    }

    public int getLoginType() {
        return loginType;
    }

    /**
     * The value of the first token of the given type, or null.
     */
    public String getTokenValue(int type) {
        // The first match wins, so later tokens of the same type are ignored.
        for (UserToken t : token) {
            if (t.type == type) {
                return t.value;
            }
        }
        return null;
    }

    @Override
    public String toString() {
        // Leaves out pf, pf_key and the tokens.
        return "UserLoginRet{ret=" + ret + ", flag=" + flag + ", msg='" + msg + "', platform=" + platform
                + ", open_id='" + open_id + "', loginType=" + loginType + "}";
    }
}
