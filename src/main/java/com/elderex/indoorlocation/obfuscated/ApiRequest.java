package com.elderex.indoorlocation.obfuscated;

/**
 * A GET request to the SDK's web API: its URL, the namespace added to it when set, and the callback
 * of its JSON answer.
 */
public class ApiRequest {

    public String url;
    public String namespace;
    public JsonResponseCallback callback;

    public ApiRequest(String url, JsonResponseCallback callback) {
        this.url = url;
        this.callback = callback;
    }
}
