package com.tencent.ysdk.shell;

import android.app.Activity;
import android.app.Dialog;

import java.lang.ref.WeakReference;

/**
 * Knows the open login chooser and whether a login was started from it, so that login's result
 * closes it.
 */
public class LoginTrigger {
    private static final LoginTrigger INSTANCE = new LoginTrigger();

    /**
     * Weak, so a closed chooser and its activity can be collected while this singleton lives.
     */
    private WeakReference<Dialog> chooser = new WeakReference<>(null);
    /**
     * Volatile because the click and the login's end may come on different threads.
     */
    private volatile boolean loginClicked;

    public static LoginTrigger getInstance() {
        return INSTANCE;
    }

    public void setChooser(Dialog dialog) {
        chooser = new WeakReference<>(dialog);
        // A click on an earlier chooser never closes this one.
        loginClicked = false;
    }

    public void onLoginClick() {
        loginClicked = true;
    }

    /**
     * Dismisses the chooser on its UI thread when a login started from it has ended.
     */
    public void onLoginEnd() {
        final Dialog dialog = chooser.get();
        if (!loginClicked || dialog == null) {
            return;
        }
        // Cleared first, so a repeated end for the same login does nothing.
        loginClicked = false;
        Activity owner = dialog.getOwnerActivity();
        // A chooser with no owner activity stays open, though the click is consumed.
        if (owner != null) {
            owner.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    dialog.dismiss();
                }
            });
        }
    }
}
