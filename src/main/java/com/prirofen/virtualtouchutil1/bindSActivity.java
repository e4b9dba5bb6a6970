package com.prirofen.virtualtouchutil1;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
 * Keeps InjectService bound only while this activity is in the foreground.
 */
public class bindSActivity extends Activity{

    private InjectService mInjectService = null;

    /**
     * Set when bindService is called, not when the connection arrives, so unbinding works even
     * before onServiceConnected.
     */
    private boolean mIsBound = false; // Whether the service is bound

    private ServiceConnection mServiceConnection = new ServiceConnection() {

        @Override
        public void onServiceConnected(ComponentName className,
                                       IBinder service) {
            InjectService.LocalBinder binder = (InjectService.LocalBinder) service;
            mInjectService = binder.getInjectService();
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mInjectService = null;
        }

    };

    private void bindInjectService() {
        Intent intent = new Intent(this, InjectService.class);
        bindService(intent, mServiceConnection, Context.BIND_AUTO_CREATE);
        mIsBound = true;
    }

    private void unbindInjectService() {
        if (mIsBound) {
            // Detach our existing connection.
            if (mInjectService != null) {
                // Clears the gamepad listener so the service holds no callback into this activity
                // after unbinding.
                mInjectService.setOnGamepadEvent(null);
            }
            unbindService(mServiceConnection);
            mIsBound = false;
        }
    }

    /**
     * Returns null until the connection is made and after the service disconnects.
     */
    public InjectService getInjectService() {
        return mInjectService;
    }

    @Override
    protected void onResume() {
        this.bindInjectService();
        super.onResume();
    }

    @Override
    protected void onPause() {
        this.unbindInjectService();
        super.onPause();
    }
}
