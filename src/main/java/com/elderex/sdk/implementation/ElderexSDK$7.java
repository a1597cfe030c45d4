/*
 * Fetches the device advertising ID off the main thread, then on the main thread compares it with
 * the stored one. A new, non-empty ID is saved, and the advertising_id inside the stored user.data
 * JSON is rewritten. Registration through ensureUserRegistered is then requested when that rewrite
 * succeeded, or whenever the SDK has not yet recorded a successful registration. The SDK creates
 * this task only when advertising tracking mode is on.
 */
package com.elderex.sdk.implementation;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

import org.json.JSONException;
import org.json.JSONObject;

public final class ElderexSDK$7 extends AsyncTask {

    final ElderexSDK outer;

    public ElderexSDK$7(ElderexSDK outer) {
        super();
        this.outer = outer;
    }

    @Override
    protected Object doInBackground(Object[] params) {
        // Runs on a background thread because the Play services lookup blocks.
        return fetchAdvertisingId();
    }

    @Override
    protected void onPostExecute(Object result) {
        String advertisingId = (String) result;
        boolean needToRegisterUser = false;
        // The default "" means that on the first run any non-empty ID counts as a change.
        String existingId = outer.preferences.getString("advertisingId", "");
        if (advertisingId != null && !advertisingId.equals("") && !existingId.equals(advertisingId)) {
            SharedPreferences.Editor editor = outer.preferences.edit();
            editor.putString("advertisingId", advertisingId);
            editor.commit();

            // With nothing stored, it falls back to fresh getUserData JSON. In tracking mode that
            // JSON already reads the advertisingId committed just above.
            String existingUserDataResp = outer.preferences.getString("user.data", outer.getUserData());
            try {
                JSONObject json_data = new JSONObject(existingUserDataResp);
                json_data.remove("advertising_id");
                json_data.put("advertising_id", advertisingId);
                String newUserDataResp = json_data.toString();

                SharedPreferences.Editor editor2 = outer.preferences.edit();
                editor2.putString("user.data", newUserDataResp);
                editor2.commit();

                needToRegisterUser = true;

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        // Forces registration when no earlier attempt in this process succeeded, even if the ID is
        // unchanged.
        if (!outer.userInfoUpdated) {
            needToRegisterUser = true;
        }

        if (needToRegisterUser) {
            outer.ensureUserRegistered(new ElderexSDK$7$1(this));
        }
    }

    /**
     * Each Play services failure is printed and leaves advertisingIdInfo null. The following getId
     * then throws a NullPointerException, which is caught, so null is returned and onPostExecute
     * skips the ID update.
     */
    private String fetchAdvertisingId() {
        AdvertisingIdClient.Info advertisingIdInfo = null;
        try {
            advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(outer.context);
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
        String id = null;
        try {
            id = advertisingIdInfo.getId();
        } catch (NullPointerException ex) {
            ex.printStackTrace();
        }
        return id;
    }
}
