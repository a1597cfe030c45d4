package com.meltetia;

import java.util.logging.Logger;

/**
 * The fuzzy logic library's shared settings.
 */
public class MelteTia {

    private static final Logger LOGGER = Logger.getLogger("com.meltetia");

    public static Logger logger() {
        return LOGGER;
    }
}
