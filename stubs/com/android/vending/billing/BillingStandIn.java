package com.android.vending.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the store's billing service, bound in its place by whoever hosts the app. It sells
 * the products (SKU to price) it is given. Every purchase ends unpaid unless a test has called
 * setPaid(true).
 *
 * The store's purchase screen is not there: BUY_INTENT starts an intent with the action PURCHASE
 * that already carries the purchase's end, its RESULT_CODE and the result's extras, for the host
 * to pass on to the activity that asked.
 */
public class BillingStandIn extends IInAppBillingService.Stub {
    public static final String PURCHASE = "com.android.vending.billing.PURCHASE";
    public static final String RESULT_CODE = "RESULT_CODE";

    private final Context context;
    private final Map<String, String> prices;
    private boolean paid = false;

    public BillingStandIn(Context context, Map<String, String> prices) {
        this.context = context;
        this.prices = prices;
    }

    public void setPaid(boolean paid) {
        this.paid = paid;
    }

    @Override
    public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
        ArrayList<String> details = new ArrayList<String>();
        try {
            for (String sku : skusBundle.getStringArrayList("ITEM_ID_LIST")) {
                if (prices.containsKey(sku)) {
                    details.add(new JSONObject().put("productId", sku).put("price", prices.get(sku)).toString());
                }
            }
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putStringArrayList("DETAILS_LIST", details);
        return answer;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
                               String developerPayload) {
        Intent purchase = new Intent(PURCHASE).putExtra("RESPONSE_CODE", 0);
        if (paid) {
            try {
                purchase.putExtra(RESULT_CODE, Activity.RESULT_OK).putExtra("INAPP_PURCHASE_DATA",
                        new JSONObject().put("productId", sku).put("developerPayload", developerPayload).toString());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        } else {
            purchase.putExtra(RESULT_CODE, Activity.RESULT_CANCELED);
        }
        Bundle answer = new Bundle();
        answer.putInt("RESPONSE_CODE", 0);
        answer.putParcelable("BUY_INTENT", PendingIntent.getActivity(context, 0, purchase,
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE));
        return answer;
    }
}
