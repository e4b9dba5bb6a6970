package com.zhy.http.okhttp.callback;

/*
 * Stand-in for com.zhy.http.okhttp.callback.Callback of the okhttputils library (not served).
 */

import okhttp3.Call;
import okhttp3.Response;

/**
 * Result handler of an asynchronous request. parseNetworkResponse runs on okhttp's thread; onError
 * and onResponse run on the main looper.
 */
public abstract class Callback<T> {

    public abstract T parseNetworkResponse(Response response, int id) throws Exception;

    public abstract void onError(Call call, Exception e, int id);

    public abstract void onResponse(T response, int id);
}
