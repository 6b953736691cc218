package com.tencent.ysdk.shell;

import com.tencent.ysdk.module.user.UserListener;
import com.tencent.ysdk.module.user.UserLoginRet;
import com.tencent.ysdk.module.user.UserRelationRet;

/**
 * The user module's listener: hands results on to the game's listener and closes the login
 * chooser after a login started from it.
 */
public class UserLoginNotifier implements UserListener {
    private static final UserLoginNotifier INSTANCE = new UserLoginNotifier();

    private UserListener gameListener;

    public static UserLoginNotifier getInstance() {
        return INSTANCE;
    }

    /**
     * May be null; results are then dropped.
     */
    public void setGameListener(UserListener gameListener) {
        this.gameListener = gameListener;
    }

    /**
     * Ends the chooser first, whether or not a game listener is set.
     */
    public void notifyLogin(UserLoginRet ret) {
        Logger.info("YSDK_USER", "notifyLogin " + ret);
        LoginTrigger.getInstance().onLoginEnd();
        if (gameListener != null) {
            gameListener.OnLoginNotify(ret);
        }
    }

    @Override
    public void OnLoginNotify(UserLoginRet ret) {
        // The module's callback goes through notifyLogin, so both paths end the chooser.
        notifyLogin(ret);
    }

    @Override
    public void OnRelationNotify(UserRelationRet ret) {
        if (gameListener != null) {
            gameListener.OnRelationNotify(ret);
        }
    }
}
