package fr.solrivo.smartguide.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it (one entry of its SKU details answer).
 */
public class SkuDetails {
    String mSku;
    String mPrice;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        JSONObject o = new JSONObject(jsonSkuDetails);
        mSku = o.optString("productId");
        mPrice = o.optString("price");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }
}
