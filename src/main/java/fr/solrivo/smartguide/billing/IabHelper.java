/*
 * Binds the store's in-app billing service and offers three uses of it: setup, the purchase flow
 * and the inventory query. startSetup must succeed first, since launchPurchaseFlow and
 * queryInventoryAsync throw IllegalStateException until mSetupDone is set and a service is bound.
 * The purchase flow keeps its request code and listener in fields until the host activity passes
 * the store screen's result to handleActivityResult, which clears the listener so each flow ends
 * once. Inventory queries run their blocking store calls on a new thread and report back through a
 * main-looper Handler.
 */
package fr.solrivo.smartguide.billing;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import org.json.JSONException;

import java.util.ArrayList;
import java.util.List;

/**
 * Talks to the store's in-app billing service (API version 3, item type "inapp"): binds it, queries the
 * purchases and the product details, and runs the purchase flow, whose result the hosting activity hands
 * back through handleActivityResult. Listeners are called on the main thread.
 */
public class IabHelper {
    private static final String TAG = "IabHelper";

    public static final int BILLING_RESPONSE_RESULT_OK = 0;
    public static final int BILLING_RESPONSE_RESULT_USER_CANCELED = 1;
    public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;
    public static final int BILLING_RESPONSE_RESULT_ERROR = 6;
    /**
     * Not a store code: the helper's own code for an answer it cannot read, such as null data,
     * purchase JSON that fails to parse, or a RESPONSE_CODE of another type than Integer or Long.
     */
    public static final int IABHELPER_BAD_RESPONSE = -1002;

    public static final String ITEM_TYPE_INAPP = "inapp";
    static final int API_VERSION = 3;

    Context mContext;
    IInAppBillingService mService;
    ServiceConnection mServiceConn;
    /**
     * Set only after the service has connected and reported in-app billing supported;
     * checkSetupDone tests it together with mService.
     */
    boolean mSetupDone = false;

    /**
     * mRequestCode and mPurchaseListener hold the one pending purchase flow; a second launch
     * before the first result overwrites both, so only the latest listener is called.
     */
    int mRequestCode;
    OnIabPurchaseFinishedListener mPurchaseListener;
    /**
     * Tied to the main looper so the worker thread of queryInventoryAsync can hand its result back
     * to the main thread.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper());

    public interface OnIabSetupFinishedListener {
        void onIabSetupFinished(IabResult result);
    }

    public interface OnIabPurchaseFinishedListener {
        void onIabPurchaseFinished(IabResult result, Purchase info);
    }

    public interface QueryInventoryFinishedListener {
        void onQueryInventoryFinished(IabResult result, Inventory inv);
    }

    public IabHelper(Context ctx, String base64PublicKey) {
        // Keeps the application context, which outlives any one activity; binding and every
        // package-name lookup use it.
        mContext = ctx.getApplicationContext();
    }

    /**
     * Binds the store's billing service and checks that it supports in-app items. The listener gets
     * the outcome once the service has answered.
     */
    public void startSetup(final OnIabSetupFinishedListener listener) {
        // Setup runs once per helper: calling it again after success throws. A failed setup leaves
        // mSetupDone false, so it may be started again.
        if (mSetupDone) throw new IllegalStateException("IAB helper is already set up.");

        mServiceConn = new ServiceConnection() {
            @Override
            public void onServiceDisconnected(ComponentName name) {
                // While mService is null, checkSetupDone throws even though mSetupDone stays true.
                mService = null;
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                mService = IInAppBillingService.Stub.asInterface(service);
                // Asks for API version 3 and item type inapp for this app's package; any non-zero
                // code ends setup with that code and mSetupDone stays false.
                int response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    if (listener != null) listener.onIabSetupFinished(new IabResult(response, "Billing v3 not supported"));
                    return;
                }
                mSetupDone = true;
                if (listener != null) listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Setup successful."));
            }
        };

