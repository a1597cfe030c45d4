package fr.solrivo.lib_smamapview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PointF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;

import fr.solrivo.lib_smamapview.listener.BitmapProviderListener;
import fr.solrivo.lib_smamapview.listener.MapCalloutClickListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class SMAMapViewTest {

    private final List<String> asked = new ArrayList<>();
    private final List<Integer> clicked = new ArrayList<>();

    @Test
    public void pinTapShowsItsCalloutWhoseTapReachesTheListener() {
        final Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SMAMapView map = new SMAMapView(activity);
        activity.setContentView(map);
        // driven as DCMapFragment drives it
        map.init(400, 200, new BitmapProviderListener() {
            @Override
            public Drawable getDrawable(String label, Context context) {
                asked.add(label);
                return new BitmapDrawable(context.getResources(), Bitmap.createBitmap(400, 200, Bitmap.Config.ARGB_8888));
            }
        }, new MapCalloutClickListener() {
            @Override
            public void onCalloutClick(int idx) {
                clicked.add(idx);
            }

            @Override
            public Drawable getCalloutDisclosureDrawable() {
                return new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(10, 10, Bitmap.Config.ARGB_8888));
            }
        });
        map.addDetailLevels("map_1", ".png");
        map.setScaleLimits(0, 3);
        map.defineBounds(0, 0, 1, 1);
        map.autoSize(true, 0.4f);
        map.addPin(0.5, 0.5, new BitmapDrawable(activity.getResources(), Bitmap.createBitmap(20, 30, Bitmap.Config.ARGB_8888)), "Pin", 7);
        map.measure(800, 400);
        map.layout(0, 0, 800, 400);
        Canvas canvas = new Canvas(Bitmap.createBitmap(800, 400, Bitmap.Config.ARGB_8888));
        map.draw(canvas);
        shadowOf(Looper.getMainLooper()).idle();
        map.draw(canvas);
        assertEquals("map_1.png", asked.get(0));
        assertTrue(map.isReady());

        PointF pin = map.sourceToViewCoord(200, 100);
        tap(map, pin.x, pin.y - 10);
        map.draw(canvas);
        assertTrue(clicked.isEmpty());
        // the callout stands above the pin
        tap(map, pin.x, pin.y - 45);

        assertEquals(1, clicked.size());
        assertEquals(7, (int) clicked.get(0));
    }

    private static void tap(SMAMapView map, float x, float y) {
        long time = SystemClock.uptimeMillis();
        map.dispatchTouchEvent(MotionEvent.obtain(time, time, MotionEvent.ACTION_DOWN, x, y, 0));
        map.dispatchTouchEvent(MotionEvent.obtain(time, time + 50, MotionEvent.ACTION_UP, x, y, 0));
    }
}
