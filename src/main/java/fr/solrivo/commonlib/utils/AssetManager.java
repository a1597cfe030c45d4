package fr.solrivo.commonlib.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.ColorStateList;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Environment;
import android.util.Log;

import com.android.vending.expansion.zipfile.ZipResourceFile;

import fr.solrivo.commonlib.utils.enumeration.FilePath;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Arrays;
import java.util.List;

/**
 * Resolves file names against the one storage type chosen at construction. expansionFile is
 * static, so every instance shares the same OBB archive, and it must be assigned before any OBB
 * read.
 */
public class AssetManager {

    // Class constants
    protected String TAG = "AssetManager";
    // Manage the main extension in the system
    protected String packageExtension = "";
    // Attributes
    protected FilePath storageType;
    protected Context context;
    // Attributes datas for OBB
    public static ZipResourceFile expansionFile = null;

    /**
	 * Contructor
	 */
    public AssetManager(FilePath storageType, String packageExtension, Context context) {
        // allow user enter extension without "/" char at the end
        String _ext = packageExtension;
        // Paths are built by plain concatenation (base + extension + fileName), so the extension
        // needs a trailing slash: "myapp" becomes "myapp/". An empty or one-character value is
        // left unchanged.
        if (!_ext.endsWith("/") && _ext.length() > 1) {
            _ext += "/";
        }
        this.packageExtension = _ext;
        this.storageType = storageType;
        // Holding the application context keeps a long-lived manager from retaining an Activity.
        this.context = context.getApplicationContext();
    }

    public FilePath getStorageType() {
        return storageType;
    }

    public Context getContext() {
        return this.context;
    }

    /**
     * 	Methods to manage the package extension based on String
     */
    // Setter
    public void setPackageExtension(String packageExtension) {
        // allow user enter extension without "/" char at the end
        if (packageExtension.endsWith("/")) {
            this.packageExtension = packageExtension;
        } else {
            // The stored value always ends with "/", so "" becomes "/". The constructor instead
            // leaves "" unchanged.
            this.packageExtension = packageExtension + "/";
        }
    }
    // Getter
    public String getPackageExtension() {
        return packageExtension;
    }

    /**
     * 	Returns full android external public path + extension
     *
     *	@return path as String
     */
    public String getExternalPublicStorageDir() {
        // With extension "myapp/" this gives "<external root>/Android/myapp/", so a file name can
        // be appended directly.
        return Environment.getExternalStorageDirectory() + "/Android/" + packageExtension;
    }

    /**
     * 	Returns full android external private path + extension
     *
     *	@return path as String
     */
    public String getExternalPrivateStorageDir() {
        String result = null;
        try {
            PackageManager packageManager = context.getPackageManager();
            String packageName = context.getPackageName();
            PackageInfo packageInfo = packageManager.getPackageInfo(packageName, 0);
            // Built on applicationInfo.dataDir, the package's own data directory, and keeps the
            // extension's trailing slash.
            result = packageInfo.applicationInfo.dataDir + "/" + packageExtension;
        } catch (android.content.pm.PackageManager.NameNotFoundException e) {
            // own package is always installed; null is returned otherwise
        }
        // Null when the package lookup throws.
        return result;
    }

    /**
     * 	Returns full android asset folder schema path
     *
     *	@return path as String
     */
    public String getAssetsDir() {
        // A URI prefix for the assets folder, not a filesystem path. getInputStream opens assets
        // by bare name and does not use it.
        return "file:///android_asset/";
    }

    /**
	 * Get global folder containing all files based on storage type
	 *
	 *	@return path as String
	 */
    public String getBaseFileDirectory() {
        String baseFileDirectory;
        switch (storageType) {
            case ASSETS:
                baseFileDirectory = getAssetsDir();
                break;

            case EXTERNAL:
                baseFileDirectory = getExternalPublicStorageDir();
                break;

            case EXTERNAL_PRIVATE:
                baseFileDirectory = getExternalPrivateStorageDir();
                break;

            // OBB content is addressed by entry name inside the zip, so there is no directory
            // prefix.
            case OBB:
                baseFileDirectory = "";
                break;
            default:
                baseFileDirectory = getAssetsDir();
                break;
        }
        return baseFileDirectory;
    }

