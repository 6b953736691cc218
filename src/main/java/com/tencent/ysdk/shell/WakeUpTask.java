/*
 * Launches a copy of a stored wake-up Intent from SdkFramework's application context, logging
 * rather than throwing when no activity matches it.
 */
package com.tencent.ysdk.shell;

import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.tencent.ysdk.shell.framework.SdkFramework;

/**
 * Starts the wake-up activity from the app context in a new task.
 */
public class WakeUpTask implements Runnable {
    private final Intent wakeUpData;

    public WakeUpTask(Intent wakeUpData) {
        this.wakeUpData = wakeUpData;
    }

    @Override
    public void run() {
        try {
            // Flagging a copy leaves the stored intent unchanged; NEW_TASK is needed because the
            // starting context is not an activity.
            Intent intent = new Intent(wakeUpData).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            SdkFramework.getInstance().getContext().startActivity(intent);
        } catch (ActivityNotFoundException e) {
            Logger.e("YSDK WakeUp", e);
        }
    }
}
