/*
 * Loads the optional main expansion archive when the app's resources ask for it. initOBB reads the
 * flag into obb_needed and opens the archive, using the main and patch version numbers from
 * resources. The result goes into the static AssetManager.expansionFile, so other code can read
 * from the archive.
 */
package fr.solrivo.commonlib.application;

import android.app.Application;
import android.util.Log;

import com.android.vending.expansion.zipfile.APKExpansionSupport;

import fr.solrivo.commonlib.R;
import fr.solrivo.commonlib.utils.AssetManager;

import java.io.IOException;

public class App extends Application {
    private String TAG = App.class.getSimpleName();
    /**
     * Starts true and keeps that value until initOBB overwrites it with the resource flag.
     */
    protected static boolean obb_needed = true;

    public void initOBB () {
        obb_needed = getResources().getBoolean(R.bool.config_expansion_file_needs_main);
        if (obb_needed) {
            try {
                AssetManager.expansionFile = APKExpansionSupport.getAPKExpansionZipFile(this,
                        getResources().getInteger(R.integer.config_expansion_file_main_version),
                        getResources().getInteger(R.integer.config_expansion_file_patch_version));
            }
            catch (IOException e) {
                // An IOException is only logged, so AssetManager.expansionFile keeps whatever
                // value it held before.
                Log.e(TAG,"Failed to find expansion file",e);
            }
        }
    }
}
