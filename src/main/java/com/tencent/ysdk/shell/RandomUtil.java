/*
 * Returns a random int in [min, max] by rounding; max when max < min.
 */
package com.tencent.ysdk.shell;

public class RandomUtil {

    public static int randomInt(int min, int max) {
        if (max < min) {
            return max;
        }
        return (int) Math.round(Math.random() * (max - min) + min);
    }
}