        // setPackage makes the service intent explicit, which recent Android releases require for
        // bindService.
        Intent serviceIntent = new Intent("com.android.vending.billing.InAppBillingService.BIND");
        serviceIntent.setPackage("com.android.vending");
        boolean bound = false;
        try {
            bound = mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE);
        } catch (SecurityException e) {
            Log.e(TAG, "Cannot bind the billing service", e);
        }
        // bindService returns false when no service matches the intent; a SecurityException is
        // handled the same way. The connection is dropped and the listener gets code 3, billing
        // unavailable.
        if (!bound) {
            mServiceConn = null;
            if (listener != null) {
                listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
                        "Billing service unavailable on device."));
            }
        }
    }

    /**
     * Starts the store's purchase screen for an item. Its result must be handed to
     * handleActivityResult by the activity's onActivityResult.
     */
    public void launchPurchaseFlow(Activity act, String sku, int requestCode,
                                   OnIabPurchaseFinishedListener listener, String extraData) {
        checkSetupDone("launchPurchaseFlow");
        try {
            Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku, ITEM_TYPE_INAPP, extraData);
            // A bundle without RESPONSE_CODE counts as OK, as getResponseCode reads it.
            int response = getResponseCode(buyIntentBundle);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                if (listener != null) listener.onIabPurchaseFinished(new IabResult(response, "Unable to buy item"), null);
                return;
            }
            PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
            // Stored only once a buy intent has been obtained, so a refused request leaves an
            // earlier pending flow as it was.
            mRequestCode = requestCode;
            mPurchaseListener = listener;
            // The store screen's result comes back to act's onActivityResult under this
            // requestCode; an empty fill-in intent and zero flag values are passed.
            act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (IntentSender.SendIntentException e) {
            Log.e(TAG, "SendIntentException while launching purchase flow for sku " + sku, e);
            // Drops the listener just stored, so a later activity result with the same request
            // code is not taken for this failed flow.
            mPurchaseListener = null;
            if (listener != null) listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_ERROR, "Failed to send intent."), null);
        }
    }

    /**
     * Hands on the result of the purchase screen. Returns true if it was the purchase flow's result.
     */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // Another request code, or no pending flow, returns false so the activity passes the
        // result on to its own handling.
        if (requestCode != mRequestCode || mPurchaseListener == null) return false;
        OnIabPurchaseFinishedListener listener = mPurchaseListener;
        // Cleared before any callback, so the listener fires once per flow even if the same result
        // were handed in twice.
        mPurchaseListener = null;

        if (data == null) {
            listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Null data in IAB result"), null);
            return true;
        }
        int responseCode = getResponseCode(data.getExtras());
        String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");

        // Success needs all three: RESULT_OK from the activity, a zero store code and purchase
        // JSON; the purchase then carries the productId read from that JSON.
        if (resultCode == Activity.RESULT_OK && responseCode == BILLING_RESPONSE_RESULT_OK && purchaseData != null) {
            try {
                Purchase purchase = new Purchase(purchaseData);
                listener.onIabPurchaseFinished(new IabResult(BILLING_RESPONSE_RESULT_OK, "Success"), purchase);
            } catch (JSONException e) {
                listener.onIabPurchaseFinished(new IabResult(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data."), null);
            }
        } else {
            // A non-zero store code is passed through; otherwise the failure is reported as code
            // 1, user canceled. Example: the user backs out, resultCode is RESULT_CANCELED and
            // RESPONSE_CODE is absent, so getResponseCode gives 0 and code becomes 1.
            int code = responseCode != BILLING_RESPONSE_RESULT_OK ? responseCode : BILLING_RESPONSE_RESULT_USER_CANCELED;
            listener.onIabPurchaseFinished(new IabResult(code, "Purchase not completed"), null);
        }
        return true;
    }

    /**
     * Queries the purchases and, if querySkuDetails, the details of the purchased items and of
     * moreSkus, off the main thread; the listener gets the inventory on the main thread.
     */
    public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreSkus,
                                    final QueryInventoryFinishedListener listener) {
        // Checked on the caller's thread, so calling before setup throws here and not on the
        // worker thread.
        checkSetupDone("queryInventory");
        new Thread(new Runnable() {
            public void run() {
                IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
                Inventory inv = null;
                try {
                    inv = queryInventory(querySkuDetails, moreSkus);
                } catch (IabException e) {
                    // A failed query reports the store or parse error with a null inventory;
                    // otherwise the result keeps the success message.
                    result = e.result;
                }
                final IabResult finalResult = result;
                final Inventory finalInv = inv;
                mHandler.post(new Runnable() {
                    public void run() {
                        if (listener != null) listener.onQueryInventoryFinished(finalResult, finalInv);
                    }
                });
            }
        }, "IabHelper.queryInventory").start();
    }

    /**
     * Makes blocking store calls on the calling thread, which is why queryInventoryAsync runs it
     * on a worker. Owned items are read page by page, then, if asked, product details for the
     * owned SKUs plus moreSkus.
     */
    Inventory queryInventory(boolean querySkuDetails, List<String> moreSkus) throws IabException {
        Inventory inv = new Inventory();
        String continueToken = null;
        do {
            // The first call passes a null token; each later page passes the continuation token of
            // the previous answer.
            Bundle owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
            int response = getResponseCode(owned);
            if (response != BILLING_RESPONSE_RESULT_OK) {
                throw new IabException(new IabResult(response, "Error refreshing inventory (querying owned items)."));
            }
            ArrayList<String> purchaseDataList = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
            for (int i = 0; purchaseDataList != null && i < purchaseDataList.size(); i++) {
                try {
                    Purchase purchase = new Purchase(purchaseDataList.get(i));
                    // Keyed by the purchase's productId, so a later entry with the same SKU
                    // replaces the earlier one.
                    inv.addPurchase(purchase.getSku(), purchase);
                } catch (JSONException e) {
                    throw new IabException(new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing purchase data."));
                }
            }
            // A missing or empty token ends the paging loop.
            continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
        } while (continueToken != null && !continueToken.isEmpty());

        if (querySkuDetails) {
            // Owned SKUs come first, then each SKU of moreSkus not already listed, so no SKU is
            // asked for twice.
            ArrayList<String> skus = new ArrayList<>(inv.mPurchaseMap.keySet());
            if (moreSkus != null) {
                for (String sku : moreSkus) {
                    if (!skus.contains(sku)) skus.add(sku);
                }
            }
            // The store answers at most 20 SKUs a call.
            for (int start = 0; start < skus.size(); start += 20) {
                Bundle query = new Bundle();
                // Example: 45 SKUs give three calls, with items 0 to 19, 20 to 39 and 40 to 44.
                // The sublist is copied into an ArrayList because the bundle takes an ArrayList.
                query.putStringArrayList("ITEM_ID_LIST", new ArrayList<>(skus.subList(start, Math.min(start + 20, skus.size()))));
                Bundle details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, query);
                int response = getResponseCode(details);
                if (response != BILLING_RESPONSE_RESULT_OK) {
                    // One failing batch ends the whole query; details added from earlier batches
                    // are lost with inv.
                    throw new IabException(new IabResult(response, "Error refreshing inventory (querying prices of items)."));
                }
                ArrayList<String> detailsList = details.getStringArrayList("DETAILS_LIST");
                for (int i = 0; detailsList != null && i < detailsList.size(); i++) {
                    try {
                        inv.addSkuDetails(new SkuDetails(detailsList.get(i)));
                    } catch (JSONException e) {
                        throw new IabException(new IabResult(IABHELPER_BAD_RESPONSE, "Error parsing SKU details."));
                    }
                }
            }
        }
        return inv;
    }

    void checkSetupDone(String operation) {
        if (!mSetupDone || mService == null) {
            throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
        }
    }

    static int getResponseCode(Bundle b) {
        // A null bundle or a missing RESPONSE_CODE reads as OK (0); the value is accepted as
        // Integer or Long, and any other type gives IABHELPER_BAD_RESPONSE.
        Object o = b == null ? null : b.get("RESPONSE_CODE");
        if (o == null) return BILLING_RESPONSE_RESULT_OK;
        if (o instanceof Integer) return (Integer) o;
        if (o instanceof Long) return (int) ((Long) o).longValue();
        return IABHELPER_BAD_RESPONSE;
    }

    /** A failed store call, with its result. */
    static class IabException extends Exception {
        final IabResult result;

        IabException(IabResult result) {
            // The exception message is the result's message, which already ends with the response
            // code.
            super(result.getMessage());
            this.result = result;
        }
    }
}
