package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.elderex.indoorlocation.implementation.content.resource.Application;

import java.io.IOException;

public class ApplicationLoader {
    private static final String logTag = ApplicationLoader.class.getSimpleName();

    /**
     * Returns null when the stored file for this namespace cannot be read (IOException). Callers
     * must handle a null application.
     */
    public static Application loadApplication(Context context, String namespaceUid) {
        Application application = null;
        try {
            application = LoganSquare.parse(FileStorage.openInternalFile(context, ApplicationFetcher.getApplicationFileName(namespaceUid), "elderex_indoor_location"), Application.class);
        } catch (IOException e) {
            Log.e(logTag, "Application does not exist.");
            e.printStackTrace();
        }
        return application;
    }
}
