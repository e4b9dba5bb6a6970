package com.prirofen.gwlibrary.utils;

/**
 * Shared constants.
 */
public class Constants {

    /** Broadcast actions. */
    public static class Action {
        /** Sent after a login, logout or profile change of the account. */
        public static final String ACTION_ACCOUNT_CHANGE = "com.prirofen.gameworld.ACTION_ACCOUNT_CHANGE";
    }
}
