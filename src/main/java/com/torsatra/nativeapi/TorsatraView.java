package com.torsatra.nativeapi;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;

/**
 * The view of the native map core: it holds the core's bindings and hands the touches on the view
 * to the core, which turns them into camera moves and POI, text and floor clicks.
 */
public class TorsatraView extends View {
	protected adsumNativeLib wrapper = new adsumNativeLib();
	protected final Object LockObj = new Object();
	protected MapView.CameraMode cameraMode = MapView.CameraMode.FULL;

	public TorsatraView(Context context) {
		super(context);
	}

	/**
	 * Sends each pointer of the event to the core: presses, moves (followed by the end of the
	 * move) and releases.
	 */
	public boolean onTouch(View v, MotionEvent event) {
		int index = event.getActionIndex();
		switch (event.getActionMasked()) {
			case MotionEvent.ACTION_DOWN:
			case MotionEvent.ACTION_POINTER_DOWN:
				adsumNativeLib.touchPressEvent(event.getX(index), event.getY(index), event.getPointerId(index));
				break;
			case MotionEvent.ACTION_MOVE:
				for (int i = 0; i < event.getPointerCount(); i++) {
					adsumNativeLib.touchMoveEvent(event.getX(i), event.getY(i), event.getPointerId(i));
				}
				adsumNativeLib.touchMoveEventEnd();
				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_POINTER_UP:
			case MotionEvent.ACTION_CANCEL:
				adsumNativeLib.touchReleaseEvent(event.getX(index), event.getY(index), event.getPointerId(index));
				break;
			default:
				break;
		}
		return true;
	}

	/**
	 * Called with the activity's pause. The core draws on demand and holds no surface, so there is
	 * nothing to release.
	 */
	public void onPause() {
	}

	/**
	 * Called with the activity's resume; see onPause.
	 */
	public void onResume() {
	}
}
