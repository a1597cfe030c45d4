/*
 * Shows a zoomable bitmap by decoding a whole stream with BitmapFactory and handing the result to
 * the subsampling view as a bitmap source. The two initData overloads differ in where the stream
 * comes from and in who closes it.
 */
package fr.solrivo.commonlib.widgetcontroller.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;

import com.davemorrissey.labs.subscaleview.ImageSource;
import com.davemorrissey.labs.subscaleview.SubsamplingScaleImageView;

import fr.solrivo.commonlib.utils.AssetManager;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;

public class ImageZoomable extends SubsamplingScaleImageView {

    Context context;

    public ImageZoomable(Context context) {
        super(context);
        this.context = context;
    }

    public ImageZoomable(Context context, AttributeSet attr) {
        super(context, attr);
        this.context = context;
    }


    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    protected void init() {

    }

    /*
     *   Load the image from the asset manager
     */
    public void initData(AssetManager assetManager, String title) {

        // A null manager, or a null stream returned by it, leaves the current image unchanged.
        if (assetManager != null) {

            InputStream is = assetManager.getInputStream(title);

            if (is != null) {

                BufferedInputStream iStream = new BufferedInputStream(is);
                try {
                    // BitmapFactory.decodeStream returns null when the data cannot be decoded.
                    Bitmap b = BitmapFactory.decodeStream(iStream);
                    setImage(ImageSource.bitmap(b));
                } finally {
                    // Closing the buffered wrapper also closes the manager's stream; errors while
                    // closing are ignored.
                    try {
                        iStream.close();
                    } catch (IOException ignored) {
                    }
                }
            }
        }
    }

    /*
     *   Load the image from the given stream
     */
    public void initData(InputStream is) {

        // The caller keeps ownership of this stream, which is not closed here.
        if (is != null) {

            BufferedInputStream iStream = new BufferedInputStream(is);
            Bitmap b = BitmapFactory.decodeStream(iStream);
            setImage(ImageSource.bitmap(b));
        }
    }

}
