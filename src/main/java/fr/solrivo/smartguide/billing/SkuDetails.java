package fr.solrivo.smartguide.billing;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A product as the store lists it (one entry of its SKU details answer).
 */
public class SkuDetails {
    String mSku;
    String mType;
    String mPrice;
    String mJson;

    public SkuDetails(String jsonSkuDetails) throws JSONException {
        mJson = jsonSkuDetails;
        JSONObject o = new JSONObject(mJson);
        mSku = o.optString("productId");
        mType = o.optString("type");
        mPrice = o.optString("price");
    }

    public String getSku() {
        return mSku;
    }

    public String getPrice() {
        return mPrice;
    }

    @Override
    public String toString() {
        return "SkuDetails:" + mJson;
    }
}
