package be.mirenia.swiftp;

import android.content.Context;

/**
 * Holds the application context for the server classes, which have no context of their own.
 */
public class FsApp {
    private static Context sContext;

    public static void setContext(Context context) {
        sContext = context;
    }

    public static Context getAppContext() {
        return sContext;
    }
}
