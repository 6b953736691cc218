/*
 * A Runnable that posts a QQ login's token to the YSDK server's /auth/check endpoint and hands the
 * parsed TokenCheckRet to its callback. Create it with the login type and login info, optionally
 * set the retry count, then run it. It belongs off the UI thread, because the post waits for the
 * answer.
 */
package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;
import com.tencent.ysdk.shell.framework.SdkFramework;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Has the YSDK server check a QQ login's access token; a network failure is tried again retryCount
 * more times. The callback gets a TokenCheckRet.
 */
public class AsyncLoginTask implements Runnable {
    private final int loginType;
    private final QqLoginInfo loginRet;
    private final ResultCallback callback;
    /**
     * Defaults to 0, which gives a single attempt.
     */
    private int retryCount;

    public AsyncLoginTask(int loginType, QqLoginInfo loginRet, ResultCallback callback) {
        this.loginType = loginType;
        this.loginRet = loginRet;
        this.callback = callback;
    }

    public void setRetryCount(int retryCount) {
        this.retryCount = retryCount;
    }

    @Override
    public void run() {
        LoginRequest request = new LoginRequest();
        request.openId = loginRet.open_id;
        request.token = loginRet.token;
        request.tokenType = "access_token";
        request.expireTime = (int) loginRet.tokenExpire;
        request.platform = ePlatform.QQ;

        Map<String, String> form = new LinkedHashMap<>();
        form.put("openid", request.openId);
        form.put("token", request.token);
        form.put("token_type", request.tokenType);
        form.put("expire", String.valueOf(request.expireTime));
        // Sends "qq", the lower-cased enum name.
        form.put("platform", request.platform.name().toLowerCase());
        form.put("login_type", String.valueOf(loginType));
        form.put("appid", SdkFramework.getInstance().getAppKey());
        form.put("channel", SdkFramework.getInstance().getChannel());

        TokenCheckRet ret;
        int tries = 0;
        // Each attempt parses into a fresh TokenCheckRet. Only NETWORK_ERROR repeats: with
        // retryCount 2 and network errors every time, tries goes 0, 1, 2 and three attempts run,
        // while any other error stops at once.
        do {
            ret = new TokenCheckRet();
            ret.parse(BaseHttpConnection.open(SdkFramework.getInstance().getServerUrl() + "/auth/check").post(form));
        } while (ret.errorCode == BaseResponse.NETWORK_ERROR && tries++ < retryCount);
        Logger.info("YSDK_USER_QQ", "token check " + ret);
        // Called once on the running thread, with the last attempt's result.
        callback.onResult(ret);
    }
}
