/*
 * Inflates the settings from R.xml.preferences and gives the user name, password and port entries
 * a change listener. The listener rejects a value that is empty after trimming, and for the port
 * anything outside 1024 to 65535, and shows a toast when it does. Returning false from the
 * listener makes the preference keep its old value, so FsSettings never reads a rejected one.
 */
package be.mirenia.swiftp.gui;

import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;
import android.widget.Toast;

import be.mirenia.swiftp.R;

/**
 * The server's settings screen. A value the server could not use is refused with a toast and
 * not saved.
 */
public class FsPreferenceActivity extends PreferenceActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before refuseIf, whose findPreference calls find nothing until the screen is
        // inflated.
        addPreferencesFromResource(R.xml.preferences);
        refuseIf("username", R.string.username_validation_error, false);
        refuseIf("password", R.string.password_validation_error, false);
        refuseIf("portNum", R.string.port_validation_error, true);
    }

    private void refuseIf(String key, final int errorId, final boolean isPort) {
        findPreference(key).setOnPreferenceChangeListener(new Preference.OnPreferenceChangeListener() {
            @Override
            public boolean onPreferenceChange(Preference preference, Object newValue) {
                String value = newValue.toString().trim();
                boolean valid = !value.isEmpty() && (!isPort || isPort(value));
                if (!valid) {
                    Toast.makeText(FsPreferenceActivity.this, errorId, Toast.LENGTH_LONG).show();
                }
                return valid;
            }
        });
    }

    private static boolean isPort(String value) {
        try {
            int port = Integer.parseInt(value);
            return port >= 1024 && port <= 65535;
        } catch (NumberFormatException e) {
            // Non-numbers, and numbers beyond int range such as 99999999999, end here.
            return false;
        }
    }
}
