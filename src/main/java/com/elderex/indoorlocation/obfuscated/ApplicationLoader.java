/*
 * Reads the stored content for one namespace and parses it with LoganSquare into an Application.
 * The file name comes from ApplicationFetcher.getApplicationFileName, and try-with-resources
 * closes the stream.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.util.Log;

import com.bluelinelabs.logansquare.LoganSquare;
import com.elderex.indoorlocation.implementation.content.resource.Application;

import java.io.IOException;
import java.io.InputStream;

public class ApplicationLoader {
    private static final String logTag = ApplicationLoader.class.getSimpleName();

    public static Application loadApplication(Context context, String namespaceUid) {
        Application application = null;
        try (InputStream applicationStream = FileStorage.openInternalFile(context, ApplicationFetcher.getApplicationFileName(namespaceUid), "elderex_indoor_location")) {
            application = LoganSquare.parse(applicationStream, Application.class);
        } catch (IOException e) {
            Log.e(logTag, "Application does not exist.");
            e.printStackTrace();
        }
        // Stays null when opening or parsing threw IOException, so callers must check for a
        // missing result.
        return application;
    }
}
