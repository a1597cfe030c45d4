package com.elderex.indoorlocation;

/**
 * Result of starting the indoor location.
 */
public interface ElderexStartCallback {

    void onSuccess();

    void onFailure();

    void onRestartedAfterContentAutoUpdated();
}
