package com.elderex.sdk;

/**
 * Called when an asynchronous SDK operation (such as a user registration) ends.
 */
public interface ElderexCompletionCallback {

    void onSuccess();

    void onError(String message);
}
