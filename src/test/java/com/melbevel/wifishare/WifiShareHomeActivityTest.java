/*
 * Drives WifiShareHomeActivity under Robolectric through launch, Wi-Fi status, the sharing toggle,
 * settings, the rating prompt and donations. Before each test, bindStore registers a
 * BillingStandIn for the billing bind. After each test, stopApp tears down a launched activity and
 * runs the service stops that follow, so no FTP server keeps its port into the next test.
 * Robolectric only records service starts and stops, so every tap goes through
 * RobolectricHost.runServices, and the FTP tests then reach the real server on loopback.
 */
package com.melbevel.wifishare;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Application;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.preference.EditTextPreference;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import be.mirenia.swiftp.FsApp;
import be.mirenia.swiftp.FsSettings;
import be.mirenia.swiftp.gui.FsPreferenceActivity;

import com.android.vending.billing.BillingStandIn;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.ConnectException;
import java.net.Socket;
import java.nio.file.Files;
import java.util.Arrays;

import org.apache.commons.net.ftp.FTPClient;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class WifiShareHomeActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private BillingStandIn store;
    /**
     * Null until launch; a test that tears the activity down itself sets it back to null so
     * stopApp does not do it twice.
     */
    private ActivityController<WifiShareHomeActivity> controller;
    private WifiShareHomeActivity home;

    @Before
    public void bindStore() {
        store = RobolectricHost.bindStore();
    }

    @After
    public void stopApp() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
            // Runs the stop that the activity requested while being destroyed, so a server still
            // sharing releases its port before the next test.
            RobolectricHost.runServices();
        }
    }

    private static void click(AlertDialog dialog, int which) {
        dialog.getButton(which).performClick();
        // Idling the main looper runs the dialog's click handlers, and anything they posted,
        // before the caller asserts.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void launch() {
        controller = Robolectric.buildActivity(WifiShareHomeActivity.class).setup();
        home = controller.get();
    }

    private void setCount(String key, int count) {
        app.getSharedPreferences("WifiShareHomeActivity", 0).edit().putInt(key, count).commit();
    }

    private static String text(View view) {
        return ((TextView) view).getText().toString();
    }

    private String text(int id) {
        return text(home.findViewById(id));
    }

    private void tap(int id) throws ClassNotFoundException {
        home.findViewById(id).performClick();
        // A click alone only records startService or stopService; runServices turns those records
        // into onStartCommand or onDestroy calls.
        RobolectricHost.runServices();
    }

    @Test
    public void launchOpensHomeScreenWithMenuAndServices() {
        launch();
        // The test expects launch to give FsApp the application context, which FsSettings needs
        // for every read.
        assertSame(app, FsApp.getAppContext());
        assertNotNull(home.findViewById(R.id.toggle));
        assertTrue(home.getSupportActionBar().isShowing());
        RoboMenu menu = new RoboMenu(home);
        home.onCreateOptionsMenu(menu);
        assertEquals(3, menu.size());
        assertNotNull(menu.findItem(R.id.action_donate));
        // The Crashlytics and analytics classes write to the log under their own tags, so these
        // asserts show that reporting started and that a screen hit named this activity.
        assertFalse(ShadowLog.getLogsForTag("Crashlytics").isEmpty());
        assertTrue(ShadowLog.getLogsForTag("GoogleAnalytics").get(0).msg
                .endsWith("screen=com.melbevel.wifishare.WifiShareHomeActivity"));
        assertNotNull(home.mService);
    }

    @Test
    public void withoutWifiTheToggleOpensWifiSettings() throws Exception {
        launch();
        assertEquals("Not connected to Wi-Fi", text(R.id.wifi_title));
        assertEquals(View.INVISIBLE, home.findViewById(R.id.address).getVisibility());
        assertEquals("Enable Wi-Fi", text(R.id.toggle));
        tap(R.id.toggle);
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(app).getNextStartedActivity().getAction());
        // Tapping the toggle without Wi-Fi is expected to open Wi-Fi settings and to request no
        // FTP service.
        assertNull(shadowOf(app).getNextStartedService());
    }

    @Test
    public void withWifiShowsNetworkAndAddress() {
        RobolectricHost.connectWifi("HomeNet");
        launch();
        assertEquals("Connected to", text(R.id.wifi_title));
        assertEquals("\"HomeNet\"", text(R.id.wifi_network));
        assertEquals("ftp://127.0.0.1:2121", text(R.id.address));
    }

    @Test
    public void toggleSharesTheFolderOverFtpUntilStopped() throws Exception {
        // Written before sharing starts; finding it in the listing shows that the server's home is
        // the external storage directory.
        Files.write(new File(Environment.getExternalStorageDirectory(), "hello.txt").toPath(), "hi".getBytes());
        RobolectricHost.connectWifi("HomeNet");
        launch();
        tap(R.id.toggle);
        assertEquals("Stop sharing", text(R.id.toggle));
        assertEquals(View.VISIBLE, home.findViewById(R.id.ll_addressInstructions).getVisibility());

        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", 2121);
        // A wrong password must be refused before the default user name and password succeed.
        assertFalse(ftp.login("user", "wrong"));
        assertTrue(ftp.login("user", "share"));
        // Passive mode has the client open each data connection to the server, so listings and
        // transfers do not need the server to connect back to the client.
        ftp.enterLocalPassiveMode();
        assertTrue(Arrays.asList(ftp.listNames()).contains("hello.txt"));
        ByteArrayOutputStream download = new ByteArrayOutputStream();
        assertTrue(ftp.retrieveFile("hello.txt", download));
        assertEquals("hi", download.toString());
        // Upload, folder creation and removal, and delete each need the WritePermission that
        // FsService gives the user.
        assertTrue(ftp.storeFile("up.txt", new ByteArrayInputStream("up".getBytes())));
        assertTrue(new File(Environment.getExternalStorageDirectory(), "up.txt").exists());
        assertTrue(ftp.makeDirectory("dir"));
        assertTrue(ftp.removeDirectory("dir"));
        assertTrue(ftp.deleteFile("hello.txt"));

        tap(R.id.toggle);
        assertEquals("Start sharing", text(R.id.toggle));
        assertEquals(View.GONE, home.findViewById(R.id.ll_addressInstructions).getVisibility());
        // The second tap stopped the service; its onDestroy stopped the server, so the port now
        // refuses connections.
        assertPortClosed(2121);
        tap(R.id.toggle);
        // Sharing is started again and the activity is destroyed without a toggle, to show that
        // closing the home screen also stops the server.
        controller.pause().stop().destroy();
        controller = null;
        RobolectricHost.runServices();
        assertPortClosed(2121);
    }

    private static void assertPortClosed(int port) {
        assertThrows(ConnectException.class, () -> new Socket("127.0.0.1", port).close());
    }

    private FsPreferenceActivity openSettings() {
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_settings));
        // Robolectric only records the settings intent, so the settings activity is built from it
        // here.
        return Robolectric.buildActivity(FsPreferenceActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
    }

    /** Enters a value in a setting's dialog as a user would, and tells whether it was saved. */
    private static boolean enter(FsPreferenceActivity settings, String key, String value) {
        EditTextPreference preference = (EditTextPreference) settings.findPreference(key);
        preference.performClick(settings.getPreferenceScreen());
        preference.getEditText().setText(value);
        click((AlertDialog) preference.getDialog(), DialogInterface.BUTTON_POSITIVE);
        // A refused value leaves the old text, so for portNum "80" the text stays "2121" and this
        // returns false.
        return value.equals(preference.getText());
    }

    @Test
    public void settingsAreSavedAndUsedByTheNextServerStart() throws Exception {
        RobolectricHost.connectWifi("HomeNet");
        launch();
        FsPreferenceActivity settings = openSettings();
        assertEquals("user", ((EditTextPreference) settings.findPreference("username")).getText());
        assertEquals("2121", ((EditTextPreference) settings.findPreference("portNum")).getText());
        assertTrue(enter(settings, "portNum", "2222"));
        assertTrue(enter(settings, "username", "alice"));
        // Pausing and resuming the home screen makes it show the address again, now with the saved
        // port.
        controller.pause().resume();
        assertEquals("ftp://127.0.0.1:2222", text(R.id.address));

        // The server is built only now, so it takes the new port and user; the password keeps its
        // default.
        tap(R.id.toggle);
        FTPClient ftp = new FTPClient();
        ftp.connect("127.0.0.1", 2222);
        assertTrue(ftp.login("alice", "share"));
    }

    @Test
    public void settingsRefuseValuesTheServerCannotUse() {
        launch();
        FsPreferenceActivity settings = openSettings();
        assertFalse(enter(settings, "username", ""));
        assertEquals("The user name must not be empty.", ShadowToast.getTextOfLatestToast());
        assertFalse(enter(settings, "password", ""));
        assertEquals("The password must not be empty.", ShadowToast.getTextOfLatestToast());
        assertFalse(enter(settings, "portNum", "80"));
        assertEquals("The port must be a whole number from 1024 to 65535.", ShadowToast.getTextOfLatestToast());
        assertEquals(2121, FsSettings.getPortNumber());
    }

    @Test
    public void rateOpensStorePageAndStopsTheFifthLaunchPrompt() throws Exception {
        // Four earlier launches make this the fifth, at which the test expects the rating prompt.
        setCount("launches", 4);
        launch();
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Enjoying WiFi Share?", shadowOf(ask).getTitle());
        click(ask, DialogInterface.BUTTON_POSITIVE);
        assertEquals("market://details?id=com.melbevel.wifishare",
                shadowOf(app).getNextStartedActivity().getDataString());

        stopApp();
        ShadowAlertDialog.reset();
        // 9 is a count at which rateWithoutStoreShowsToastAndAsksAgain sees the prompt again, so
        // no dialog here shows that rating ended the prompts.
        setCount("launches", 9);
        launch();
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    @Test
    public void rateWithoutStoreShowsToastAndAsksAgain() throws Exception {
        // With activity checks on, starting an intent that no activity resolves throws, as on a
        // device without the store app, so the market link fails.
        shadowOf(app).checkActivities(true);
        setCount("launches", 4);
        launch();
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_rate));
        assertEquals(" unable to find play app", ShadowToast.getTextOfLatestToast());
        click(ShadowAlertDialog.getLatestAlertDialog(), DialogInterface.BUTTON_NEUTRAL);

        stopApp();
        ShadowAlertDialog.reset();
        setCount("launches", 9);
        launch();
        assertNotNull(ShadowAlertDialog.getLatestAlertDialog());
    }

    private Dialog openDonate() throws InterruptedException {
        // Waits up to 500 times 10 ms, 5 s in all, for home.donate4 to be set, so the prices from
        // BillingStandIn are in place before the dialog opens.
        for (int i = 0; i < 500 && home.donate4 == null; i++) {
            Thread.sleep(10);
        }
        home.onOptionsItemSelected(new RoboMenuItem(R.id.action_donate));
        return ShadowDialog.getLatestDialog();
    }

    /** Passes the purchase screen's end, which the stand-in decided, on to the home screen. */
    private void passOnPurchase() {
        // BillingStandIn's pending intent started this PURCHASE intent. It carries the purchase's
        // result code, which goes to onActivityResult with the request code the activity used; a
        // missing extra reads as 0, RESULT_CANCELED.
        Intent purchase = shadowOf(app).getNextStartedActivity();
        assertEquals(BillingStandIn.PURCHASE, purchase.getAction());
        shadowOf(home).callOnActivityResult(shadowOf(home).getLastIntentSenderRequest().requestCode,
                purchase.getIntExtra(BillingStandIn.RESULT_CODE, 0), purchase);
    }

    @Test
    public void donateShowsPricesAndAnUnpaidPurchaseFails() throws Exception {
        launch();
        Dialog donate = openDonate();
        assertEquals("Donate $0.99", text(donate.findViewById(R.id.donate_one)));
        assertEquals("Donate $9.99", text(donate.findViewById(R.id.donate_four)));
        // The store has not been set paid, so this purchase comes back RESULT_CANCELED and the
        // screen is expected to report an error and log the data to Crashlytics.
        donate.findViewById(R.id.donate_two).performClick();
        passOnPurchase();
        assertEquals("Purchase error", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
        assertTrue(ShadowLog.getLogsForTag("Crashlytics").stream().anyMatch(log -> log.msg.startsWith("data=")));
    }

    @Test
    public void paidDonationThanksAndStopsTheFifthStartPrompt() throws Exception {
        RobolectricHost.connectWifi("HomeNet");
        // Four earlier enables make the tap below the fifth start, at which the support prompt is
        // expected.
        setCount("enables", 4);
        launch();
        tap(R.id.toggle);
        AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("Support WiFi Share", shadowOf(ask).getTitle());
        click(ask, DialogInterface.BUTTON_POSITIVE);

        // Set before the purchase, since BillingStandIn decides the result when the buy intent is
        // made.
        store.setPaid(true);
        ShadowDialog.getLatestDialog().findViewById(R.id.donate_three).performClick();
        passOnPurchase();
        assertEquals("Donation received", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());

        // Stops sharing so the next tap is another start; with the count at 9, no prompt appears
        // after a paid donation.
        tap(R.id.toggle);
        ShadowAlertDialog.reset();
        setCount("enables", 9);
        tap(R.id.toggle);
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
    }
}
