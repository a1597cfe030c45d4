package com.elderex.indoorlocation;

/**
 * Result of loading the content of a namespace.
 */
public interface ElderexResultListener {

    void success();

    void error(String message);
}
