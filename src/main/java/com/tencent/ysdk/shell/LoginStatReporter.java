package com.tencent.ysdk.shell;

import com.tencent.ysdk.framework.common.ePlatform;

/**
 * Writes one log line per login start, with its kind (1 interactive, 2 auto, 4 launch, 7/8 local record).
 */
public class LoginStatReporter {
    public static void report(int retCode, String loginType, ePlatform platform) {
        // Only logged. loginType is text, e.g. "2" for an auto login.
        Logger.info("YSDK_STAT", "login start type=" + loginType + " platform=" + platform + " ret=" + retCode);
    }
}
