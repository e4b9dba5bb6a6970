/*
 * Two-method callback: onSuccessful receives the data, and onFailed receives a typed exception.
 */
package com.prirofen.sdk.appstore;

public interface DEResponse<D, E extends Exception> {
    void onSuccessful(D data);
    
    void onFailed(final E err);
}
