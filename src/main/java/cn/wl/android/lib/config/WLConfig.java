package cn.wl.android.lib.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;

/**
 * Library settings, set up once by the application before any screen runs.
 */
public class WLConfig {
    private static Context sContext;

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Context getContext() {
        return sContext;
    }

    /**
     * True for a debuggable build of the app.
     */
    public static boolean isDebug() {
        return (sContext.getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
    }
}
