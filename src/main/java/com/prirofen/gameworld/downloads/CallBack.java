/*
 * Hands one result of type T back to the caller.
 */
package com.prirofen.gameworld.downloads;

public interface CallBack<T> {
    void onCall(T t);
}
