package com.lb.library;

public final class Converters {

    /**
     * Turns one value into another.
     */
    public interface Converter {
        Object convert(Object source);
    }

    private Converters() {
    }
}
