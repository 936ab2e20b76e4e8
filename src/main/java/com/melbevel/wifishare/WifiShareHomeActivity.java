/*
 * Drives the main screen: it shows the Wi-Fi state and FTP address, starts and stops FsService
 * from one button, and sells four donation items. onCreate binds the billing service, and once it
 * connects a background thread fetches the four prices into fields that launchDonate later reads.
 * Purchase results come back through onActivityResult. Whether the server runs is tracked only in
 * isRunning, which toggle flips and onResume reads. Counters in this activity's private
 * preferences show a rating prompt on every fifth launch and a donation prompt on every fifth
 * enable, until the matching flag is stored.
 */
package com.melbevel.wifishare;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;
import android.support.v7.app.ActionBarActivity;
import android.text.format.Formatter;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import be.mirenia.swiftp.FsService;
import be.mirenia.swiftp.FsSettings;
import be.mirenia.swiftp.gui.FsPreferenceActivity;

import com.android.vending.billing.IInAppBillingService;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WifiShareHomeActivity extends ActionBarActivity {
    /**
     * Billing binder set by mServiceConn when the connection comes up and cleared to null on
     * disconnect; purchase and the price query call through it.
     */
    IInAppBillingService mService;

    /**
     * Localized price strings for the four SKUs, written by the background query thread and read
     * when the donate dialog builds its button labels; they stay null until a matching entry
     * arrives.
     */
    String donate1;
    String donate2;
    String donate3;
    String donate4;
    /**
     * In-memory record of whether this screen last started FsService; it starts false on each new
     * activity instance and changes only in toggle.
     */
    private boolean isRunning = false;

    ServiceConnection mServiceConn = new ServiceConnection() {


        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
        }

        @Override
        public void onServiceConnected(ComponentName name,
                                       IBinder service) {
            mService = IInAppBillingService.Stub.asInterface(service);

            // Prices are fetched only after the binder is available, since the query calls
            // straight into mService.
            getInAppPurchaseItems();
        }
    };


    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Crashlytics.start(this);
        setContentView(R.layout.main_activity);


        // The explicit package restricts the bind intent to the store app; BIND_AUTO_CREATE starts
        // that service if needed, and the result arrives later in mServiceConn.
        bindService(new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"), mServiceConn, BIND_AUTO_CREATE);

        WifiShareApplication.track(this, "com.melbevel.wifishare.WifiShareHomeActivity");

        // incLaunches stores and returns the new total, so the prompt fires on launches 5, 10, 15
        // and so on; askForRating itself does nothing once the rate flag is stored.
        if (incLaunches() % 5 == 0) {
            askForRating();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Instructions are hidden first and re-shown only when Wi-Fi is connected and the server
        // is marked running, so after a resume their visibility matches the current state.
        findViewById(R.id.ll_addressInstructions).setVisibility(View.GONE);
        if (!isWifiOn()) {
            Button b = (Button) findViewById(R.id.toggle);

            // With no Wi-Fi the button text changes and the address is hidden; toggle then opens
            // the Wi-Fi settings instead of starting the server.
            b.setText(R.string.enable_wifi);
            TextView tv = (TextView) findViewById(R.id.wifi_title);
            tv.setText(R.string.not_connected);
            findViewById(R.id.address).setVisibility(View.INVISIBLE);
        } else {
            TextView tv = (TextView) findViewById(R.id.wifi_network);
            tv.setText(getSsid());

            tv = (TextView) findViewById(R.id.wifi_title);
            tv.setText(R.string.connected_to);
            if (isRunning) {
                findViewById(R.id.ll_addressInstructions).setVisibility(View.VISIBLE);
            }
            // Fills and shows the address view that the other branch hides.
            setConnectionText();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Stopping FsService here ties the server's lifetime to this activity, and unbinding
        // releases the billing connection made in onCreate.
        Intent intent = new Intent(this, FsService.class);
        stopService(intent);

        unbindService(mServiceConn);
    }


    /**
     * Queries details for the four donation SKUs on a new thread, since getSkuDetails is a
     * blocking binder call, and copies each returned price into the matching field.
     */
    private void getInAppPurchaseItems() {

        Thread r = new Thread() {
            @Override
            public void run() {
                ArrayList<String> skuList = new ArrayList<String>();
                skuList.add("donate1");
                skuList.add("donate2");
                skuList.add("donate3");
                skuList.add("donate4");
                Bundle querySkus = new Bundle();
                querySkus.putStringArrayList("ITEM_ID_LIST", skuList);
                Bundle skuDetails = null;
                try {
                    // Arguments are billing API version 3, this package, the in-app item type and
                    // the SKU list bundle.
                    skuDetails = mService.getSkuDetails(3,
                                    getPackageName(), "inapp", querySkus);


                    int response = skuDetails.getInt("RESPONSE_CODE");
                    // Zero is the billing API's success code; any other value leaves all four
                    // prices untouched.
                    if (response == 0) {
                        ArrayList<String> responseList
                                = skuDetails.getStringArrayList("DETAILS_LIST");

                        // Each entry is a JSON string; a product id outside the four known SKUs is
                        // ignored, and a parse error ends the loop and leaves later prices unset.
                        for (String thisResponse : responseList) {
                            JSONObject object = new JSONObject(thisResponse);
                            String sku = object.getString("productId");
                            String price = object.getString("price");
                            if (sku.equals("donate1")) {
                                donate1 = price;
                            } else if (sku.equals("donate2")) {
                                donate2 = price;
                            } else if (sku.equals("donate3")) {
                                donate3 = price;
                            } else if (sku.equals("donate4")) {
                                donate4 = price;
                            }
                        }
                    }
                } catch (RemoteException e) {
                    e.printStackTrace();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

        };
        r.start();
    }


    /**
     * Builds the address line from the current Wi-Fi IP and the configured FTP port.
     */
    private void setConnectionText() {
        TextView tv = (TextView) findViewById(R.id.address);
        tv.setVisibility(View.VISIBLE);

        WifiManager wifiMgr = (WifiManager) getSystemService(WIFI_SERVICE);
        WifiInfo wifiInfo = wifiMgr.getConnectionInfo();

        int ip = wifiInfo.getIpAddress();
        // getIpAddress packs the address with the first octet in the low byte, and formatIpAddress
        // reads it that way, so 0x0101A8C0 becomes 192.168.1.1.
        String ipAddress = Formatter.formatIpAddress(ip);

        tv.setText("ftp://" + ipAddress + ":" + FsSettings.getPortNumber());
    }

    private String getSsid() {
        return getWifiInfo().getSSID();
    }
    private WifiInfo getWifiInfo() {
        WifiManager wifiManager = (WifiManager) getSystemService(WIFI_SERVICE);

        return wifiManager.getConnectionInfo();
    }
    /**
     * Treats a null SSID and the two placeholder strings as not connected; any other SSID counts
     * as connected.
     */
    private boolean isWifiOn() {
        String ssid = getWifiInfo().getSSID();

        if (ssid != null && !ssid.equals("<unknown ssid>") && !ssid.equals("0x")) {
            return true;
        }

        return false;
    }



    /**
     * Click handler for the toggle button: without Wi-Fi it only opens the system Wi-Fi settings
     * and leaves isRunning alone; otherwise it starts or stops FsService based on isRunning,
     * updates the button and instructions, then flips the flag.
     */
    public void toggle(View v) {

        if (!isWifiOn()) {
            Intent intent = new Intent(android.provider.Settings.ACTION_WIFI_SETTINGS);
            startActivity(intent);
        } else {
            Intent intent = new Intent(this, FsService.class);
            if (!isRunning) {
                startService(intent);
                TextView btn = (TextView) findViewById(R.id.toggle);
                btn.setText(R.string.enable);
                findViewById(R.id.ll_addressInstructions).setVisibility(View.VISIBLE);
                WifiShareApplication.track(this, "com.melbevel.wifishare.WifiShareHomeActivity.enable");

                // Counts server starts only; every fifth start offers the donation prompt, which
                // returns at once if a donation or refusal is already stored.
                if (incWifiEnables() % 5 == 0) {
                    askForDonation();
                }

            } else {
                stopService(intent);
                TextView btn = (TextView) findViewById(R.id.toggle);
                btn.setText(R.string.disable);
                findViewById(R.id.ll_addressInstructions).setVisibility(View.GONE);
                WifiShareApplication.track(this, "com.melbevel.wifishare.WifiShareHomeActivity.disable");
            }

            // The flip comes after the branch, so the branch tests the state from before this
            // click.
            isRunning = !isRunning;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.main_menu, menu);
        return true;
    }

    /**
     * Opens this app's store page through a market URI; the rate flag is stored only when an
     * activity handled the intent, so a failed launch leaves future prompts enabled.
     */
    private void launchMarket() {
        Uri uri = Uri.parse("market://details?id=" + getPackageName());
        Intent myAppLinkToMarket = new Intent(Intent.ACTION_VIEW, uri);
        try {
            startActivity(myAppLinkToMarket);
            WifiShareApplication.track(this, "com.melbevel.wifishare.WifiShareHomeActivity.rate");
            userRated();
        } catch (ActivityNotFoundException e) {
            Toast.makeText(this, " unable to find play app", Toast.LENGTH_LONG).show();
            WifiShareApplication.track(this, "com.melbevel.wifishare.WifiShareHomeActivity.ratefail");
        }
    }

    /**
     * Settings, rate and donate are handled here and reported as consumed; any other item falls
     * back to the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean acted = true;
        int id = item.getItemId();

        if (id == R.id.action_settings) {
            Intent i = new Intent(this, FsPreferenceActivity.class);
            startActivity(i);
        } else if (id == R.id.action_rate) {
            launchMarket();
        } else if (id == R.id.action_donate) {
            launchDonate();
        } else {
            acted = super.onOptionsItemSelected(item);
        }
        return acted;
    }

    /**
     * Shows a dialog with one button per SKU, labelled with the prices from the background query
     * through the donate_x format string; each button calls purchase with its own SKU.
     */
    private void launchDonate() {

        final Dialog dialog = new Dialog(this);
        dialog.setContentView(R.layout.donate);
        dialog.setTitle(getString(R.string.action_donate));

        ((Button) dialog.findViewById(R.id.donate_one)).setText(String.format(getString(R.string.donate_x), donate1));
        ((Button) dialog.findViewById(R.id.donate_two)).setText(String.format(getString(R.string.donate_x), donate2));
        ((Button) dialog.findViewById(R.id.donate_three)).setText(String.format(getString(R.string.donate_x), donate3));
        ((Button) dialog.findViewById(R.id.donate_four)).setText(String.format(getString(R.string.donate_x), donate4));

        dialog.findViewById(R.id.donate_one).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase("donate1");
            }
        });

        dialog.findViewById(R.id.donate_two).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase("donate2");
            }
        });

        dialog.findViewById(R.id.donate_three).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase("donate3");
            }
        });

        dialog.findViewById(R.id.donate_four).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                purchase("donate4");
            }
        });

        dialog.show();

        WifiShareApplication.track(this, "com.melbevel.wifishare.WifiShareHomeActivity.donate");
    }

    /**
     * Requests a buy intent for the given SKU and launches it; the outcome is delivered to
     * onActivityResult under request code 1001.
     */
    private void purchase(String what) {
        try {
            // A fresh random UUID is sent as the developer payload, so each attempt carries a
            // distinct value.
            Bundle bundle = mService.getBuyIntent(3, getPackageName(),
                    what, "inapp", UUID.randomUUID().toString());
            PendingIntent pendingIntent = bundle.getParcelable("BUY_INTENT");


            // The empty Intent and three zeros supply no fill-in data and no extra intent flags.
            startIntentSenderForResult(pendingIntent.getIntentSender(),
                    1001, new Intent(), 0, 0, 0);
        } catch (RemoteException e) {
            e.printStackTrace();
        } catch (IntentSender.SendIntentException e) {
            e.printStackTrace();
        }
    }


    /**
     * Handles the return from the purchase flow without checking the request code: RESULT_OK is
     * treated as a completed donation, and any other result as a failure.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {


        // data can be null when the purchase flow is cancelled
        int responseCode = data != null ? data.getIntExtra("RESPONSE_CODE", 0) : 0;
        String purchaseData = data != null ? data.getStringExtra("INAPP_PURCHASE_DATA") : null;
        String dataSignature = data != null ? data.getStringExtra("INAPP_DATA_SIGNATURE") : null;

        if (resultCode == RESULT_OK) {


            try {
                // The purchase data must parse as JSON with a productId; if it does not, the
                // exception is printed and neither the thank-you dialog nor the donated flag
                // follows.
                JSONObject jo = new JSONObject(purchaseData);
                String sku = jo.getString("productId");

                new AlertDialog.Builder(this)
                        .setTitle(R.string.donation_received)
                        .setMessage(R.string.thank_you_so_much)
                        .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        })
                        .setIcon(android.R.drawable.ic_dialog_info)
                        .show();

                WifiShareApplication.track(this, "com.melbevel.wifishare.WifiShareHomeActivity.donated");
                // Storing the flag stops askForDonation from showing its prompt again.
                userDonated();

            } catch (JSONException e) {
                e.printStackTrace();
            }

        } else {
            new AlertDialog.Builder(this)
                    .setTitle(R.string.purchase_error)
                    .setMessage(R.string.please_try_again)
                    .setPositiveButton(R.string.OK, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_alert)
                    .show();

            WifiShareApplication.track(this, "com.melbevel.wifishare.WifiShareHomeActivity.donationfail");

            // The failure is logged to Crashlytics with both codes and the returned intent as a
            // URI string, then reported as a non-fatal exception.
            Crashlytics.log("requestCode=" + requestCode);
            Crashlytics.log("resultCode=" + resultCode);
            Crashlytics.log("data=" + new Gson().toJson(data == null ? null : data.toUri(0)));

            Crashlytics.logException(new Exception("Donation Failed!"));
        }
    }


    /**
     * Preferences come from getPreferences, so they are private to this activity; a stored value
     * above zero means the user rated or refused.
     */
    private boolean didRate() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        int rate = sp.getInt("rate", 0);
        return rate > 0;
    }
    /**
     * commit writes synchronously, so the flag is saved before this method returns.
     */
    private void userRated() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("rate", 1);
        edit.commit();
    }


    private boolean didDonate() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        int donate = sp.getInt("donate", 0);
        return donate > 0;
    }
    private void userDonated() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("donate", 1);
        edit.commit();
    }


    /**
     * Read, increment, write, return: the first call yields 1, so no prompt appears until the
     * fifth launch.
     */
    private int incLaunches() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        int launches = sp.getInt("launches", 0);
        launches++;
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("launches", launches);
        edit.commit();
        return launches;
    }

    /**
     * Same counter pattern under the enables key, counting server starts from toggle.
     */
    private int incWifiEnables() {
        SharedPreferences sp = getPreferences(MODE_PRIVATE);
        int enables = sp.getInt("enables", 0);
        enables++;
        SharedPreferences.Editor edit = sp.edit();
        edit.putInt("enables", enables);
        edit.commit();
        return enables;
    }





    /**
     * Shown only while no rate flag exists: Rate opens the store page, which sets the flag if it
     * launches; Later changes nothing, so the prompt returns at the next multiple of five; Never
     * stores the flag without opening the store.
     */
    private void askForRating() {
        if (!didRate()) {
            WifiShareApplication.track(this, "com.melbevel.wifishare.WifiShareHomeActivity.asktorate");
            new AlertDialog.Builder(this)
                    .setTitle(R.string.ask_rate_title)
                    .setMessage(R.string.ask_rate)
                    .setPositiveButton(R.string.rate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchMarket();
                            dialog.dismiss();
                            WifiShareApplication.track(WifiShareHomeActivity.this, "com.melbevel.wifishare.WifiShareHomeActivity.yestorate");
                        }
                    })
                    .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            WifiShareApplication.track(WifiShareHomeActivity.this, "com.melbevel.wifishare.WifiShareHomeActivity.latertorate");
                        }
                    })
                    .setNegativeButton(R.string.never, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userRated();
                            dialog.dismiss();
                            WifiShareApplication.track(WifiShareHomeActivity.this, "com.melbevel.wifishare.WifiShareHomeActivity.nevertorate");
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }
    }


    /**
     * Mirrors askForRating for donations, but Donate only opens the donation dialog; the flag is
     * set by a successful purchase in onActivityResult or by Never.
     */
    private void askForDonation() {
        if (!didDonate()) {
            WifiShareApplication.track(this, "com.melbevel.wifishare.WifiShareHomeActivity.asktodonate");
            new AlertDialog.Builder(this)
                    .setTitle(R.string.ask_donate_title)
                    .setMessage(R.string.donate_rate)
                    .setPositiveButton(R.string.donate, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            launchDonate();
                            dialog.dismiss();
                            WifiShareApplication.track(WifiShareHomeActivity.this, "com.melbevel.wifishare.WifiShareHomeActivity.yestodonate");
                        }
                    })
                    .setNeutralButton(R.string.later, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            WifiShareApplication.track(WifiShareHomeActivity.this, "com.melbevel.wifishare.WifiShareHomeActivity.latertodonate");
                        }
                    })
                    .setNegativeButton(R.string.never, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            userDonated();
                            dialog.dismiss();
                            WifiShareApplication.track(WifiShareHomeActivity.this, "com.melbevel.wifishare.WifiShareHomeActivity.nevertodonate");
                        }
                    })
                    .setIcon(android.R.drawable.ic_dialog_info)
                    .show();
        }
    }
}
