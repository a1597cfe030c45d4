package fr.solrivo.commonlib.widgetcontroller.video.library;

import android.view.MotionEvent;

/**
 * Callbacks for gesture events on a video view.
 */
public interface VideoGestureListener {

    /**
     * Each scroll callback receives the triggering event with its amount.
     */
    void onVerticalScroll(MotionEvent event, float verticalScrollAmount, int side);
    void onHorizontalScroll(MotionEvent event, float horizontalScrollAmount);
    void onSingleTap();

}
