/*
 * Declares the user-module operations YSDKApi calls: start-up, handling a wake-up intent, logout,
 * user-info queries, and login from a cloud, local or launch record or on request. Results go to
 * the listener given to setUserListener, so it should be set before any login starts.
 */
package com.tencent.ysdk.shell;

import android.content.Intent;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationListener;
import com.tencent.ysdk.module.user.WakeupRet;

/**
 * What YSDKApi asks of a platform's user module.
 */
public interface UserModuleApi {
    void init();

    WakeupRet handleIntent(Intent intent);

    void logout();

    void setUserListener(UserListener userListener);

    void queryUserInfo(UserRelationListener listener);

    UserLoginRet getLoginRecord();

    void loginWithCloudRecord(UserLoginRet userLoginRet);

    /**
     * SdkFramework.init calls this on QqUserModule with true when the user table's latest row has
     * an open id.
     */
    void loginWithLocalRecord(boolean isAuto);

    void loginNotSupported();

    /**
     * Activity results are forwarded here so a login started in another app can be completed.
     */
    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    void login();

    Object getSdkInstance();

    UserLoginRet getLaunchRet();

    void loginWithLaunchRecord();
}
