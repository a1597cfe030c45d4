package fr.solrivo.commonlib.utils;

import android.content.Context;
import android.util.Log;

import com.fasterxml.jackson.databind.DeserializationFeature;
import com.fasterxml.jackson.databind.ObjectMapper;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

/**
 * Screen measures and JSON parsing of the content files into the app's classes.
 */
public class Utils {

    private static final String TAG = "Utils";
    private static final ObjectMapper mapper = new ObjectMapper()
            .configure(DeserializationFeature.FAIL_ON_UNKNOWN_PROPERTIES, false);

    /**
     * Pixels per dp of the screen
     */
    public static float getDp(Context context) {
        return context.getResources().getDisplayMetrics().density;
    }

    /**
     * Width of the screen in pixels
     */
    public static int getWindowsWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }

    /**
     * Reads the JSON file fileName from the storage of assetManager into an object of class cls
     *
     * @return the object, or null when the file is missing or does not parse
     */
    public static Object parseJson(String fileName, Class<?> cls, AssetManager assetManager) {
        InputStream in = assetManager.getInputStream(fileName);
        if (in == null) {
            return null;
        }
        try {
            return mapper.readValue(in, cls);
        } catch (IOException e) {
            Log.e(TAG, "Fail to parse " + fileName + " : " + e.getMessage());
            return null;
        } finally {
            try {
                in.close();
            } catch (IOException e) {
                Log.e(TAG, "Fail to close " + fileName);
            }
        }
    }

    /**
     * Reads a JSON string into an object of class cls
     *
     * @return the object, or null when the string does not parse
     */
    public static Object parseJsonString(String json, Class<?> cls) {
        try {
            return mapper.readValue(json, cls);
        } catch (IOException e) {
            Log.e(TAG, "Fail to parse json : " + e.getMessage());
            return null;
        }
    }

    public static int[] convertIntegers(List<Integer> integers) {
        int[] result = new int[integers.size()];
        for (int i = 0; i < result.length; i++) {
            result[i] = integers.get(i);
        }
        return result;
    }
}
