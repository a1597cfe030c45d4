/*
 * Picks how to show an image from a single string and draws it into this ImageView. setImage sends
 * remote non-GIF URLs and any GIF path through Glide. Every other string is treated as a local
 * asset name: it gets a size suffix and an extension, then loads either through Glide from the
 * asset manager's base directory or as a density drawable. The public fields enableGlideLoading
 * and IMAGE_CONTENT_SCALE_TYPE must be set before setImage, because each call reads them to choose
 * the loader and the final scale type.
 */
package fr.solrivo.commonlib.widgetcontroller.image;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.engine.DiskCacheStrategy;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.enumeration.FilePath;
import fr.solrivo.commonlib.widgetcontroller.image.enumeration.ImageContentSize;

public class ImageContent extends ImageView {

    private String TAG = "ImageContent";
    /**
     * Replaced by whichever manager was passed to the latest setImage call.
     */
    public AssetManager assetManager;
    // 0: center crop, 1: fit center, 2: fit start
    public int IMAGE_CONTENT_SCALE_TYPE = 0;
    /**
     * When true and the storage type is not OBB, local images go through Glide instead of a direct
     * drawable load.
     */
    public boolean enableGlideLoading = false;
    /**
     * Set only in the local-asset branch, so after a URL or GIF load it still holds the previous
     * name, or null.
     */
    String imageName;
    Context context;

    public ImageContent(Context context) {
        super(context);
        this.context = context;
    }

    public ImageContent(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public ImageContent(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        this.context = context;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public ImageContent(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * A null asset leaves the view untouched, including its scale type. Every Glide request here
     * uses the same asset manager background as both its placeholder and its error image.
     */
    public void setImage(String asset, final ImageContentSize type, AssetManager assetManager) {

        this.assetManager = assetManager;

        if (asset != null) {

            // Remote images always get centerCrop here, whatever the scale field says; the scale
            // type set at the end of the method still applies to the view.
            if (asset.startsWith("http") && !asset.endsWith(".gif")) {
                Glide.with(this.context)
                        .load(asset)
                        .crossFade()
                        .centerCrop()
                        .placeholder(assetManager.getBackground("#4A4A4A"))
                        .error(assetManager.getBackground("#4A4A4A"))
                        .into(ImageContent.this);
            } else if (asset.endsWith(".gif")) {
                Log.e(TAG, asset);
                // Any path ending in .gif lands here, remote or local, and both the disk and
                // memory caches are skipped for it.
                Glide.with(this.context).load(asset)
                        .crossFade()
                        .diskCacheStrategy(DiskCacheStrategy.NONE)
                        .skipMemoryCache(true)
                        .placeholder(assetManager.getBackground("#4A4A4A"))
                        .error(assetManager.getBackground("#4A4A4A"))
                        .into(ImageContent.this);
            } else { // ok pour les assets et le sdcard!

                String name;
                String ext;

                // Example: "photos/cat.png" with SMALL gives ext ".png" and name "photos/cat", so
                // imageName is "photos/cat_S.png"; a bare "cat" with LARGE gets ".jpg" appended,
                // giving "cat_L.jpg".
                if (asset.endsWith(".jpg") || asset.endsWith(".png")) {
                    ext = asset.substring(asset.length() - 4, asset.length());
                    name = asset.substring(0, asset.length() - 4);
                } else {
                    ext = ".jpg";
                    name = asset;
                }

                switch (type) {
                    case SMALL:
                        imageName = name + "_S" + ext;
                        break;
                    case MEDIUM:
                        imageName = name + "_M" + ext;
                        break;
                    case LARGE:
                        imageName = name + "_L" + ext;
                        break;
                    case XLARGE:
                        imageName = name + "_XL" + ext;
                        break;
                    // NULL, which the two-argument overload passes, adds no suffix.
                    case NULL:
                        imageName = name + ext;
                        break;
                    default:
                        imageName = name + "_M" + ext;
                        break;
                }

                if (this.enableGlideLoading && assetManager.getStorageType() != FilePath.OBB) {

                    // Value 2 (fit start) has no Glide transform of its own, so it falls to the
                    // default request.
                    switch (IMAGE_CONTENT_SCALE_TYPE) {

                        case 0:
                            Glide.with(this.context)
                                    .load(assetManager.getBaseFileDirectory() + imageName)
                                    .centerCrop()
                                    .placeholder(assetManager.getBackground("#4A4A4A"))
                                    .error(assetManager.getBackground("#4A4A4A"))
                                    .into(this);
                            break;

                        case 1:
                            Glide.with(this.context)
                                    .load(assetManager.getBaseFileDirectory() + imageName)
                                    .fitCenter()
                                    .placeholder(assetManager.getBackground("#4A4A4A"))
                                    .error(assetManager.getBackground("#4A4A4A"))
                                    .into(this);
                            break;

                        default:
                            Glide.with(this.context)
                                    .load(assetManager.getBaseFileDirectory() + imageName)
                                    .placeholder(assetManager.getBackground("#4A4A4A"))
                                    .error(assetManager.getBackground("#4A4A4A"))
                                    .into(this);
                            break;

                    }

                } else {
                    // Runs when Glide loading is off or the storage type is OBB.
                    setImageDrawable(assetManager.getDensityDrawable(imageName,240));
                }
            }

            // Runs after every branch, including the Glide ones; unknown values fall back to
            // center crop.
            switch (IMAGE_CONTENT_SCALE_TYPE) {

                case 0:
                    setScaleType(ScaleType.CENTER_CROP);
                    break;

                case 1:
                    setScaleType(ScaleType.FIT_CENTER);
                    break;

                case 2:
                    setScaleType(ScaleType.FIT_START);
                    break;

                default:
                    setScaleType(ScaleType.CENTER_CROP);
                    break;
            }
        }
    }

    /**
     * Loads the name without a size suffix; local names still get .jpg added when they end in
     * neither .jpg nor .png.
     */
    public void setImage(String asset, AssetManager assetManager) {
        setImage(asset, ImageContentSize.NULL, assetManager);
    }

    public String getImageName() {
        return imageName;
    }
}
