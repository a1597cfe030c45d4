/*
 * Counts started activities through application lifecycle callbacks and reports to one listener
 * when the count moves between zero and non-zero. The constructor registers the callbacks, but
 * only when the application context is an Application; otherwise no callbacks arrive and the
 * listener is never called. The counter has no synchronization and depends on the lifecycle
 * callbacks, which Android delivers on the main thread.
 */
package com.elderex.indoorlocation.implementation.util;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.os.Bundle;

/**
 * Tells when the application comes to the foreground (state 0: its first activity starts) and
 * goes to the background (state 1: its last activity stops).
 */
public class ForegroundBackgroundStateMonitor implements Application.ActivityLifecycleCallbacks {

    public static final int STATE_FOREGROUND = 0;
    public static final int STATE_BACKGROUND = 1;

    public interface EventListener {
        void onStateChanged(int state);
    }

    private final EventListener listener;
    /**
     * This is the number of activities that have passed onActivityStarted without a matching
     * onActivityStopped.
     */
    private int startedActivities;

    public ForegroundBackgroundStateMonitor(Context context, EventListener listener) {
        this.listener = listener;
        Context applicationContext = context.getApplicationContext();
        if (applicationContext instanceof Application) {
            ((Application) applicationContext).registerActivityLifecycleCallbacks(this);
        }
    }

    @Override
    public void onActivityStarted(Activity activity) {
        // The post-increment tests the old count, so only the step from 0 to 1 reports foreground;
        // a second activity starting (1 to 2) reports nothing.
        if (startedActivities++ == 0) {
            listener.onStateChanged(STATE_FOREGROUND);
        }
    }

    @Override
    public void onActivityStopped(Activity activity) {
        // The guard keeps the count from going below zero when a stop has no matching start, such
        // as an activity started before registration. Only the step from 1 to 0 reports
        // background.
        if (startedActivities > 0 && --startedActivities == 0) {
            listener.onStateChanged(STATE_BACKGROUND);
        }
    }

    @Override
    public void onActivityCreated(Activity activity, Bundle savedInstanceState) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public void onActivityDestroyed(Activity activity) {
    }
}
