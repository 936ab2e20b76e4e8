/*
 * Hands the application context to FsApp at startup and offers static helpers: a cache of
 * analytics trackers keyed by name, a screen-view reporter on top of it, and a lookup of the
 * installed version name.
 */
package com.melbevel.wifishare;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

import be.mirenia.swiftp.FsApp;

import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;

import java.util.HashMap;

public class WifiShareApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // The application context, unlike an activity's, lives as long as the process.
        FsApp.setContext(getApplicationContext());
    }

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";

    public enum TrackerName {

        APP_TRACKER, // Tracker used only in this app.
    }

    private static HashMap<TrackerName, Tracker> mTrackers = new HashMap<TrackerName, Tracker>();
    /**
     * Builds a tracker on the first request for a name and returns that same instance on later
     * calls.
     */
    public static Tracker getTracker(Context context, TrackerName trackerId) {
        if (!mTrackers.containsKey(trackerId)) {
            Tracker t = GoogleAnalytics.getInstance(context).newTracker(PROPERTY_ID);
            mTrackers.put(trackerId, t);

        }
        return mTrackers.get(trackerId);
    }

    /**
     * Sets the screen name on the shared tracker, then sends one app-view hit.
     */
    public static void track(Context caller, String name) {
        Tracker t = getTracker(caller, TrackerName.APP_TRACKER);
        t.setScreenName(name);
        t.send(new HitBuilders.AppViewBuilder().build());
    }

    public static String getVersionNumber(Context cnx) {
        String version;
        try {
            PackageInfo pinfo = cnx.getPackageManager().getPackageInfo(
                    cnx.getPackageName(), 0);
            version = pinfo.versionName;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            // A missing package yields the literal text "null" rather than a null reference.
            version = "null";
        }
        return version;
    }
}
