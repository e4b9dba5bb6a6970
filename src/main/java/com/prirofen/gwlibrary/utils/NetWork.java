/*
 * Tracks connectivity changes and passes them on to registered listeners. The constructor checks
 * ACCESS_NETWORK_STATE and stores a network-type code in mNetChange. The first addNetworkListener
 * registers a CONNECTIVITY_ACTION receiver, and removing the last listener unregisters it, both
 * under the lock on mListeners. On a broadcast the receiver compares a fresh code with the stored
 * one. Only when they differ does it call onNetworkDisconnected on every listener, then
 * onNetworkConnected on every listener if a network is now connected.
 */
package com.prirofen.gwlibrary.utils;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.util.concurrent.ConcurrentLinkedQueue;

/**
 * 网络监听，可注册可移除监听
 * 每次网络发生变化通知成功或失败
 */
public class NetWork {

    /**
     * Negative, so it cannot equal ConnectivityManager.TYPE_WIFI or TYPE_MOBILE, which
     * getNetChange also returns.
     */
    private static final int DIS_CONNECT = -1;

    /**
     * Returned when a network is connected but is neither Wi-Fi nor mobile.
     */
    private static final int UNKNOWN_NET_TYPE = -2;

    private final ConcurrentLinkedQueue<NetworkListener> mListeners = new ConcurrentLinkedQueue<NetworkListener>();

    private final NetworkReceiver mNetworkReceiver = new NetworkReceiver();

    private final Context mContext;

    /**
     * Last code from getNetChange; onReceive notifies listeners only when a new code differs from
     * it.
     */
    private int mNetChange;

    public NetWork(Context context) {
        mContext = context;
        // Throws SecurityException if neither the caller nor this process holds the permission, so
        // construction fails early instead of at the first query.
        mContext.enforceCallingOrSelfPermission(
                Manifest.permission.ACCESS_NETWORK_STATE,
                "Need permission: "
                        + Manifest.permission.ACCESS_NETWORK_STATE);
        mNetChange = getNetChange();
    }

    /**
     * 获取网络类型，在检测到网络变化的时候用到
     */
    private int getNetChange() {

        // Each helper queries ConnectivityManager separately. Example: an active Wi-Fi network
        // gives TYPE_WIFI, an ethernet link gives UNKNOWN_NET_TYPE, and no active network gives
        // DIS_CONNECT.
        return !isNetworkConnected() ? DIS_CONNECT
                : isWifi() ? ConnectivityManager.TYPE_WIFI : is3GNet() ? ConnectivityManager.TYPE_MOBILE : UNKNOWN_NET_TYPE;
    }

    /**
     * get network state
     *
     * @return boolean if network is connected return true
     */
    public boolean isNetworkConnected() {
        NetworkInfo ni = ((ConnectivityManager) mContext.getSystemService(
                Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        // getActiveNetworkInfo returns null when there is no default network, which counts as
        // disconnected.
        return ni != null && ni.getState() == NetworkInfo.State.CONNECTED;
    }

    /**
     * 注册监听，在页面destory的时候务必移除
     *
     * @param listener
     */
    public void addNetworkListener(NetworkListener listener) {
        synchronized (mListeners) {
            if (listener == null)
                throw new IllegalArgumentException();
            // The receiver is registered only when the first listener arrives.
            if (mListeners.size() == 0) {
                IntentFilter filter = new IntentFilter();
                filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
                try {
                    // 注册失败时先反注册再重新注册
                    mContext.registerReceiver(mNetworkReceiver, filter);
                } catch (Exception e) {
                    mContext.unregisterReceiver(mNetworkReceiver);
                    mContext.registerReceiver(mNetworkReceiver, filter);
                }
            }
            // A listener added twice is stored once, so it is notified once per change.
            if (!mListeners.contains(listener))
                mListeners.add(listener);
        }
    }

    /**
     * is current network wifi
     *
     * @return if current network is wifi return true
     */
    public boolean isWifi() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
        if (activeNetInfo != null
                && activeNetInfo.getType() == ConnectivityManager.TYPE_WIFI) {
            return true;
        }
        return false;
    }

    /**
     * is current network 3G
     *
     * @return if current network is 3g return true
     */
    public boolean is3GNet() {
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mobNetInfo = connectivityManager.getActiveNetworkInfo();
        if (mobNetInfo != null
                && mobNetInfo.getType() == ConnectivityManager.TYPE_MOBILE) {
            return true;
        }
        return false;
    }

    /**
     * 反注册监听
     *
     * @param listener
     */
    public void removeNetworkListener(NetworkListener listener) {
        synchronized (mListeners) {
            if (mListeners.contains(listener)) {
                mListeners.remove(listener);
                // Only the removal that empties the queue unregisters the receiver; removing an
                // unknown listener does nothing.
                if (mListeners.size() == 0) {
                    try {
                        mContext.unregisterReceiver(mNetworkReceiver);
                    } catch (Exception e) {
                    }
                }
            }
        }
    }

    private class NetworkReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast that leaves the type code unchanged is ignored. A switch from Wi-Fi to
            // mobile changes the code from TYPE_WIFI to TYPE_MOBILE, so listeners get a disconnect
            // followed by a connect.
            if (mNetChange != getNetChange()) {
                mNetChange = getNetChange();
                synchronized (mListeners) {
                    for (NetworkListener l : mListeners) {
                        l.onNetworkDisconnected();
                    }
                    if (isNetworkConnected())
                        for (NetworkListener l : mListeners) {
                            l.onNetworkConnected();
                        }
                }
            }
        }
    }

    public interface NetworkListener {
        public void onNetworkConnected();

        public void onNetworkDisconnected();
    }
}
