package com.tencent.ysdk.module.user;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * A user's profile as the platform gives it.
 */
public class PersonInfo {
    /**
     * Every field defaults to "", so an unset field reads as empty rather than null.
     */
    public String openId = "";
    public String userId = "";
    public String nickName = "";
    public String gender = "";
    public String pictureUrl = "";
    public String country = "";
    public String province = "";
    public String city = "";

    /**
     * The platform tells where the picture address came from; it is kept as given.
     */
    public void setPictureUrl(ePlatform platform, String url) {
        // The platform argument is not used; the URL is stored unchanged.
        this.pictureUrl = url;
    }
}
