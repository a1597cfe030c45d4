/*
 * Lazily created holder for one in-app billing helper, built from the public key stored in the
 * config_pk string resource. The first caller's context builds the instance; later calls get that
 * same instance whatever context they pass.
 */
package fr.solrivo.smartguide.utils;

import android.content.Context;

import fr.solrivo.smartguide.R;
import fr.solrivo.smartguide.billing.IabHelper;

public class InappBillingManager {
    private String TAG = InappBillingManager.class.getSimpleName();

    static InappBillingManager singleInstance = null;
    protected Context context;
    /**
     * Created once in the constructor and reachable directly by subclasses.
     */
    protected IabHelper mHelper;

    protected InappBillingManager(Context context) {
        // Create the helper, passing it our context and the public key to verify signatures with
        String base64EncodedPublicKey = context.getString(R.string.config_pk);

        mHelper = new IabHelper(context, base64EncodedPublicKey);
    }

    public static InappBillingManager getInstance(Context context) {
        if (singleInstance == null) {
            singleInstance = new InappBillingManager(context);
        }

        return singleInstance;

    }

}
