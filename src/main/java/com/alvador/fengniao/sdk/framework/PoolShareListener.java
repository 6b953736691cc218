package com.alvador.fengniao.sdk.framework;

/**
 * 分享的回调接口
 */
public interface PoolShareListener {

    /**
     * 取消
     */
    void onCancel();

    /**
     * 错误
     */
    void onError();

    /**
     * 成功
     */
    void onComplete();

}