    /**
	 * Is used to retrieve an Asset Image
	 * 
	 * @param fileName
	 *            : Name of the image file
	 * 
	 * @return Drawable
	 */
    public Drawable getAlphaDrawable(String fileName, int alpha) {
        // alpha runs from 0 (fully transparent) to 255 (opaque).
        Drawable drawable = getDrawable(fileName);
        if (drawable != null) {
            drawable.setAlpha(alpha);
        }

        return drawable;
    }

    /**
	 * Is used to retrieve an Asset Image
	 * 
	 * @param fileName
	 *            : Name of the image file
	 * 
	 * @return Drawable
	 */
    public Drawable getDrawable(String fileName) {
        Drawable drawable = null;
        InputStream in = null;
        try {
            // On OutOfMemoryError the heap is collected once and the decode is retried. If the
            // retry also fails, null is returned.
            in = getInputStream(fileName);
            drawable = Drawable.createFromStream(in, null);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            closeQuietly(in);
            System.gc();
            try {
                // A fresh stream is opened for the retry because the first one may already be
                // partly read.
                in = getInputStream(fileName);
                drawable = Drawable.createFromStream(in, null);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        } finally {
            closeQuietly(in);
        }
        return drawable;
    }

    /**
	 * Is used to retrieve an Asset Image
	 * 
	 * @param fileName
	 *            : Name of the image file
	 * @param colorFilter
	 *            : Color to apply to the drawable with PorterDuff.Mode.SRC_IN
	 * @return Drawable
	 */
    public Drawable getDrawable(String fileName, String colorFilter) {
        Drawable drawable = getDrawable(fileName);
        if (drawable != null) {
            // SRC_IN keeps the drawable's alpha and replaces its colors, giving a flat tint of the
            // shape. Color.parseColor throws IllegalArgumentException for strings such as "#12".
            // Only a null drawable is guarded here.
            drawable.setColorFilter(Color.parseColor(colorFilter), PorterDuff.Mode.SRC_IN);
        }
        return drawable;
    }

    /**
	 * Is used to retrieve an Asset Image
	 * 
	 * @param fileName
	 *            : Name of the image file
	 * @param colorFilter
	 *            : Color to apply to the drawable with PorterDuff.Mode.MULTIPLY
	 * @return Drawable
	 */
    public Drawable getDrawableMultiplyFilter(String fileName, String colorFilter) {
        Drawable drawable = getDrawable(fileName);
        if (drawable != null) {
            // MULTIPLY scales each channel: white areas take the color and black stays black. For
            // example, "#FF0000" turns a mid-grey pixel dark red.
            drawable.setColorFilter(Color.parseColor(colorFilter), PorterDuff.Mode.MULTIPLY);
        }
        return drawable;
    }

    /**
	 * Is used to retrieve an Asset Image
	 * 
	 * @param fileName
	 *            : Name of the image file
	 * @param density
	 *            : Density to apply to the drawable
	 * @return Drawable
	 */
    public Drawable getDensityDrawable(String fileName, int density) {
        Drawable drawable = null;
        BitmapFactory.Options op = new BitmapFactory.Options();
        // Declares the density the image was made for, so it is scaled to the screen. With 160, a
        // 100 px image shows at 300 px on a 480 dpi screen.
        op.inDensity = density;
        InputStream in = null;
        try {
            in = getInputStream(fileName);
            drawable = Drawable.createFromResourceStream(context.getResources(), null, in, null, op);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            closeQuietly(in);
            System.gc();
            try {
                // Same single retry after a collection as in getDrawable, again on a new stream.
                in = getInputStream(fileName);
                drawable = Drawable.createFromResourceStream(context.getResources(), null, in, null, op);
            } catch (OutOfMemoryError e2) {
                e2.printStackTrace();
            }
        } finally {
            closeQuietly(in);
        }
        return drawable;
    }

    /**
	 * Is used to get an inputStream
	 * 
	 * @param fileName
	 *            : Name of the file
	 * @return InputStream
	 */
    public InputStream getInputStream(String fileName) {
        InputStream in = null;
        // Null or empty names return null without touching storage. Every failure path also yields
        // null, so callers must check the result. The caller owns the returned stream and closes
        // it.
        if (fileName != null && !fileName.equals("")) {
            switch (storageType) {
            case ASSETS:
                try {
                    in = context.getAssets().open(fileName);
                } catch (IOException e) {
                    Log.e(TAG, "Fail to get " + fileName + " from assets");
                }
                break;
            case EXTERNAL:
                File fileExternal = new File(getExternalPublicStorageDir() + fileName);
                // A missing file returns null quietly. Only open errors are logged.
                if (fileExternal.exists()) {
                    try {
                        in = new FileInputStream(fileExternal);
                    } catch (FileNotFoundException e) {
                        Log.e("AssetManager", "Fail to get " + fileName + " from external public storage");
                    }
                }
                break;
            case EXTERNAL_PRIVATE:
                File fileExternalPrivate = new File(getExternalPrivateStorageDir() + fileName);
                if (fileExternalPrivate.exists()) {
                    try {
                        in = new FileInputStream(fileExternalPrivate);
                    } catch (FileNotFoundException e) {
                        Log.e("AssetManager", "Fail to get " + fileName + " from external private storage");
                    }
                }
                break;
            case OBB:
                try {
                    // Entries are looked up under the archive's "obb/" folder, so "a.png" reads
                    // "obb/a.png".
                    Log.i(TAG, "obb/" + fileName);
                    in = expansionFile.getInputStream("obb/" + fileName);
                } catch (IOException e) {
                    Log.e("AssetManager", "Fail to get " + fileName + " from OBB storage");
                }
                break;
            default:
                try {
                    in = context.getAssets().open(fileName);
                } catch (IOException e) {
                    Log.e(TAG, "Fail to get " + fileName + " from assets");
                }
                break;
            }
        }
        return in;
    }

    /**
	 * Is used to retrieve a drawable from its name or a string color with prefix "#"
	 * @param background : Name of the drawable
	 * @return Drawable
	 */
    public Drawable getBackground(String background) {
        if (background != null && !background.equals("")) {
            // If the background name contain '#' we consider this is a color and we set a null image with this color
            if (background.contains("#")) {
                return new ColorDrawable(Color.parseColor(background));
            } else {
                return getDrawable(background);
            }
        }
        return null;
    }

    /**
	 * Is used to retrieve a String from a Path
	 * 
	 * @param path
	 *            : Path of the file
	 * @return String
	 */
    public String getStringFromPath(String path) {
        String ret = null;
        InputStream is = getInputStream(path);
        if (is == null) {
            return ret;
        }
        try {
            // Reads with the default charset and drops line terminators, so "a\nb" comes back as
            // "ab".
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            ret = out.toString();
        } catch (IOException e) {
            Log.e(TAG, "error : " + e.getMessage());
        } finally {
            closeQuietly(is);
        }
        return ret;
    }
    /**
	 * Is used to retrieve a String from a InputStream
	 * @param is InputStream
	 * @return String
	 */
    public String getStringFromInputStream(InputStream is) {
        String ret = null;
        try {
            // Same joining rule as getStringFromPath. The stream is not closed here, so the caller
            // keeps ownership of it.
            BufferedReader reader = new BufferedReader(new InputStreamReader(is));
            StringBuilder out = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                out.append(line);
            }
            ret = out.toString();
        } catch (IOException e) {
            Log.e(TAG, "error : " + e.getMessage());
        }
        return ret;
    }

