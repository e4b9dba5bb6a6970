package com.prirofen.gwlibrary.utils;

import android.text.Html;
import android.text.Spanned;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * String helpers: empty checks, server dates and HTML text.
 */
public class StringUtil {

    /** Format of the dates the server sends, e.g. "2017-03-01 12:30:00". */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    public static boolean isNullOrEmpty(String s) {
        return s == null || s.length() == 0;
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
