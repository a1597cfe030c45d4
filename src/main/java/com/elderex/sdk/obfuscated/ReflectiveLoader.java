package com.elderex.sdk.obfuscated;

/**
 * Loads a class by its name.
 */
public final class ReflectiveLoader {

    private ReflectiveLoader() {
    }

    public static Class<?> loadClass(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }
}