    /**
	 * Is used to get an AssetFileDescriptor
	 * 
	 * @param fileName
	 *            : Name of the file
	 * @return AssetFileDescriptor
	 */
    public AssetFileDescriptor getAssetFileDescriptor(String fileName) {
        AssetFileDescriptor afd = null;
        if (fileName != null && !fileName.equals("")) {
            switch (storageType) {
            case ASSETS:
                try {
                    // openFd works only for assets stored uncompressed in the APK. Compressed ones
                    // throw, are logged here, and give null.
                    afd = context.getAssets().openFd(fileName);
                } catch (IOException e) {
                    Log.e(TAG, "Fail to get " + fileName + " from assets");
                }
                break;
            case EXTERNAL:
                File fileExternal = new File(getExternalPublicStorageDir() + fileName);
                if (fileExternal.exists()) {
                    try {
                        Uri uri = Uri.fromFile(fileExternal);
                        // Opened in "rw" mode through the content resolver from a file URI.
                        afd = context.getContentResolver().openAssetFileDescriptor(uri, "rw");
                    } catch (FileNotFoundException e) {
                        Log.e("AssetManager", "Fail to get " + fileName + " from external public storage");
                    }
                }
                break;
            case EXTERNAL_PRIVATE:
                // Adds a "/" after a directory that already ends in one. java.io.File collapses
                // the doubled separator.
                File fileExternalPrivate = new File(getExternalPrivateStorageDir() + "/" + fileName);
                if (fileExternalPrivate.exists()) {
                    try {
                        Uri uri = Uri.fromFile(fileExternalPrivate);
                        afd = context.getContentResolver().openAssetFileDescriptor(uri, "rw");
                    } catch (FileNotFoundException e) {
                        Log.e("AssetManager", "Fail to get " + fileName + " from external private storage");
                    }
                }
                break;
            case OBB:
                Log.i(TAG, "obb/" + fileName);
                // Unlike getInputStream, this path checks for a missing expansion file and returns
                // null instead.
                if (expansionFile != null) {
                    afd = expansionFile.getAssetFileDescriptor("obb/" + fileName);
                } else {
                    Log.e(TAG, "Fail to get expansion file");
                }

                break;
            default:
                try {
                    afd = context.getAssets().openFd(fileName);
                } catch (IOException e) {
                    Log.e(TAG, "Fail to get " + fileName + " from assets");
                }
                break;
            }
        }
        return afd;
    }

