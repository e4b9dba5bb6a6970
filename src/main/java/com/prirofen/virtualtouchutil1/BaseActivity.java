package com.prirofen.virtualtouchutil1;

import android.app.Activity;

/**
 * Common base of the touch tool's screens: a plain Activity, so screens that use the platform
 * action bar (getActionBar) get it from their theme.
 */
public class BaseActivity extends Activity {
}
