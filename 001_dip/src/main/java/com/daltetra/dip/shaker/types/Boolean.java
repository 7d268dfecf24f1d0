package com.daltetra.dip.shaker.types;

import java.util.Locale;
import java.util.Set;

/**
 * The boolean meaning: which texts mean true and which mean false, ignoring case and surrounding
 * blanks.
 */
public class Boolean {
    private static final Set<String> TRUE_VALUES = Set.of("true", "yes", "y", "1", "t", "on");
    private static final Set<String> FALSE_VALUES = Set.of("false", "no", "n", "0", "f", "off");

    /** Boolean.TRUE or Boolean.FALSE (the shared instances), or null when the text means neither. */
    public java.lang.Boolean parseNoFail(String value) {
        if (value == null) {
            return null;
        }
        String v = value.trim().toLowerCase(Locale.ROOT);
        if (TRUE_VALUES.contains(v)) {
            return java.lang.Boolean.TRUE;
        }
        if (FALSE_VALUES.contains(v)) {
            return java.lang.Boolean.FALSE;
        }
        return null;
    }
}
