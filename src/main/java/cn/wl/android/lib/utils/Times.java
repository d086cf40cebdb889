/*
 * Returns the current wall-clock time as epoch milliseconds via System.currentTimeMillis.
 */
package cn.wl.android.lib.utils;

public class Times {
    public static long current() {
        return System.currentTimeMillis();
    }
}
