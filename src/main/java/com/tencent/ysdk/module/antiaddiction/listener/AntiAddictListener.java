package com.tencent.ysdk.module.antiaddiction.listener;

import com.tencent.ysdk.module.antiaddiction.model.AntiAddictRet;

public interface AntiAddictListener {
    /**
     * An instruction came with a login; called off the UI thread.
     */
    void onLoginLimitNotify(AntiAddictRet ret);
}
