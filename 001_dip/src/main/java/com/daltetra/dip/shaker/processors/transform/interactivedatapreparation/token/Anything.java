package com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.token;

/**
 * Any text of at least one character, as short as the rest of the pattern allows.
 */
public class Anything extends Token {
    public Anything() {
        super(3);
    }

    @Override
    public String toRegex() {
        return ".+?";
    }
}
