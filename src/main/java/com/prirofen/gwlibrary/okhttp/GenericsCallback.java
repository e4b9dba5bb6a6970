package com.prirofen.gwlibrary.okhttp;

import com.google.gson.Gson;
import com.zhy.http.okhttp.callback.Callback;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

import okhttp3.Call;
import okhttp3.Response;

/**
 * Callback that turns the response body into T with Gson. T is read from the type argument the
 * subclass gives, so it is used as an anonymous class such as new GenericsCallback<Url>() {...}.
 * With T = String the body is passed through unparsed. A body Gson cannot parse goes to onError.
 */
public abstract class GenericsCallback<T> extends Callback<T> {

    private static final Gson GSON = new Gson();

    public GenericsCallback() {
    }

    @Override
    @SuppressWarnings("unchecked")
    public T parseNetworkResponse(Response response, int id) throws Exception {
        String body = response.body().string();
        Type type = getResultType();
        if (type == String.class) {
            return (T) body;
        }
        return GSON.fromJson(body, type);
    }

    private Type getResultType() {
        Class<?> cls = getClass();
        while (cls.getSuperclass() != GenericsCallback.class) {
            cls = cls.getSuperclass();
        }
        return ((ParameterizedType) cls.getGenericSuperclass()).getActualTypeArguments()[0];
    }

    @Override
    public abstract void onError(Call call, Exception e, int id);

    @Override
    public abstract void onResponse(T response, int id);
}
