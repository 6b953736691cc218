/*
 * Checks that OppoCutoutHelper reports a cutout only when the package manager has the feature, and
 * that it reads the cutout from the system property with axes swapped by orientation.
 */
package com.tencent.ysdk.shell;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Rect;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class OppoCutoutHelperTest {
    @Test
    public void cutoutNeedsFeatureAndFollowsOrientation() {
        Context context = RuntimeEnvironment.getApplication();
        // The property is set first, so the only difference in the next two calls is the feature
        // flag.
        ShadowSystemProperties.override("ro.oppo.screen.heteromorphism", "10,20:30,40");
        // Without the feature the property is ignored.
        assertNull(new OppoCutoutHelper().getCutout(context));
        shadowOf(context.getPackageManager()).setSystemFeature("com.oppo.feature.screen.heteromorphism", true);
        // In the default portrait configuration "10,20:30,40" becomes Rect(20, 10, 40, 30).
        assertEquals(new Rect(20, 10, 40, 30), new OppoCutoutHelper().getCutout(context));
        RuntimeEnvironment.setQualifiers("+land");
        // After switching to landscape the same numbers map straight to Rect(10, 20, 30, 40).
        assertEquals(new Rect(10, 20, 30, 40), new OppoCutoutHelper().getCutout(context));
    }
}
