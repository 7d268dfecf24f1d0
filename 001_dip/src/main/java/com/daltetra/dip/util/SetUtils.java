package com.daltetra.dip.util;

import java.util.HashSet;
import java.util.Set;

public class SetUtils {
    /** A new set with the elements of {@code set} that are not in {@code toRemove}. */
    public static <T> Set<T> removeElements(Set<T> set, Set<T> toRemove) {
        Set<T> ret = new HashSet<>(set);
        ret.removeAll(toRemove);
        return ret;
    }
}
