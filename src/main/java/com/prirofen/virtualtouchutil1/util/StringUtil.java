package com.prirofen.virtualtouchutil1.util;

/**
 * String checks used by the DAOs and pad-name matching.
 */
public class StringUtil {

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * True when both are non-null and s contains part.
     */
    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    /**
     * Null-safe equality; two nulls are equal.
     */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /**
     * Writes each char as its decimal code, separated by commas: "ab" gives "97,98".
     */
    public static String String2Ascii(String s) {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            if (i > 0) {
                sb.append(',');
            }
            sb.append((int) s.charAt(i));
        }
        return sb.toString();
    }

    /**
     * Reverses String2Ascii: "97,98" gives "ab".
     */
    public static String Ascii2String(String s) {
        StringBuilder sb = new StringBuilder();
        for (String code : s.split(",")) {
            if (code.length() > 0) {
                sb.append((char) Integer.parseInt(code.trim()));
            }
        }
        return sb.toString();
    }
}
