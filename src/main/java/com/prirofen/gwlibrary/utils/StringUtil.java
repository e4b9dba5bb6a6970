package com.prirofen.gwlibrary.utils;

import android.text.Html;
import android.text.Spanned;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers: empty, contains and equality checks, the ASCII-code form of names, server dates
 * and HTML text.
 */
public class StringUtil {

    /** Format of the dates the server sends, e.g. "2017-03-01 12:30:00". */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /** True when both are non-null and s contains part. */
    public static boolean contains(String s, String part) {
        return s != null && part != null && s.contains(part);
    }

    /** Null-safe equality; two nulls are equal. */
    public static boolean equals(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    /** Each char as its decimal code, separated by commas: "ab" gives "97,98". */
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

    /** Reverses String2Ascii: "97,98" gives "ab". */
    public static String Ascii2String(String s) {
        StringBuilder sb = new StringBuilder();
        for (String code : s.split(",")) {
            if (code.length() > 0) {
                sb.append((char) Integer.parseInt(code.trim()));
            }
        }
        return sb.toString();
    }

    /**
     * Parses a "yyyy-MM-dd HH:mm:ss" date; null when it does not parse.
     */
    public static Date toDate(String sdate) {
        if (sdate == null) {
            return null;
        }
        try {
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(sdate);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Short age of a date: "just now", "N minutes ago", "N hours ago", "yesterday",
     * "N days ago" up to 10 days, then "yyyy-MM-dd". A null date gives "".
     */
    public static String friendly_time2(Date date) {
        if (date == null) {
            return "";
        }
        long diff = System.currentTimeMillis() - date.getTime();
        Calendar today = Calendar.getInstance();
        Calendar then = Calendar.getInstance();
        then.setTime(date);
        if (diff < 0) {
            return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
        }
        if (diff < 60 * 1000L) {
            return "just now";
        }
        if (diff < 60 * 60 * 1000L) {
            return (diff / (60 * 1000L)) + " minutes ago";
        }
        int days = dayIndex(today) - dayIndex(then);
        if (days == 0) {
            return (diff / (60 * 60 * 1000L)) + " hours ago";
        }
        if (days == 1) {
            return "yesterday";
        }
        if (days <= 10) {
            return days + " days ago";
        }
        return new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(date);
    }

    private static int dayIndex(Calendar c) {
        return (int) ((c.getTimeInMillis() + c.get(Calendar.ZONE_OFFSET) + c.get(Calendar.DST_OFFSET))
                / (24 * 60 * 60 * 1000L));
    }

    /**
     * HTML text as styled text; null gives "".
     */
    public static Spanned fromHtml(String html) {
        return Html.fromHtml(html == null ? "" : html);
    }
}
