/*
 * Stand-in for the Adjust SDK (com.adjust.sdk.Adjust), an AAR that can't be had here.
 * The real adid is handed out by Adjust's servers; the stand-in makes one random id per run.
 */
package com.adjust.sdk;

import java.util.UUID;

public class Adjust {
    private static final String ADID = UUID.randomUUID().toString().replace("-", "");

    /**
     * Never null here, while Adjust returns null until its adid has arrived.
     */
    public static String getAdid() {
        return ADID;
    }
}
