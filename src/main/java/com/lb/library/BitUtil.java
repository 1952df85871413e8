package com.lb.library;

public final class BitUtil {

    private BitUtil() {
    }

    /**
     * True when every bit of flag is set in flags.
     */
    public static boolean hasFlag(int flags, int flag) {
        return (flags & flag) == flag;
    }
}
