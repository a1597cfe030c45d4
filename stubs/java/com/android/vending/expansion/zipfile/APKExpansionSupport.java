/*
 * Stand-in for APKExpansionSupport of the APK expansion zip library (not served by a registry):
 * opens the app's main and patch expansion files under its OBB folder.
 */
package com.android.vending.expansion.zipfile;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class APKExpansionSupport {

    /**
     * The zip of main.&lt;mainVersion&gt;.&lt;package&gt;.obb, with patch.&lt;patchVersion&gt;.&lt;package&gt;.obb over
     * it; a version of 0 means no such file
     */
    public static ZipResourceFile getAPKExpansionZipFile(Context context, int mainVersion, int patchVersion) throws IOException {
        File obbDir = context.getObbDir();
        String packageName = context.getPackageName();
        List<File> files = new ArrayList<>();
        if (mainVersion > 0) {
            files.add(new File(obbDir, "main." + mainVersion + "." + packageName + ".obb"));
        }
        if (patchVersion > 0) {
            files.add(new File(obbDir, "patch." + patchVersion + "." + packageName + ".obb"));
        }
        for (File file : files) {
            if (!file.isFile()) {
                throw new IOException("Missing expansion file " + file);
            }
        }
        return new ZipResourceFile(files);
    }
}
