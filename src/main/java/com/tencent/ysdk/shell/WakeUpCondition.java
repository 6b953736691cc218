package com.tencent.ysdk.shell;

import android.content.Intent;

/**
 * Allows a wake-up while fewer than dailyLimit wake-ups happened within the last 24 hours.
 */
public class WakeUpCondition {
    private static final long DAY_MS = 24L * 60 * 60 * 1000;

    private final Intent wakeUpData;
    private final int dailyLimit;

    public WakeUpCondition(Intent wakeUpData, int dailyLimit) {
        this.wakeUpData = wakeUpData;
        this.dailyLimit = dailyLimit;
    }

    /**
     * The stored count, or 0 once the last wake-up is more than 24 hours old.
     */
    public int getWakeCount() {
        long lastWake = PrefUtil.getLong("KEY_LAST_WAKE_TIME_STAMP", 0L);
        // A wake-up exactly 24 hours old still counts. A clock set back keeps the stored count.
        if (System.currentTimeMillis() - lastWake > DAY_MS) {
            return 0;
        }
        return PrefUtil.getInt("KEY_LAST_WAKE_COUNT", 0);
    }

    public boolean canWakeUp() {
        // A dailyLimit of 0 or below never allows a wake-up.
        return getWakeCount() < dailyLimit;
    }

    public Intent getWakeUpData() {
        return wakeUpData;
    }
}
