package com.tencent.mm.sdk.constants;

/**
 * Stand-in for the WeChat SDK's constants (com.tencent.mm.sdk.constants.ConstantsAPI): the
 * command types of requests and answers.
 */
public final class ConstantsAPI {

    public static final int COMMAND_SENDAUTH = 1;
    public static final int COMMAND_SENDMESSAGE_TO_WX = 2;

    private ConstantsAPI() {
    }
}
