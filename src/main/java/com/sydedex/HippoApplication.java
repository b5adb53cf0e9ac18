package com.sydedex;

import android.app.Application;

import io.paperdb.Paper;

/**
 * Opens Paper's storage before any store call.
 */
public class HippoApplication extends Application {

    @Override
    public void onCreate() {
        super.onCreate();
        // Paper must be initialised here, before any book is read or written.
        Paper.init(this);
    }
}
