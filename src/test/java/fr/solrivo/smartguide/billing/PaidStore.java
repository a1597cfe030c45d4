/*
 * Fake in-app billing service for tests: purchaseScreenResult plays the store's purchase screen,
 * building a purchase JSON from the buy intent's extras, storing it with its SKU and answering
 * RESULT_OK with response code 0. getPurchases then reports everything stored that way. owning
 * replays that screen for one SKU, so a test can start with that SKU already bought.
 */
package fr.solrivo.smartguide.billing;

import android.app.Activity;
import android.app.Instrumentation;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Test-only store that takes the payment: its purchase screen records the purchase, and it lists the
 * purchases made.
 */
public class PaidStore extends IInAppBillingService.UnpaidStore {
    /**
     * Kept index-aligned with purchases, because every purchaseScreenResult appends to both lists.
     */
    final ArrayList<String> skus = new ArrayList<>();
    final ArrayList<String> purchases = new ArrayList<>();

    /** A purchase made earlier. */
    public PaidStore owning(String sku) {
        // Only the sku extra is set, so the stored purchase has no packageName or developerPayload
        // value.
        purchaseScreenResult(new Intent().putExtra("sku", sku));
        return this;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        Bundle bundle = response(0);
        // The lists are copied, so purchases made after this call do not change a bundle already
        // handed out.
        bundle.putStringArrayList("INAPP_PURCHASE_ITEM_LIST", new ArrayList<>(skus));
        bundle.putStringArrayList("INAPP_PURCHASE_DATA_LIST", new ArrayList<>(purchases));
        ArrayList<String> signatures = new ArrayList<>();
        // One signature per purchase keeps this list as long as the data list.
        for (String ignored : purchases) signatures.add("");
        bundle.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return bundle;
    }

    @Override
    public Instrumentation.ActivityResult purchaseScreenResult(Intent buyIntent) {
        String sku = buyIntent.getStringExtra("sku");
        try {
            String data = new JSONObject().put("productId", sku).put("packageName", buyIntent.getStringExtra("packageName"))
                    .put("developerPayload", buyIntent.getStringExtra("developerPayload")).put("purchaseState", 0).toString();
            skus.add(sku);
            purchases.add(data);
            return new Instrumentation.ActivityResult(Activity.RESULT_OK, new Intent().putExtra("RESPONSE_CODE", 0)
                    .putExtra("INAPP_PURCHASE_DATA", data).putExtra("INAPP_DATA_SIGNATURE", ""));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }
}
