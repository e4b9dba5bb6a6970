/*
 * Tracks the device's connection type and tells registered listeners when it changes. The current
 * type is kept in mNetChange as a code: -1 for disconnected, 1 for Wi-Fi, 0 for mobile and -2 for
 * any other type. A connectivity broadcast receiver is registered when the first listener is added
 * and unregistered when the last one is removed. On each broadcast it recomputes the code; only
 * when the code differs does it call onNetworkDisconnected on every listener, then
 * onNetworkConnected on every listener if a network is up. All listener changes and notifications
 * lock mListeners.
 */
package com.prirofen.sdk.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.ConcurrentLinkedQueue;

public class NetWork {

    private final static int DIS_CONNECT = -1;
    private final static int UNKNOWN_NET_TYPE = -2;

    // 网络监听相关变量
    private final ConcurrentLinkedQueue<NetworkListener> mListeners = new ConcurrentLinkedQueue<NetworkListener>();
    private final NetworkReceiver mNetworkReceiver = new NetworkReceiver();
    private final Context mContext;

    private int mNetChange;

    public interface NetworkListener {
        public void onNetworkDisconnected();

        public void onNetworkConnected();
    }

    public NetWork(Context context) {
        mContext = context;

        // Throws SecurityException when the app lacks ACCESS_NETWORK_STATE, which every query
        // below needs.
        mContext.enforceCallingOrSelfPermission(
                android.Manifest.permission.ACCESS_NETWORK_STATE,
                "Need permission: android.permission.ACCESS_NETWORK_STATE");

        // The starting code is stored now, so a broadcast only notifies listeners on a real change
        // from this state.
        mNetChange = getNetChange();
    }

    private int getNetChange() {

        // The order matters: a network that is not connected yields -1 whatever its type, and only
        // then is the active network's type checked.
        if (!isNetworkConnected()) {
            return DIS_CONNECT;
        } else if (isWifi()) {
            return 1;
        } else if (is3GNet()) {
            return 0;
        }

        return UNKNOWN_NET_TYPE;
    }

    /**
     * Returns true only when an active network exists and its state is CONNECTED; a network still
     * connecting counts as not connected.
     */
    public boolean isNetworkConnected() {
        ConnectivityManager connectivity = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);

        NetworkInfo info = connectivity.getActiveNetworkInfo();

        if (info != null) {
            if (info.getState() == NetworkInfo.State.CONNECTED) {
                return true;
            }
        }

        return false;
    }

    /**
     * Checks only the active network's type, not whether it is connected; getNetChange pairs it
     * with isNetworkConnected.
     */
    public boolean isWifi() {
        ConnectivityManager connectionManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiNetInfo = connectionManager.getActiveNetworkInfo();
        if (wifiNetInfo != null) {
            if (wifiNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
                return true;
            }
        }
        return false;
    }

    /**
     * Like isWifi, checks only the active network's type, here for mobile.
     */
    public boolean is3GNet() {
        ConnectivityManager connectionManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectionManager.getActiveNetworkInfo();
        if (mobNetInfo != null) {
            if (mobNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
                return true;
            }
        }

        return false;
    }

    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // Any type change fires the callbacks; for example, a switch from Wi-Fi to mobile
            // reaches listeners as a disconnect followed by a connect.
            if (mNetChange != getNetChange()) {
                mNetChange = getNetChange();
                synchronized (mListeners) {
                    for (NetworkListener listener : mListeners) {
                        listener.onNetworkDisconnected();
                    }
                    if (isNetworkConnected()) {
                        for (NetworkListener listener : mListeners) {
                            listener.onNetworkConnected();
                        }
                    }
                }
            }
        }
    }

    public void addNetworkListener(NetworkListener listener) {
        synchronized (mListeners) {
            if (listener == null) {
                throw new IllegalArgumentException();
            }

            // Registers the receiver only for the first listener. If registration throws, the
            // receiver is unregistered and registered again.
            if (mListeners.size() == 0) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);

                try {
                    mContext.registerReceiver(mNetworkReceiver, filter);
                } catch (Exception e) {
                    mContext.unregisterReceiver(mNetworkReceiver);
                    mContext.registerReceiver(mNetworkReceiver, filter);
                }
            }

            // A duplicate is ignored, so each listener is called once per event; a null listener
            // has already thrown IllegalArgumentException before any registration.
            if (!mListeners.contains(listener)) {
                mListeners.add(listener);
            }
        }
    }

    public void removeNetworkListener(NetworkListener listener) {
        synchronized (mListeners) {
            // Removing a listener that is not present does nothing, and errors from unregistering
            // are ignored.
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);

                if (mListeners.size() == 0) {
                    try {
                        mContext.unregisterReceiver(mNetworkReceiver);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

}
