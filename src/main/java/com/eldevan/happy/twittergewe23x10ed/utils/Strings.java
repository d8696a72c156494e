/*
 * Null-tolerant text checks and a compact formatter for counts.
 */
package com.eldevan.happy.twittergewe23x10ed.utils;

import java.util.Locale;

public class Strings {

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    /**
     * Compares by toString, so different CharSequence types holding the same text are equal. Two
     * nulls are equal; a single null is not.
     */
    public static boolean equals(CharSequence a, CharSequence b) {
        if (a == null || b == null) {
            return a == b;
        }
        return a.toString().equals(b.toString());
    }

    /** A count as shown under a film or an article: 999, 1.2K, 3.4M. */
    public static String prettyCount(int count) {
        if (count < 1000) {
            return String.valueOf(count);
        }
        // The cut-off is 999950 because counts from there round to "1000.0" with one decimal. So
        // 999949 gives "999.9K", while 999950 goes to the M branch and gives "1M".
        if (count < 999950) {
            return trim(String.format(Locale.US, "%.1f", count / 1000.0)) + "K";
        }
        return trim(String.format(Locale.US, "%.1f", count / 1000000.0)) + "M";
    }

    private static String trim(String number) {
        // "12.0" becomes "12", while "1.5" stays as it is.
        return number.endsWith(".0") ? number.substring(0, number.length() - 2) : number;
    }
}
