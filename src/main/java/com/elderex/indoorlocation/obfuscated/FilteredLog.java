package com.elderex.indoorlocation.obfuscated;

import android.util.Log;

import java.util.Arrays;
import java.util.List;

public final class FilteredLog {
    // Only messages whose tag is listed here are logged
    private static final List<String> enabledTags = Arrays.asList();

    /**
     * Writes at error level for every enabled tag; the class lock serializes concurrent callers
     */
    public synchronized static void logIfEnabled(String tag, String message) {
        if(enabledTags.contains(tag)) {
            Log.e(tag, message);
        }
    }
}