    /**
	 * Return a StateListDrawable from two drawable, default or selected state
	 * 
	 * @param drawableSelected
	 *            : The drawable when the state is Selected 
	 * @param drawableNormal
	 *            : The drawable when the state is default
	 * @return StateListDrawable
	 */
    @SuppressWarnings("deprecation")
    public StateListDrawable getBackgroundButtonStateList(Drawable drawableSelected, Drawable drawableNormal) {
        StateListDrawable bg = new StateListDrawable();
        // The first matching state set wins, so the empty catch-all set must stay last. Pressed,
        // focused and selected all show drawableSelected.
        bg.addState(new int[] { android.R.attr.state_pressed }, drawableSelected);
        bg.addState(new int[] { android.R.attr.state_focused }, drawableSelected);
        bg.addState(new int[] { android.R.attr.state_selected }, drawableSelected);
        bg.addState(new int[] {}, drawableNormal);
        return bg;
    }

    /**
	 * Return a StateListDrawable from two drawable, default or selected state
	 * 
	 * @param drawableHighlight
	 *            : The drawable Name when the state is Selected 
	 * @param drawableNormal
	 *            : The drawable Name when the state is default
	 * @return StateListDrawable
	 */
    @SuppressWarnings("deprecation")
    public StateListDrawable getBackgroundButtonStateList(String drawableHighlight, String drawableNormal) {
        Drawable drawableSelected = getBackground(drawableHighlight);
        Drawable drawableNormaled = getBackground(drawableNormal);
        return getBackgroundButtonStateList(drawableSelected, drawableNormaled);
    }

    /**
	 * Return a StateListDrawable from two drawable, enabled or disabled state
	 * 
	 * @param drawableEnabled
	 *            : The drawable when the state is Enabled (Checked) 
	 * @param drawableDisabled
	 *            : The drawable when the state is Disabled (Unchecked)
	 * @return StateListDrawable
	 */
    @SuppressWarnings("deprecation")
    public StateListDrawable getBackgroundToggleButtonStateList(Drawable drawableEnabled, Drawable drawableDisabled) {
        StateListDrawable bg = new StateListDrawable();
        // Checked and unchecked together cover every state, so no catch-all entry is needed.
        bg.addState(new int[] { android.R.attr.state_checked }, drawableEnabled);
        bg.addState(new int[] { -android.R.attr.state_checked }, drawableDisabled);
        return bg;
    }

