/*
 * String helpers that treat null as a value: two nulls count as equal, and parsing null returns
 * the default.
 */
package com.lb.library;

/**
 * Null-safe string helpers.
 */
public final class StringUtil {

    private StringUtil() {
    }

    public static boolean isEqual(String a, String b) {
        return a == null ? b == null : a.equals(b);
    }

    public static int parseInt(String value, int defaultValue) {
        if (value == null) {
            return defaultValue;
        }
        try {
            // Trimming first means " 42 " parses to 42; text such as "4x" or "" makes parseInt
            // throw and yields defaultValue.
            return Integer.parseInt(value.trim());
        } catch (NumberFormatException e) {
            return defaultValue;
        }
    }
}
