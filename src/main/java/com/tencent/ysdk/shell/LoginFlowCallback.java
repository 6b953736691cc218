package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

/**
 * The outcomes of the anti-addiction and real-name check that follows a token check.
 */
public interface LoginFlowCallback {
    void onSuccess();

    void onAntiAddict(AntiAddictRet antiAddictRet);

    void onRealNameNotRegistered();

    void onRealNameNeeded();

    void onRetry(int retry);
}