    /**
	 * Return a StateListDrawable from two drawable, window focused or not
	 * 
	 * @param drawableEnabled
	 *            : The drawable when the window is focused
	 * @param drawableDisabled
	 *            : The drawable when the window is not focused
	 * @return StateListDrawable
	 */
    @SuppressWarnings("deprecation")
    protected StateListDrawable getBackgroundSpinnerStateList(Drawable drawableEnabled, Drawable drawableDisabled) {
        StateListDrawable bg = new StateListDrawable();
        // This reacts to window focus, not view focus: when the whole window loses focus,
        // drawableDisabled is shown.
        bg.addState(new int[] { android.R.attr.state_window_focused }, drawableEnabled);
        bg.addState(new int[] { -android.R.attr.state_window_focused }, drawableDisabled);
        return bg;
    }

    /**
	 * Return a StateListDrawable from two drawable, enabled or disabled state
	 * 
	 * @param drawableEnabled
	 *            : The drawable when the state is Enabled (Checked) 
	 * @param drawableDisabled
	 *            : The drawable when the state is Disabled (Unchecked)
	 * @return StateListDrawable
	 */
    @SuppressWarnings("deprecation")
    public StateListDrawable getBackgroundToggleButtonStateList(String drawableEnabled, String drawableDisabled) {
        Drawable drawableEnabledDrawable = getBackground(drawableEnabled);
        Drawable drawableDisabledDrawable = getBackground(drawableDisabled);
        return getBackgroundToggleButtonStateList(drawableEnabledDrawable, drawableDisabledDrawable);
    }

