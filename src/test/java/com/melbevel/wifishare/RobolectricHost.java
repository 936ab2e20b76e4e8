package com.melbevel.wifishare;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.android.vending.billing.BillingStandIn;

import java.net.InetAddress;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;
import org.robolectric.shadows.ShadowWifiInfo;

/**
 * Does the part of the Android host that Robolectric leaves to its caller: a connected Wi-Fi
 * network on this machine's loopback address, the billing stand-in bound in the store's place,
 * and the services that the app starts and stops, run.
 */
final class RobolectricHost {
    private static final Map<ComponentName, ServiceController<? extends Service>> services = new HashMap<>();

    static void connectWifi(String ssid) {
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID(ssid);
        shadowOf(info).setInetAddress(InetAddress.getLoopbackAddress());
        Application app = RuntimeEnvironment.getApplication();
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
    }

    static BillingStandIn bindStore() {
        Map<String, String> prices = new LinkedHashMap<>();
        prices.put("donate1", "$0.99");
        prices.put("donate2", "$1.99");
        prices.put("donate3", "$4.99");
        prices.put("donate4", "$9.99");
        Application app = RuntimeEnvironment.getApplication();
        BillingStandIn store = new BillingStandIn(app, prices);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(
                new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending"),
                new ComponentName("com.android.vending", "InAppBillingService"), store);
        return store;
    }

    /** Creates and starts each service the app has started since the last call, and destroys each it has stopped. */
    static void runServices() throws ClassNotFoundException {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        for (Intent intent; (intent = app.getNextStartedService()) != null; ) {
            ComponentName name = intent.getComponent();
            if (name == null) {
                continue; // the store's billing service, bound in its place by bindStore
            }
            if (!services.containsKey(name)) {
                Class<? extends Service> type = Class.forName(name.getClassName()).asSubclass(Service.class);
                services.put(name, Robolectric.buildService(type, intent).create());
            }
            services.get(name).startCommand(0, 1);
        }
        for (Intent intent; (intent = app.getNextStoppedService()) != null; ) {
            ServiceController<? extends Service> service = services.remove(intent.getComponent());
            if (service != null) {
                service.destroy();
            }
        }
    }
}
