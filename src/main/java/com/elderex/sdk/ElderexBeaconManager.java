package com.elderex.sdk;

import com.elderex.sdk.obfuscated.ElderexAreaManagerImpl;

/**
 * The {@link ElderexAreaManager} of the beacon regions.
 */
public class ElderexBeaconManager extends ElderexAreaManager {

    ElderexBeaconManager(ElderexAreaManagerImpl managerImplementation) {
        super(managerImplementation);
    }
}
