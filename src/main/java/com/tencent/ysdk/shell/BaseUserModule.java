package com.tencent.ysdk.shell;

/**
 * A platform's user module: initModule runs the platform's init, then its extra init.
 */
public abstract class BaseUserModule implements UserModuleApi {
    protected String platformName;

    /**
     * Order is fixed: the platform's init finishes before onInitExtra runs.
     */
    public void initModule() {
        Logger.info("YSDK_DOCTOR", "init " + platformName);
        init();
        onInitExtra();
    }

    protected abstract void onInitExtra();
}
