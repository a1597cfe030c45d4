/*
 * Extends a subsampling image view with an overlay drawn after the image: pins anchored by their
 * bottom center, and an optional callout box above a point. Caller coordinates pass through
 * toSource, a linear map of the defineBounds rectangle onto source pixels. They then go through
 * the view's own source-to-view transform, so the overlay follows pans and zooms. A
 * GestureDetector watches every touch for single taps, which are tested against the callout first
 * and then the pins; a pin hit opens that pin's callout.
 */
package fr.solrivo.lib_smamapview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import fr.solrivo.lib_smamapview.listener.BitmapProviderListener;
import fr.solrivo.lib_smamapview.listener.MapCalloutClickListener;

import java.util.ArrayList;
import java.util.List;

/**
 * Pan-and-zoom map image with pins; a tapped pin shows a callout with its title, and a tap on the
 * callout is handed to the MapCalloutClickListener. Positions are given in the coordinates set by
 * defineBounds, by default the pixels of the full map size given to init.
 */
public class SMAMapView extends SubsamplingScaleImageView {

    /**
     * Serves both as a pin and as the callout, which has no drawable; idx is what a callout tap
     * hands back to the listener.
     */
    private static class Pin {
        double x, y;
        Drawable drawable;
        String title;
        int idx;
    }

    private final Context context;
    private final List<Pin> pins = new ArrayList<>();
    private final Paint calloutPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final GestureDetector tapDetector;

    private BitmapProviderListener bitmapProvider;
    private MapCalloutClickListener calloutListener;
    /**
     * Until defineBounds or init runs, the bounds are the unit square, so positions are fractions
     * of the image size.
     */
    private double left, top, right = 1, bottom = 1;
    private Pin callout;
    /**
     * Set in onDraw each time the callout is drawn and read by onTap, so taps are tested against
     * the last drawn box.
     */
    private final RectF calloutRect = new RectF();
    /**
     * Zero until autoSize sets it; used only when centering before the image is ready.
     */
    private float startScale;

    public SMAMapView(Context context) {
        this(context, null);
    }

