package com.melbevel.wifishare;

import android.widget.TextView;

import be.mirenia.swiftp.FsSettings;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

/**
 * Starts the app under Robolectric as a phone on Wi-Fi would run it, taps the toggle, serves for
 * -Dseconds (default 60), then taps the toggle again and closes the home screen. Not part of the
 * test run: mvn -q test -Dtest=WifiShareLauncher -Dseconds=60
 */
@RunWith(RobolectricTestRunner.class)
public class WifiShareLauncher {

    @Test
    public void serve() throws Exception {
        RobolectricHost.connectWifi("HomeNet");
        RobolectricHost.bindStore();
        ActivityController<WifiShareHomeActivity> controller = Robolectric.buildActivity(WifiShareHomeActivity.class).setup();
        WifiShareHomeActivity home = controller.get();
        print(home);
        home.findViewById(R.id.toggle).performClick();
        RobolectricHost.runServices();
        print(home);
        long seconds = Long.getLong("seconds", 60);
        System.out.println("Serving " + FsSettings.getChrootDir() + " for " + seconds + " s");
        Thread.sleep(seconds * 1000);
        home.findViewById(R.id.toggle).performClick();
        RobolectricHost.runServices();
        controller.pause().stop().destroy();
        RobolectricHost.runServices();
        System.out.println("Stopped");
    }

    private static void print(WifiShareHomeActivity home) {
        System.out.println("-- home screen --");
        for (int id : new int[] {R.id.wifi_title, R.id.wifi_network, R.id.address, R.id.toggle}) {
            System.out.println(((TextView) home.findViewById(id)).getText());
        }
    }
}
