package com.prirofen.gwlibrary.base;

import android.os.Environment;

import java.io.File;

/**
 * App-wide settings.
 */
public class AppConfig {

    /**
     * Folder of downloaded games and updates; ends with a separator so a file name can be appended.
     */
    public static final String SAVE_PATH = Environment.getExternalStorageDirectory().getAbsolutePath()
            + File.separator + "ZenveRex_gameworld" + File.separator + "Download" + File.separator;
}
