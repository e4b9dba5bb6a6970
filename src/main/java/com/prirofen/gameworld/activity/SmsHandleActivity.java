package com.prirofen.gameworld.activity;

import android.os.Bundle;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.prirofen.gwlibrary.base.BaseActivity;

/**
 * Base of the screens that send SMS verification codes through SMSSDK (register, find password).
 * It registers an SMSSDK event handler while the screen exists and hands each event to
 * onSmsCallback on the main thread.
 */
public abstract class SmsHandleActivity extends BaseActivity {

    private EventHandler eventHandler;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        eventHandler = new EventHandler() {
            @Override
            public void afterEvent(final int event, final int result, final Object data) {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        onSmsCallback(event, result, data);
                    }
                });
            }
        };
        SMSSDK.registerEventHandler(eventHandler);
    }

    @Override
    protected void onDestroy() {
        SMSSDK.unregisterEventHandler(eventHandler);
        super.onDestroy();
    }

    /**
     * One SMSSDK event: event is e.g. SMSSDK.EVENT_GET_VERIFICATION_CODE, result
     * SMSSDK.RESULT_COMPLETE or an error.
     */
    public abstract void onSmsCallback(int event, int result, Object data);
}
