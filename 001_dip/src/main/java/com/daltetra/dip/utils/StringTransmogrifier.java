package com.daltetra.dip.utils;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

/**
 * Makes strings unique among the ones it has seen: a string already taken gets the first free
 * suffix "_1", "_2", ...
 */
public class StringTransmogrifier {
    private final Set<String> taken = new HashSet<>();

    /** Marks the strings as taken; duplicates among them are accepted. */
    public void addAllAlreadyTransmogrifiedAcceptDupes(Collection<String> strings) {
        taken.addAll(strings);
    }

    /** The string itself if free, else the string with the first free suffix; the result is then taken. */
    public String transmogrify(String s) {
        String candidate = s;
        for (int i = 1; taken.contains(candidate); i++) {
            candidate = s + "_" + i;
        }
        taken.add(candidate);
        return candidate;
    }
}
