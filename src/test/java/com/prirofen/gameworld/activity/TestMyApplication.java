package com.prirofen.gameworld.activity;

import com.facebook.soloader.SoLoader;

/**
 * The app's MyApplication for Robolectric, which takes it in place of the manifest's application
 * by its name ("Test" + the application class, same package). Robolectric's ApplicationInfo has
 * no nativeLibraryDir, which Fresco's SoLoader.init needs, so SoLoader is put in its test mode
 * (no native libraries) first.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
