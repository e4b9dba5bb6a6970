/*
 * Invisible pass-through activity. On creation it starts a keyboard-edit service in another
 * package through an explicit component intent. The intent carries the caller's "APPpackageName"
 * and "AppName" extras and a formCloudApp flag set to true. The activity then finishes at once.
 */
package com.prirofen.gameworld.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

public class HWActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(new View(this));
        zenverex();
        finish();
    }


    private void zenverex() {
        Intent intent = new Intent("com.prirofen.eventmonitor.action.OPEN_CLOSE_KEYBOARD_EDITVIEW");
        intent.setComponent(new ComponentName("com.zenverex.virtualtouchutil","com.prirofen.virtualtouchutil1.KeyboardEditService"));
        intent.putExtra("formCloudApp",true);
        String pkg = getIntent().getStringExtra("APPpackageName");
        String appName = getIntent().getStringExtra("AppName");
        intent.putExtra("AppName",appName);
        intent.putExtra("APPpackageName",pkg);
        startService(intent);

    }



}
