package com.tencent.ysdk.shell;

public class WakeUpManager {

    /**
     * Lazily built singleton using double-checked locking; volatile keeps a half-built instance
     * from being seen.
     */
    private static volatile WakeUpManager instance;

    private TaskScheduler scheduler;

    private WakeUpManager() {
        scheduler = TaskScheduler.getInstance();
    }

    public static WakeUpManager getInstance() {
        if (instance == null) {
            synchronized (WakeUpManager.class) {
                if (instance == null) {
                    instance = new WakeUpManager();
                }
            }
        }
        return instance;
    }

    /**
     * Stores the wake time and count that WakeUpCondition reads on the next check.
     */
    void saveWakeUpInfo(int wakeCount) {
        Logger.d("YSDK WakeUp", "update wakeUp info " + wakeCount);
        PrefUtil.putLong("KEY_LAST_WAKE_TIME_STAMP", System.currentTimeMillis());
        PrefUtil.putInt("KEY_LAST_WAKE_COUNT", wakeCount);
    }

    public boolean wakeUp(WakeUpCondition condition) {
        Logger.d("YSDK WakeUp", "wakeUp");
        if (!condition.canWakeUp()) {
            return false;
        }

        // Saved before posting, so a task that fails still counts toward the limit.
        saveWakeUpInfo(condition.getWakeCount() + 1);
        wakeUpInner(condition);
        return true;
    }

    void wakeUpInner(WakeUpCondition condition) {
        Logger.d("YSDK WakeUp", "wakeUpInner");
        // Runs asynchronously through the scheduler, so wakeUp returning true does not mean the
        // wake-up task has finished.
        scheduler.submit(new WakeUpTask(condition.getWakeUpData()));
    }

}
