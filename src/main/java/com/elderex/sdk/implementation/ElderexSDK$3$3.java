/*
 * Runnable that fetches application limits unless GLOBAL_LIMITS_FETCHED is already stored. When
 * advertising tracking mode is on, it refreshes the advertising ID through ElderexSDK$7. Otherwise
 * it registers the user if no registration has succeeded yet.
 */
package com.elderex.sdk.implementation;

final class ElderexSDK$3$3 implements Runnable
{
    final ElderexSDK$3 outer;

    ElderexSDK$3$3(ElderexSDK$3 outer)
    {
        this.outer = outer;
    }

    @Override
    public void run()
    {
        try {
            // requireInstance throws when the SDK is uninitialized; the catch below prints that.
            if (!ElderexSDK.requireInstance().preferences.getBoolean("GLOBAL_LIMITS_FETCHED", false))
                outer.val$a.fetchApplicationLimits();

            if (outer.val$a.preferences.getBoolean("advertising_tracking_mode_enabled", false)) {

                new ElderexSDK$7(outer.val$a).execute(new Void[0]);

            } else if (!outer.val$a.userInfoUpdated) {
                outer.val$a.ensureUserRegistered(new ElderexSDK$3$3$5(this));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
