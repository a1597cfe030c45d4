package com.elderex.indoorlocation;

import java.util.List;

/**
 * A named and tagged area of an indoor map.
 */
public interface ElderexZone {

    int getId();

    String getName();

    List<String> getTags();
}
