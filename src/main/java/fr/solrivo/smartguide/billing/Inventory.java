package fr.solrivo.smartguide.billing;

import java.util.HashMap;
import java.util.Map;

/**
 * The products and the purchases the store returned for one inventory query, by SKU.
 */
public class Inventory {
    Map<String, SkuDetails> mSkuMap = new HashMap<>();
    Map<String, Purchase> mPurchaseMap = new HashMap<>();

    /** The store's details of this product, or null if the store does not list it. */
    public SkuDetails getSkuDetails(String sku) {
        return mSkuMap.get(sku);
    }

    public Purchase getPurchase(String sku) {
        return mPurchaseMap.get(sku);
    }

    public boolean hasPurchase(String sku) {
        return mPurchaseMap.containsKey(sku);
    }

    /** Records a purchase under the given SKU (it may be another SKU than the purchase's own). */
    public void addPurchase(String sku, Purchase p) {
        mPurchaseMap.put(sku, p);
    }

    void addSkuDetails(SkuDetails d) {
        mSkuMap.put(d.getSku(), d);
    }
}
