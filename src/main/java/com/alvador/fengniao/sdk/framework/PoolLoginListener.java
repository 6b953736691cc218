/*
 * Answered at most once per PoolSdkHelper.login call, with either verified info or a failure
 * message.
 */
package com.alvador.fengniao.sdk.framework;

/**
 * 登录的回调接口
 */
public interface PoolLoginListener {
    void onLoginSuccess(PoolLoginInfo info);

    void onLoginFailed(String msg);
}
