/*
 * Checks that WakeUpManager.wakeUp allows a condition's daily limit of 2 and counts the wakes on
 * the condition. The count restarts once the stored last-wake timestamp is over a day old, and the
 * condition's intent is started as a new-task activity.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import com.prinetro.fire233.StandIn;
import com.tencent.ysdk.shell.framework.SdkFramework;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WakeUpManagerTest {
    @Test
    public void wakesUpUntilDailyLimitAndStartsActivity() {
        // The framework is given an activity before the manager is used.
        SdkFramework.getInstance().init(Robolectric.buildActivity(Activity.class).create().get());
        Application app = RuntimeEnvironment.getApplication();
        WakeUpCondition condition = new WakeUpCondition(new Intent("wake.ACTION"), 2);
        assertTrue(WakeUpManager.getInstance().wakeUp(condition));
        assertTrue(WakeUpManager.getInstance().wakeUp(condition));
        // The third wake on the same day is refused and the count stays at the limit of 2.
        assertFalse(WakeUpManager.getInstance().wakeUp(condition));
        assertEquals(2, condition.getWakeCount());
        // a day later the count starts again
        PrefUtil.putLong("KEY_LAST_WAKE_TIME_STAMP", System.currentTimeMillis() - 25 * 3600 * 1000L);
        assertTrue(WakeUpManager.getInstance().wakeUp(condition));
        assertEquals(1, condition.getWakeCount());
        // The activity start is awaited rather than checked at once, since it may happen after
        // wakeUp returns.
        StandIn.await(() -> shadowOf(app).peekNextStartedActivity() != null);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals("wake.ACTION", started.getAction());
        // The started intent must carry FLAG_ACTIVITY_NEW_TASK.
        assertTrue((started.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