    public SMAMapView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        float density = context.getResources().getDisplayMetrics().density;
        calloutPaint.setColor(Color.WHITE);
        textPaint.setColor(Color.BLACK);
        // 16 dp text; the callout's padding, box height and disclosure icon size in onDraw are all
        // derived from this size.
        textPaint.setTextSize(16 * density);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return onTap(e.getX(), e.getY());
            }
        });
    }

    public void init(int width, int height, BitmapProviderListener bitmapProvider, MapCalloutClickListener calloutListener) {
        this.bitmapProvider = bitmapProvider;
        this.calloutListener = calloutListener;
        defineBounds(0, 0, width, height);
    }

    /**
     * Shows the image baseFileName + extension, asked from the BitmapProviderListener
     */
    public void addDetailLevels(String baseFileName, String extension) {
        // "floor1" with ".png" gives "floor1.png", while "floor1.png" is kept as is; a drawable
        // that is not a BitmapDrawable leaves the current image.
        String fileName = baseFileName.endsWith(extension) ? baseFileName : baseFileName + extension;
        Drawable drawable = bitmapProvider.getDrawable(fileName, context);
        if (drawable instanceof BitmapDrawable) {
            Bitmap bitmap = ((BitmapDrawable) drawable).getBitmap();
            setImage(ImageSource.bitmap(bitmap));
        }
    }

    public void setScaleLimits(float min, float max) {
        setMinScale(min);
        setMaxScale(max);
    }

    public void defineBounds(double left, double top, double right, double bottom) {
        this.left = left;
        this.top = top;
        this.right = right;
        this.bottom = bottom;
    }

    /**
     * With fit, the map opens at scale, or at the scale that fits it in the view if larger
     */
    public void autoSize(boolean fit, float scale) {
        setMinimumScaleType(fit ? SCALE_TYPE_CENTER_INSIDE : SCALE_TYPE_CUSTOM);
        startScale = scale;
    }

    public void slideToAndCenter(double x, double y) {
        PointF center = toSource(x, y);
        // Once the view is ready it animates to the point; before that, it sets startScale and the
        // center directly so the image opens there.
        if (isReady()) {
            animateCenter(center).start();
        } else {
            setScaleAndCenter(startScale, center);
        }
    }

    public void addPin(double x, double y, Drawable pin, String title, int idx) {
        Pin p = new Pin();
        p.x = x;
        p.y = y;
        p.drawable = pin;
        p.title = title;
        p.idx = idx;
        pins.add(p);
        invalidate();
    }

    /**
     * Shows (show true) or hides the callout of the pin idx, with its title, at position
     */
    public void showCallout(int idx, Context context, double[] position, String title, boolean show) {
        if (!show) {
            callout = null;
        } else {
            callout = new Pin();
            callout.idx = idx;
            callout.x = position[0];
            callout.y = position[1];
            callout.title = title;
        }
        invalidate();
    }

    private PointF toSource(double x, double y) {
        // With bounds 0, 0, 100, 50 and a 2000 × 1000 image, the point (25, 10) maps to (500,
        // 200).
        float sx = (float) ((x - left) / (right - left) * getSWidth());
        float sy = (float) ((y - top) / (bottom - top) * getSHeight());
        return new PointF(sx, sy);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // The overlay needs the source-to-view transform, which exists only once the image is
        // ready.
        if (!isReady()) {
            return;
        }
        for (Pin pin : pins) {
            if (pin.drawable != null) {
                PointF v = sourceToViewCoord(toSource(pin.x, pin.y));
                int w = pin.drawable.getIntrinsicWidth();
                int h = pin.drawable.getIntrinsicHeight();
                // The drawable's bottom edge is centered on the point, so the pin's tip marks the
                // point.
                pin.drawable.setBounds((int) v.x - w / 2, (int) v.y - h, (int) v.x + w / 2, (int) v.y);
                pin.drawable.draw(canvas);
            }
        }
        if (callout != null) {
            PointF v = sourceToViewCoord(toSource(callout.x, callout.y));
            // init must have set calloutListener before a callout is shown, since drawing asks it
            // for the disclosure icon.
            Drawable disclosure = calloutListener.getCalloutDisclosureDrawable();
            float padding = textPaint.getTextSize() / 2;
            // With 16 dp text at density 2, the size is 32 px, padding is 16 px and height is 64
            // px; the width adds 64 px more when there is a disclosure icon.
            float height = textPaint.getTextSize() + 2 * padding;
            float width = textPaint.measureText(callout.title == null ? "" : callout.title) + 2 * padding + (disclosure != null ? height : 0);
            // The box spans from two heights to one height above the point, leaving one height of
            // room for the pin below.
            calloutRect.set(v.x - width / 2, v.y - 2 * height, v.x + width / 2, v.y - height);
            canvas.drawRoundRect(calloutRect, padding, padding, calloutPaint);
            if (callout.title != null) {
                // The baseline is placed so the text's descent sits one padding above the box
                // bottom.
                canvas.drawText(callout.title, calloutRect.left + padding, calloutRect.bottom - padding - textPaint.descent(), textPaint);
            }
            if (disclosure != null) {
                disclosure.setBounds((int) (calloutRect.right - height + padding), (int) (calloutRect.top + padding), (int) (calloutRect.right - padding), (int) (calloutRect.bottom - padding));
                disclosure.draw(canvas);
            }
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // The detector sees every event first; the superclass still handles pan and zoom, and its
        // result is returned.
        tapDetector.onTouchEvent(event);
        return super.onTouchEvent(event);
    }

    private boolean onTap(float x, float y) {
        if (!isReady()) {
            return false;
        }
        // The callout is tested first, so a tap on the box counts as a callout click even when a
        // pin lies under it.
        if (callout != null && calloutRect.contains(x, y)) {
            calloutListener.onCalloutClick(callout.idx);
            return true;
        }
        for (Pin pin : pins) {
            if (pin.drawable == null) {
                continue;
            }
            PointF v = sourceToViewCoord(toSource(pin.x, pin.y));
            int w = pin.drawable.getIntrinsicWidth();
            int h = pin.drawable.getIntrinsicHeight();
            Rect bounds = new Rect((int) v.x - w / 2, (int) v.y - h, (int) v.x + w / 2, (int) v.y);
            if (bounds.contains((int) x, (int) y)) {
                // The first matching pin in insertion order wins, and its own position and title
                // feed the callout.
                showCallout(pin.idx, context, new double[]{pin.x, pin.y}, pin.title, true);
                return true;
            }
        }
        return false;
    }
}
