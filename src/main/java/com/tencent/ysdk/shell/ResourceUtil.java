package com.tencent.ysdk.shell;

import com.tencent.ysdk.shell.framework.SdkFramework;

/**
 * Looks the app's resources up by name, as the SDK ships with no R class of its own; 0 when absent.
 */
public class ResourceUtil {
    public static int getId(String name) {
        return get(name, "id");
    }

    public static int getLayout(String name) {
        return get(name, "layout");
    }

    public static int getDrawable(String name) {
        return get(name, "drawable");
    }

    private static int get(String name, String type) {
        android.content.Context context = SdkFramework.getInstance().getResourceContext();
        // Names resolve in the resource context's package, e.g. getLayout("x") finds that
        // package's layout x. A lookup by name is slower than an R constant.
        return context.getResources().getIdentifier(name, type, context.getPackageName());
    }
}
