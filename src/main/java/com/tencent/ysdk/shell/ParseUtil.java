package com.tencent.ysdk.shell;

public final class ParseUtil {

    /**
     * Parses the trimmed text; returns defValue when it is null or not an int.
     */
    public static int parseInt(String text, int defValue) {
        if (text == null) {
            return defValue;
        }
        try {
            // " 42 " gives 42; "4.2", "" and "3000000000" (overflow) give defValue.
            return Integer.parseInt(text.trim());
        } catch (NumberFormatException e) {
            return defValue;
        }
    }
}
