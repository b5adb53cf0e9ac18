package com.sydedex.utils.loadingBox;

import android.app.Activity;
import android.app.ProgressDialog;

/**
 * A modal progress dialog over an activity, one at a time.
 */
public final class LoadingBox {

    private static ProgressDialog dialog;

    public static void show(Activity activity) {
        // Drops any earlier dialog first, so only one shows at a time.
        hide();
        dialog = new ProgressDialog(activity);
        dialog.setCancelable(false);
        dialog.show();
    }

    public static void hide() {
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
        // Cleared even when not showing, so the activity is not kept by this field.
        dialog = null;
    }
}
