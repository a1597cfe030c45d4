/*
 * Loads a typeface from a font file in one of an AssetManager's storages and applies it to the
 * text. Every loaded Typeface goes into a map shared by all instances, so each file is read once
 * per process. Assets storage is read with the platform's asset loader by the bare name; other
 * storages except OBB are read from the full path.
 */
package fr.solrivo.commonlib.widgetcontroller.text;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.TextView;

import fr.solrivo.commonlib.utils.AssetManager;
import fr.solrivo.commonlib.utils.enumeration.FilePath;

import java.util.HashMap;
import java.util.Map;

/**
 * TextView whose typeface is read from a font file through an AssetManager.
 */
public class FontText extends TextView {

    private static final String TAG = "FontText";
    /**
     * Keyed by base directory plus font name, so the same name in two storages gives two entries.
     */
    private static final Map<String, Typeface> typefaces = new HashMap<>();

    Context context;
    AssetManager assetManager;

    public FontText(Context context) {
        super(context);
        this.context = context;
    }

    public FontText(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
    }

    public FontText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
    }

    public FontText(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        this.context = context;
    }

    /**
     * Sets the typeface from the font file fontName, resolved in the storage of assetManager.
     * An empty or unknown name keeps the current typeface.
     */
    public void setFontName(String fontName, AssetManager assetManager) {
        this.assetManager = assetManager;
        if (assetManager == null || fontName == null || fontName.isEmpty() || !assetManager.doesFileExist(fontName)) {
            return;
        }
        // For assets storage this is only a cache key; for file storage it is also the path that
        // is loaded.
        String key = assetManager.getBaseFileDirectory() + fontName;
        Typeface typeface = typefaces.get(key);
        if (typeface == null) {
            try {
                if (assetManager.getStorageType() == FilePath.ASSETS) {
                    typeface = Typeface.createFromAsset(assetManager.getContext().getAssets(), fontName);
                } else if (assetManager.getStorageType() != FilePath.OBB) {
                    typeface = Typeface.createFromFile(key);
                }
            } catch (RuntimeException e) {
                Log.e(TAG, "Fail to load font " + fontName);
            }
            // Failed loads are not cached, so the next call tries the file again.
            if (typeface == null) {
                return;
            }
            typefaces.put(key, typeface);
        }
        setTypeface(typeface);
    }
}
