package com.daltetra.dip.classpathfix;

import com.google.common.primitives.Doubles;

/**
 * Number parsing that does not throw.
 */
public class DKUDoubles {
    private DKUDoubles() {
    }

    /** The number the text holds, or null when it holds none (null text included). */
    public static Double tryParse(String s) {
        return s == null ? null : Doubles.tryParse(s);
    }
}
