package com.elderex.indoorlocation.obfuscated;

/**
 * String helpers.
 */
public class StringUtils {

    /**
     * The string with its first letter in upper case; null and "" are returned as they are.
     */
    public static String capitalize(String s) {
        if (s == null || s.isEmpty()) {
            return s;
        }
        return Character.toUpperCase(s.charAt(0)) + s.substring(1);
    }
}
