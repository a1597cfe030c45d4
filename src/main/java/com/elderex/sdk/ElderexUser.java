package com.elderex.sdk;

import java.util.Collection;
import java.util.Map;

/**
 * The user information sent to the server when the user is registered.
 */
public interface ElderexUser {

    String userId();

    Map<String, String> properties();

    Collection<String> tags();
}
