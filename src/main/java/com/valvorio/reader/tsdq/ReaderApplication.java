package com.valvorio.reader.tsdq;

import android.app.Application;

import app.reader.base.core.prefs.Preferences;

public class ReaderApplication extends Application {

    // The folder under which the speakers' offline files live; see Speaker.getResPath.
    public static String a_4;

    @Override
    public void onCreate() {
        super.onCreate();
        a_4 = getFilesDir().getAbsolutePath();
        Preferences.init(this);
    }
}
