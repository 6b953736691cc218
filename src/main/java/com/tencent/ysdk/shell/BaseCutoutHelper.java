package com.tencent.ysdk.shell;

import android.content.Context;
import android.graphics.Rect;

import java.lang.reflect.InvocationTargetException;

/**
 * Reads a vendor's screen cutout; subclasses read it through reflection.
 */
public abstract class BaseCutoutHelper {

    /**
     * Every checked exception listed here extends ReflectiveOperationException, so getCutout's
     * single catch covers them all.
     */
    protected abstract Rect getCutoutRect(Context context) throws ClassNotFoundException, IllegalAccessException,
            InstantiationException, NoSuchMethodException, InvocationTargetException;

    protected abstract boolean hasCutout(Context context);

    /**
     * Returns null when there is no cutout or reading it fails.
     */
    public Rect getCutout(Context context) {
        // Asked first, so the reflective read runs only when the device reports a cutout.
        if (!hasCutout(context)) {
            return null;
        }
        try {
            return getCutoutRect(context);
        } catch (ReflectiveOperationException e) {
            Logger.e("YSDK Cutout", e);
            return null;
        }
    }
}
