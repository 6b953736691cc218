/*
 * Reports the screen notch on devices that advertise the heteromorphism screen feature, reading
 * the notch corners from a system property through reflection and mapping them into a Rect for the
 * current orientation. Reflection failures reach the caller as checked exceptions.
 */
package com.tencent.ysdk.shell;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Rect;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class OppoCutoutHelper extends BaseCutoutHelper {

    /**
     * SystemProperties is hidden platform API, so it is reached by class name; a missing class or
     * method throws to the caller.
     */
    private static String readOppoScreenProperty() throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {

        // 通过反射读取系统属性
        Class<?> systemPropertyClazz = Class.forName("android.os.SystemProperties");
        Method getPropertyMethod = systemPropertyClazz.getMethod("get", String.class);
        // get is static: SystemProperties has no public constructor
        return (String) getPropertyMethod.invoke(null, "ro.oppo.screen.heteromorphism");
    }

    @Override
    protected Rect getCutoutRect(Context context) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException {

        // The value must look like "a,b:c,d"; without a ':' or a second number in either pair, the
        // split indexing throws ArrayIndexOutOfBoundsException.
        String ret = readOppoScreenProperty();
        if (!TextUtils.isEmpty(ret)) {
            String[] split = ret.split(":");
            String[] first = split[0].split(",");
            String[] second = split[1].split(",");
            int orientation = ScreenUtil.getOrientation(context);
            Rect result = new Rect();
            // Landscape keeps the x,y order; portrait swaps each pair. Any other value returns an
            // all-zero Rect.
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                result.left = ParseUtil.parseInt(first[0], 0);
                result.top = ParseUtil.parseInt(first[1], 0);
                result.right = ParseUtil.parseInt(second[0], 0);
                result.bottom = ParseUtil.parseInt(second[1], 0);

            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                // For example, "10,20:30,40" in portrait gives left 20, top 10, right 40,
                // bottom 30.
                result.left = ParseUtil.parseInt(first[1], 0);
                result.top = ParseUtil.parseInt(first[0], 0);
                result.right = ParseUtil.parseInt(second[1], 0);
                result.bottom = ParseUtil.parseInt(second[0], 0);
            }
            return result;
        }
        // An empty or null property gives null, unlike the all-zero Rect returned for an unknown
        // orientation.
        return null;
    }


    @Override
    protected boolean hasCutout(Context context) {
        // Asks PackageManager for the feature flag and does not read the property.
        return context.getPackageManager().hasSystemFeature("com.oppo.feature.screen.heteromorphism");
    }
}
