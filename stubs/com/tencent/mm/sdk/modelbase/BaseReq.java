package com.tencent.mm.sdk.modelbase;

/**
 * Stand-in for the WeChat SDK's request base (com.tencent.mm.sdk.modelbase.BaseReq).
 */
public abstract class BaseReq {

    public String transaction;

    public abstract int getType();

    /** Validates the request before it is sent. */
    public abstract boolean checkArgs();
}
