package com.prirofen.gameworld.activity;

import com.facebook.soloader.SoLoader;

/**
 * The app's MyApplication for Robolectric: its ApplicationInfo has no nativeLibraryDir, which
 * Fresco's SoLoader.init needs, so SoLoader is put in its test mode (no native libraries) first.
 * Use with @Config(application = TestMyApplication.class) or robolectric.properties
 * application=com.prirofen.gameworld.activity.TestMyApplication.
 */
public class TestMyApplication extends MyApplication {

    @Override
    public void onCreate() {
        SoLoader.setInTestMode();
        super.onCreate();
    }
}
