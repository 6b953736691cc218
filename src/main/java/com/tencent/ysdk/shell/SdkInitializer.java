package com.tencent.ysdk.shell;

/**
 * Steps run before the QQ SDK is set up and before each interactive login.
 */
public class SdkInitializer {
    /**
     * Opens the user database, so the module's first read of its login record finds it ready.
     */
    public static void prepareTencent() {
        // The first call creates ysdk.db and runs onCreate. Throws if DbManager.init has not run.
        DbManager.getInstance().getWritableDatabase();
    }

    /**
     * A new interactive login starts with no anti-addiction state of the previous one.
     */
    public static void prepareLogin() {
        AntiAddictHelper.getInstance().clearAntiAddict();
    }
}