    /**
	 * Return a StateListDrawable from two drawable, enabled or disabled state
	 * 
	 * @param drawableEnabled
	 *            : The drawable when the state is Enabled (Checked) 
	 * @param drawableDisabled
	 *            : The drawable when the state is Disabled (Unchecked)
     * @param hexaColor 
     *            : The color name filter used on the state list drawable
	 * @return StateListDrawable
	 */
    @SuppressWarnings("deprecation")
    public StateListDrawable getBackgroundToggleButtonStateList(String drawableEnabled, String drawableDisabled, String hexaColor) {
        StateListDrawable drawable = getBackgroundToggleButtonStateList(drawableEnabled, drawableDisabled);
        // The filter applies to the whole list, so both states get the same tint.
        drawable.setColorFilter(Color.parseColor(hexaColor), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
	 * Return a StateListDrawable from two drawable, window focused or not
	 * 
	 * @param drawableEnabled
	 *            : The drawable Name when the window is focused
	 * @param drawableDisabled
	 *            : The drawable Name when the window is not focused
	 * @return StateListDrawable
	 */
    @SuppressWarnings("deprecation")
    public StateListDrawable getBackgroundSpinnerStateList(String drawableEnabled, String drawableDisabled) {
        Drawable drawableEnabledDrawable = getBackground(drawableEnabled);
        Drawable drawableDisabledDrawable = getBackground(drawableDisabled);
        return getBackgroundSpinnerStateList(drawableEnabledDrawable, drawableDisabledDrawable);
    }

    /**
	 * Return a StateListDrawable from two drawable, window focused or not
	 * 
	 * @param drawableEnabled
	 *            : The drawable Name when the window is focused
	 * @param drawableDisabled
	 *            : The drawable Name when the window is not focused
     * @param hexaColor 
     *            : The color name filter used on the state list drawable
	 * @return StateListDrawable
	 */
    @SuppressWarnings("deprecation")
    public StateListDrawable getBackgroundSpinnerStateList(String drawableEnabled, String drawableDisabled, String hexaColor) {
        StateListDrawable drawable = getBackgroundSpinnerStateList(drawableEnabled, drawableDisabled);
        // The filter applies to the whole list, so both states get the same tint.
        drawable.setColorFilter(Color.parseColor(hexaColor), PorterDuff.Mode.SRC_IN);
        return drawable;
    }

    /**
	 * Return a ColorStateList from two color Integer, default or selected state
	 * 
	 * @param colorSelected
	 *            : The color when the state is Selected 
	 * @param colorNormal
	 *            : The color when the state is default
	 * @return ColorStateList
	 */
    @SuppressWarnings("deprecation")
    public ColorStateList getColorStateList(int colorSelected, int colorNormal) {
        // Same ordering rule as the drawable lists: index 3, with no states, is the default and
        // must come last.
        int colors[] = new int[4];
        int states[][] = new int[4][0];
        states[0] = new int[] { android.R.attr.state_pressed };
        colors[0] = colorSelected;
        states[1] = new int[] { android.R.attr.state_focused };
        colors[1] = colorSelected;
        states[2] = new int[] { android.R.attr.state_selected };
        colors[2] = colorSelected;
        states[3] = new int[] {};
        colors[3] = colorNormal;
        return new ColorStateList(states, colors);
    }


    /**
     * Return a ColorStateList from two color Integer, default or enable state
     *
     * @param colorEnabled
     *            : The color when the state is Enabled
     * @param colorDisabled
     *            : The color when the state is Disabled
     * @return ColorStateList
     */
    @SuppressWarnings("deprecation")
    public ColorStateList getColorStateListEnabled(int colorEnabled, int colorDisabled) {
        int colors[] = new int[2];
        int states[][] = new int[2][0];
        states[0] = new int[] {android.R.attr.state_enabled};
        colors[0] = colorEnabled;
        // A negative attribute id matches when that state is absent.
        states[1] = new int[] {-android.R.attr.state_enabled};
        colors[1] = colorDisabled;
        return new ColorStateList(states, colors);
    }

    /**
     * Return a ColorStateList from two color Integer, default or enable state
     *
     * @param colorEnabled
     *            : The color when the state is Enabled (Checked)
     * @param colorDisabled
     *            : The color when the state is Disabled (Unchecked)
     * @return ColorStateList
     */
    @SuppressWarnings("deprecation")
    public ColorStateList getColorCheckedStateList(int colorEnabled, int colorDisabled) {
        int colors[] = new int[2];
        int states[][] = new int[2][0];
        states[0] = new int[] {android.R.attr.state_checked};
        colors[0] = colorEnabled;
        states[1] = new int[] {-android.R.attr.state_checked};
        colors[1] = colorDisabled;
        return new ColorStateList(states, colors);
    }

    /**
     * Return a ColorStateList from two color String, default or enable state
     *
     * @param colorEnabled
     *            : The color when the state is Enabled (Checked)
     * @param colorDisabled
     *            : The color when the state is Disabled (Unchecked)
     * @return ColorStateList
     */
    @SuppressWarnings("deprecation")
    public ColorStateList getColorCheckedStateList(String colorEnabled, String colorDisabled) {
        return getColorCheckedStateList(Color.parseColor(colorEnabled), Color.parseColor(colorDisabled));
    }

    /**
     * Return a boolean about the existence of a file
     *
     * @param filename
     *            : The filname to check
     * @return boolean true if the file exists, false otherwise
     */
    public boolean doesFileExist(String filename) {
        switch (storageType) {
            case ASSETS:
                try {
                    // Lists only the asset root, so "a.png" can match but "img/a.png" never does.
                    List<String> list = Arrays.asList(context.getResources().getAssets().list(""));
                    return list.contains(filename);
                } catch (IOException e) {
                    return false;
                }
            case EXTERNAL:
                File fileExternal = new File(getExternalPublicStorageDir() + filename);
                // Logged at error level even when the file exists.
                Log.e(TAG, fileExternal.getAbsolutePath() + " exist " + fileExternal.exists());
                return fileExternal.exists();
            case EXTERNAL_PRIVATE:
                File fileExternalPrivate = new File(getExternalPrivateStorageDir() + filename);
                Log.e(TAG, fileExternalPrivate.getAbsolutePath() + " exist " + fileExternalPrivate.exists());
                return fileExternalPrivate.exists();
            case OBB:
                InputStream obbStream = getInputStream(filename);
                closeQuietly(obbStream);
                return obbStream != null;
            default:
                // Any other type reports true without checking anything.
                return true;
        }
    }

    private static void closeQuietly(InputStream in) {
        if (in != null) {
            try {
                in.close();
            } catch (IOException e) {
                // nothing more to do
            }
        }
    }
}
