package com.valdarix.common.utils;

public class TypeUtil {

    /**
     * The object's text as an int; def for null or text that is no whole number.
     */
    public static int ObjectToIntDef(Object value, int def) {
        if (value == null) {
            return def;
        }
        try {
            return Integer.parseInt(value.toString().trim());
        } catch (NumberFormatException e) {
            return def;
        }
    }
}
