/*
 * Stand-in for the app store's in-app billing service (com.android.vending.billing.IInAppBillingService, the
 * interface the store app serves to bound apps; not part of the app). The store is absent here: asInterface
 * answers with a plain stand-in that answers unpaid. It lists the guide's products with their prices, knows
 * no purchase, and its purchase screen ends without a purchase. Only test code may put another service in.
 */
package com.android.vending.billing;

import android.app.ActivityThread;
import android.app.Instrumentation;
import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

public interface IInAppBillingService {

    int isBillingSupported(int apiVersion, String packageName, String type);

    /** Bundle with RESPONSE_CODE and DETAILS_LIST (product JSONs) for the SKUs listed under ITEM_ID_LIST. */
    Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle);

    /** Bundle with RESPONSE_CODE and BUY_INTENT, the store's purchase screen. */
    Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload);

    /** Bundle with RESPONSE_CODE, INAPP_PURCHASE_ITEM_LIST, INAPP_PURCHASE_DATA_LIST and INAPP_DATA_SIGNATURE_LIST. */
    Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken);

    /** What the store's purchase screen, started from a BUY_INTENT, hands back to the app. */
    Instrumentation.ActivityResult purchaseScreenResult(Intent buyIntent);

    class Stub {
        /** The service the store's binder stands for. */
        public static IInAppBillingService service = new UnpaidStore();

        public static IInAppBillingService asInterface(IBinder binder) {
            return service;
        }
    }

    /** The store as it answers here: the products are on sale, nothing is paid. */
    class UnpaidStore implements IInAppBillingService {
        public static final String ACTION_PURCHASE = "com.android.vending.billing.PURCHASE";

        /** The products on sale, SKU to price. */
        public final Map<String, String> products = new LinkedHashMap<>();

        public UnpaidStore() {
            products.put("fr.solrivo.louvre.full_package", "4,99 €");
            products.put("fr.solrivo.louvre.masterpiece_package", "2,99 €");
            products.put("fr.solrivo.louvre.paintings_package", "2,99 €");
        }

        @Override
        public int isBillingSupported(int apiVersion, String packageName, String type) {
            return apiVersion >= 3 && "inapp".equals(type) ? 0 : 3;
        }

        @Override
        public Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) {
            ArrayList<String> details = new ArrayList<>();
            ArrayList<String> skus = skusBundle.getStringArrayList("ITEM_ID_LIST");
            try {
                for (String sku : skus) {
                    if (products.containsKey(sku)) {
                        details.add(new JSONObject().put("productId", sku).put("type", type)
                                .put("price", products.get(sku)).toString());
                    }
                }
            } catch (JSONException e) {
                return response(6);
            }
            Bundle bundle = response(0);
            bundle.putStringArrayList("DETAILS_LIST", details);
            return bundle;
        }

        @Override
        public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
            if (!products.containsKey(sku)) {
                return response(4);
            }
            Intent intent = new Intent(ACTION_PURCHASE).putExtra("sku", sku).putExtra("developerPayload", developerPayload)
                    .putExtra("packageName", packageName);
            Bundle bundle = response(0);
            bundle.putParcelable("BUY_INTENT", PendingIntent.getActivity(ActivityThread.currentApplication(), 0, intent, PendingIntent.FLAG_IMMUTABLE));
            return bundle;
        }

        @Override
        public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
            Bundle bundle = response(0);
            bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<String>());
            bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", new ArrayList<String>());
            return bundle;
        }

        /** The payment is not made: the screen is left with USER_CANCELED. */
        @Override
        public Instrumentation.ActivityResult purchaseScreenResult(Intent buyIntent) {
            return new Instrumentation.ActivityResult(android.app.Activity.RESULT_CANCELED, new Intent().putExtra("RESPONSE_CODE", 1));
        }

        protected static Bundle response(int code) {
            Bundle bundle = new Bundle();
            bundle.putInt("RESPONSE_CODE", code);
            return bundle;
        }
    }
}
