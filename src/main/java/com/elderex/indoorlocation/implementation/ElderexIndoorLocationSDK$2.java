package com.elderex.indoorlocation.implementation;

import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.elderex.indoorlocation.implementation.content.resource.Application;
import com.elderex.indoorlocation.obfuscated.ApplicationCallback;
import com.elderex.indoorlocation.obfuscated.ApplicationFetcher;

/**
 * Tracks a full download. The expected map count comes from onMapCount, and each onComplete call
 * counts one finished map.
 */
public final class ElderexIndoorLocationSDK$2 implements ApplicationCallback
{
    final ElderexIndoorLocationSDK sdk;
    private int mapCount;

    ElderexIndoorLocationSDK$2(ElderexIndoorLocationSDK sdk)
    {
        this.sdk = sdk;
        mapCount = 0;
    }

    @Override
    public void onApplicationLoaded(Application application) {
        sdk.application = application;
    }

    @Override
    public void onMapCount(int mapCount) {
        this.mapCount = mapCount;
    }

    /**
     * Synchronized so concurrent completions each increment loadedMapCount exactly once. With
     * mapCount 3, the third completion finishes the download.
     */
    @Override
    public synchronized void onComplete() {
        if(mapCount != 0)
        {
            sdk.loadedMapCount++;
            if(sdk.loadedMapCount == mapCount)
            {
                // Runs before allDataFetched is set and before fetching is cleared.
                sdk.start2(sdk.online);
                SharedPreferences.Editor editor = sdk.preferences.edit();
                editor.putBoolean("allDataFetched", true);
                editor.apply();
                sdk.fetching = false;

                final ElderexIndoorLocationSDK$2 callback = this;
                new Handler(Looper.getMainLooper()).post(new Runnable() {
                    public void run() {
                        if(callback.sdk.resultListener != null)
                            callback.sdk.resultListener.success();
                    }
                });
            }
        } else {
            // A count of zero at completion is treated as a failed download.
            onError("Internal error. Indoor maps number became 0 at the time of receiving `mapDataSavedAndReady` callback.");
        }
    }

    @Override
    public void onError(final String message) {
        // Resets every counter and the fetching flag so a later fetchAllData can start from
        // scratch.
        ApplicationFetcher.clearCache(sdk.context, sdk.application);
        sdk.application = null;
        sdk.loadedMapCount = 0;
        mapCount = 0;
        sdk.fetching = false;
        sdk.mapCallback = null;

        final ElderexIndoorLocationSDK$2 callback = this;
        // Listener callbacks are always delivered on the main looper.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                if(callback.sdk.resultListener != null)
                    callback.sdk.resultListener.error(message);
            }
        });
    }
}
