package com.tencent.mm.sdk.modelbase;

import android.os.Bundle;

/**
 * Stand-in for the WeChat SDK's answer base (com.tencent.mm.sdk.modelbase.BaseResp). An answer
 * travels to the app's WXEntryActivity as intent extras (toBundle / fromBundle).
 */
public abstract class BaseResp {

    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
    public String transaction;

    public abstract int getType();

    public void toBundle(Bundle bundle) {
        bundle.putInt("_wxstandin_command_type", getType());
        bundle.putInt("_wxstandin_errcode", errCode);
        bundle.putString("_wxstandin_transaction", transaction);
    }

    public void fromBundle(Bundle bundle) {
        errCode = bundle.getInt("_wxstandin_errcode");
        transaction = bundle.getString("_wxstandin_transaction");
    }
}
