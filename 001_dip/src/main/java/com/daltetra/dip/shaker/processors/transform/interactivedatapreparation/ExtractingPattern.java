package com.daltetra.dip.shaker.processors.transform.interactivedatapreparation;

import com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.InteractiveExtractor.ExtractionPosition;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * A regex that extracts parts of sentences: its first group where it has one, else the whole
 * match. Built from a user's or the library's regex (score 0), or from tokens before, on and
 * after a selection (score: their total complexity; lower is proposed first).
 */
public class ExtractingPattern {
    private final String regex;
    private final Pattern pattern;
    public int score;

    /** Throws PatternSyntaxException for an invalid regex. */
    public ExtractingPattern(String regex) {
        this.regex = regex;
        this.pattern = Pattern.compile(regex);
    }

    /**
     * before(selection)after; a selection ending with Anything and nothing after it runs to the
     * end of the sentence.
     */
    ExtractingPattern(TokenPattern before, TokenPattern selection, TokenPattern after) {
        this(regexOf(before) + "(" + regexOf(selection) + ")" + regexOf(after)
                + (after.tokens.isEmpty() && selection.endsWithAnything() ? "$" : ""));
        this.score = before.getComplexity() + selection.getComplexity() + after.getComplexity();
    }

    private static String regexOf(TokenPattern p) {
        StringBuilder sb = new StringBuilder();
        p.tokens.forEach(t -> sb.append(t.toRegex()));
        return sb.toString();
    }

    public String toRegex() {
        return regex;
    }

    /** Spans of the non-empty extracts, left to right. */
    public List<ExtractionPosition> extract(String sentence) {
        List<ExtractionPosition> ret = new ArrayList<>();
        Matcher m = pattern.matcher(sentence);
        while (m.find()) {
            int g = m.groupCount() >= 1 && m.group(1) != null ? 1 : 0;
            if (m.end(g) > m.start(g)) {
                ret.add(new ExtractionPosition(m.start(g), m.end(g)));
            }
        }
        return ret;
    }

    /** The library: e-mail addresses, URLs, ISO dates, times, decimal and whole numbers. */
    public static List<ExtractingPattern> getCustomPatterns() {
        List<ExtractingPattern> ret = new ArrayList<>();
        for (String r : new String[]{
                "([A-Za-z0-9._%+\\-]+@[A-Za-z0-9.\\-]+\\.[A-Za-z]{2,})",
                "(https?://[^\\s]+)",
                "([0-9]{4}-[0-9]{2}-[0-9]{2})",
                "([0-9]{1,2}:[0-9]{2}(?::[0-9]{2})?)",
                "([0-9]+[.,][0-9]+)",
                "([0-9]+)"}) {
            ret.add(new ExtractingPattern(r));
        }
        return ret;
    }
}
