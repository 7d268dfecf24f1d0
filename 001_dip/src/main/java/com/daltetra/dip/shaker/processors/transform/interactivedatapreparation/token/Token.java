package com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.token;

/**
 * One piece of an extraction pattern; its complexity counts against how precise (and so how
 * late in the search) a pattern is.
 */
public abstract class Token {
    public final int complexity;

    protected Token(int complexity) {
        this.complexity = complexity;
    }

    public abstract String toRegex();

    /** Text as a regex that matches it literally, metacharacters escaped with a backslash. */
    public static String escape(String text) {
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            if ("\\^$.|?*+()[]{}-/".indexOf(c) >= 0) {
                sb.append('\\');
            }
            sb.append(c);
        }
        return sb.toString();
    }
}
