/*
 * Holds fixed text whose regex is that text with each metacharacter backslash-escaped by
 * Token.escape; the caller sets its complexity.
 */
package com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.token;

/**
 * A piece of text matched as is.
 */
public class Literal extends Token {
    public final String text;

    public Literal(String text, int complexity) {
        super(complexity);
        this.text = text;
    }

    @Override
    public String toRegex() {
        return escape(text);
    }
}
