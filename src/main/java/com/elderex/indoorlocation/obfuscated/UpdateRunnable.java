/*
 * Runs one update check on the updater's handler thread. With a baseline application and no
 * pending updated maps, it sends a request for that application's namespace and leaves
 * rescheduling to UpdateCallback. Otherwise it records the time and requeues itself a day later.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.SharedPreferences;

final class UpdateRunnable implements Runnable {
    final ApplicationUpdater updater;

    UpdateRunnable(ApplicationUpdater updater) {
        this.updater = updater;
    }

    @Override
    public final void run() {
        // A non-empty updatedMapUuids or a null application skips the request entirely.
        if ((this.updater.updatedMapUuids == null || this.updater.updatedMapUuids.size() == 0) && this.updater.application != null) {
            ApiRequest request = new ApiRequest(ApplicationFetcher.getBaseUrl() + ApplicationFetcher.getApplicationPath(), new UpdateCallback(this));
            request.namespace = this.updater.application.namespace_uid;
            new ApiClient(this.updater.context).send(request);
            return;
        }
        SharedPreferences.Editor editor = this.updater.context.getSharedPreferences("com.elderex.indoorlocation.PREFERENCE_ELDEREX", 0).edit();
        editor.putLong("last_content_update_time", System.currentTimeMillis());
        editor.apply();
        this.updater.updateThread.task = this.updater.updateTask;
        this.updater.updateThread.handler.postDelayed(this.updater.updateThread.task, 86400000);
    }
}
