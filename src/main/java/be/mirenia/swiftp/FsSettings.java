package be.mirenia.swiftp;

import android.content.Context;
import android.os.Environment;
import android.preference.PreferenceManager;

import java.io.File;

/**
 * The server's settings, read from the app's default shared preferences under the keys of
 * R.xml.preferences, with the defaults of be.mirenia.swiftp.R.
 */
public class FsSettings {

    private static String getString(String key, int defaultId) {
        Context context = FsApp.getAppContext();
        return PreferenceManager.getDefaultSharedPreferences(context).getString(key, context.getString(defaultId));
    }

    public static int getPortNumber() {
        return Integer.parseInt(getString("portNum", R.string.portnumber_default));
    }

    public static String getUserName() {
        return getString("username", R.string.username_default);
    }

    public static String getPassWord() {
        return getString("password", R.string.password_default);
    }

    /** The shared folder; an empty setting means the device's external storage. */
    public static File getChrootDir() {
        String dir = getString("chrootDir", R.string.chroot_default);
        return dir.isEmpty() ? Environment.getExternalStorageDirectory() : new File(dir);
    }
}
