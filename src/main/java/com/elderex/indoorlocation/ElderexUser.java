package com.elderex.indoorlocation;

import java.util.Collection;
import java.util.Map;

/**
 * The user of the device: identity, tags, and the gender and height used for the step length.
 */
public interface ElderexUser {

    String getId();

    Collection<String> getTags();

    String getGender();

    double getHeight();

    Map<String, String> getProperties();
}
