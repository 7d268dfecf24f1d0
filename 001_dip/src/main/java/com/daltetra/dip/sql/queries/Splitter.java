package com.daltetra.dip.sql.queries;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Reads SQL text as code interleaved with portions (comments, strings, quoted identifiers) in
 * which keywords and semicolons do not count. The portions are given by the dialect.
 */
public class Splitter {

    /** Finds one kind of portion: the text opening it, and the text closing it. */
    public static class PortionFinder {
        public final boolean comment;
        private final Pattern open;
        private final String close;

        /**
         * @param close the closing text; null when a portion closes with the same text that opened
         *              it (dollar quotes). A portion that is not closed runs to the end.
         */
        public PortionFinder(String openRegex, String close, boolean comment) {
            this.open = Pattern.compile(openRegex);
            this.close = close;
            this.comment = comment;
        }

        int end(String sql, Matcher opening) {
            String c = close != null ? close : opening.group();
            int i = sql.indexOf(c, opening.end());
            return i < 0 ? sql.length() : i + c.length();
        }
    }

    private final List<PortionFinder> finders;

    public Splitter(List<PortionFinder> finders) {
        this.finders = finders;
    }

    /** The portions of the text in order, each as {start, end, 1 if a comment else 0}. */
    private List<int[]> portions(String sql) {
        List<int[]> portions = new ArrayList<>();
        List<Matcher> matchers = new ArrayList<>();
        for (PortionFinder f : finders) {
            matchers.add(f.open.matcher(sql));
        }
        int pos = 0;
        while (pos < sql.length()) {
            int best = -1;
            for (int i = 0; i < matchers.size(); i++) {
                Matcher m = matchers.get(i);
                if (m.find(pos) && (best < 0 || m.start() < matchers.get(best).start())) {
                    best = i;
                }
            }
            if (best < 0) {
                break;
            }
            Matcher m = matchers.get(best);
            int end = finders.get(best).end(sql, m);
            portions.add(new int[]{m.start(), end, finders.get(best).comment ? 1 : 0});
            pos = end;
        }
        return portions;
    }

    private static int find(Pattern pattern, String sql, int from, int to) {
        if (from >= to) {
            return -1;
        }
        Matcher m = pattern.matcher(sql).region(from, to).useTransparentBounds(true).useAnchoringBounds(false);
        return m.find() ? m.start() : -1;
    }

    /**
     * The first match of the pattern at or after {@code from}, looked for in comments, in strings
     * and in code as the flags say. A match in code gives its own offset; a match inside a comment
     * or a string gives the offset where that portion starts, so that text spliced there leaves it
     * whole. -1 if none.
     */
    public int findFirstMatch(String sql, Pattern pattern, int from, boolean inComments, boolean inStrings, boolean inCode) {
        int pos = 0;
        List<int[]> portions = portions(sql);
        portions.add(new int[]{sql.length(), sql.length(), 0});
        for (int[] p : portions) {
            if (inCode) {
                int found = find(pattern, sql, Math.max(from, pos), p[0]);
                if (found >= 0) {
                    return found;
                }
            }
            if (p[2] == 1 ? inComments : inStrings) {
                if (find(pattern, sql, Math.max(from, p[0]), p[1]) >= 0) {
                    return p[0];
                }
            }
            pos = p[1];
        }
        return -1;
    }

    /** The code only: each comment, string and quoted identifier becomes one space. */
    public String stripCommentsAndStrings(String sql) {
        StringBuilder sb = new StringBuilder();
        int pos = 0;
        for (int[] p : portions(sql)) {
            sb.append(sql, pos, p[0]).append(' ');
            pos = p[1];
        }
        return sb.append(sql.substring(pos)).toString();
    }
}
