/*
 * Sets a message's text on a TextView unchanged.
 */
package com.sydedex.agent.Util;

import android.app.Activity;
import android.widget.TextView;

public final class Utils {

    public static void setMessageText(Activity activity, TextView textView, String message) {
        textView.setText(message);
    }
}
