package com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.token;

/**
 * A run of one kind of characters: digits, letters or spaces.
 */
public class CharClass extends Token {
    public enum Kind {
        DIGITS("[0-9]+"),
        LETTERS("\\p{L}+"),
        SPACES("\\s+");

        final String regex;

        Kind(String regex) {
            this.regex = regex;
        }
    }

    public final Kind kind;

    public CharClass(Kind kind) {
        super(1);
        this.kind = kind;
    }

    @Override
    public String toRegex() {
        return kind.regex;
    }
}
