package com.sydedex.database;

import com.sydedex.HippoColorConfig;

/**
 * Settings shared by the SDK's screens.
 */
public final class CommonData {

    /**
     * The chat service's address.
     */
    public static String serverUrl = "http://localhost:8080/";

    /**
     * One shared config; getColorConfig always returns this same instance.
     */
    private static HippoColorConfig colorConfig = new HippoColorConfig();

    public static HippoColorConfig getColorConfig() {
        return colorConfig;
    }
}
