package com.sydedex;

import android.graphics.Color;

/**
 * Text colours of the SDK's screens.
 */
public class HippoColorConfig {

    /**
     * Parsed on every call; labels get a lighter colour than values.
     */
    public int getLabelTextColor() {
        return Color.parseColor("#757575");
    }

    public int getValueTextColor() {
        return Color.parseColor("#212121");
    }
}
