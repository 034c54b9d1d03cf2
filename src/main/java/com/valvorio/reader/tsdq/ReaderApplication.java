package com.valvorio.reader.tsdq;

import android.app.Application;

import app.reader.base.core.prefs.Preferences;

public class ReaderApplication extends Application {

    // The folder under which the speakers' offline files live; see Speaker.getResPath.
    public static String filesPath;

    @Override
    public void onCreate() {
        super.onCreate();
        filesPath = getFilesDir().getAbsolutePath();
        Preferences.init(this);
    }
}
