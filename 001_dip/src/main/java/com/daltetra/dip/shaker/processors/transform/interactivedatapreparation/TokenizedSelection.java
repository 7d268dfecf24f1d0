package com.daltetra.dip.shaker.processors.transform.interactivedatapreparation;

import com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.InteractiveExtractor.Selection;
import com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.token.Anything;
import com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.token.CharClass;
import com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.token.Literal;
import com.daltetra.dip.shaker.processors.transform.interactivedatapreparation.token.Token;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

/**
 * A selection cut into runs (digits, letters, spaces, single other characters), each run with the
 * tokens that can match it: its character class (complexity 1) or its literal text (complexity
 * 2, 1 for spaces and other characters).
 */
public class TokenizedSelection {
    final Selection raw;
    final List<List<Token>> before;
    final List<List<Token>> selection;
    final List<List<Token>> after;

    public TokenizedSelection(Selection raw) {
        this.raw = raw;
        this.before = tokenize(raw.before);
        this.selection = tokenize(raw.selection);
        this.after = tokenize(raw.after);
    }

    static List<List<Token>> tokenize(String s) {
        List<List<Token>> runs = new ArrayList<>();
        int i = 0;
        while (i < s.length()) {
            char c = s.charAt(i);
            CharClass.Kind kind = Character.isDigit(c) ? CharClass.Kind.DIGITS
                    : Character.isLetter(c) ? CharClass.Kind.LETTERS
                    : Character.isWhitespace(c) ? CharClass.Kind.SPACES : null;
            int j = i + 1;
            while (kind != null && j < s.length() && kindOf(s.charAt(j)) == kind) {
                j++;
            }
            String run = s.substring(i, j);
            List<Token> options = new ArrayList<>();
            if (kind != null) {
                options.add(new CharClass(kind));
            }
            options.add(new Literal(run, kind == CharClass.Kind.DIGITS || kind == CharClass.Kind.LETTERS ? 2 : 1));
            runs.add(options);
            i = j;
        }
        return runs;
    }

    private static CharClass.Kind kindOf(char c) {
        return Character.isDigit(c) ? CharClass.Kind.DIGITS : Character.isLetter(c) ? CharClass.Kind.LETTERS
                : Character.isWhitespace(c) ? CharClass.Kind.SPACES : null;
    }

    /** Every pattern of the given complexity whose tokens take the selection's runs one by one. */
    public List<ExtractingPattern> generatePreciseSelectionExtractingPatterns(int complexity) {
        List<TokenPattern> onSelection = new ArrayList<>();
        combine(selection, 0, new TokenPattern(), complexity, onSelection, InteractiveExtractor.PRECISE_PATTERN_GENERATION_LIMIT);
        List<ExtractingPattern> ret = new ArrayList<>();
        for (TokenPattern p : onSelection) {
            ret.add(new ExtractingPattern(new TokenPattern(), p, new TokenPattern()));
        }
        return ret;
    }

    /**
     * Every pattern of the given complexity made of the last runs before the selection, Anything
     * on the selection, and the first runs after it.
     */
    public List<ExtractingPattern> generateLooseSelectionExtractingPatterns(int complexity) {
        TokenPattern onSelection = new TokenPattern(new Anything());
        int rest = complexity - onSelection.getComplexity();
        int limit = InteractiveExtractor.PATTERN_GENERATION_LIMIT;
        List<ExtractingPattern> ret = new ArrayList<>();
        // Every run costs 1 or 2, so k runs before cost k..2k and m runs after cost m..2m.
        for (int k = 0; k <= Math.min(before.size(), rest) && ret.size() < limit; k++) {
            for (int beforeComplexity = k; beforeComplexity <= Math.min(2 * k, rest); beforeComplexity++) {
                List<TokenPattern> befores = new ArrayList<>();
                combine(before.subList(before.size() - k, before.size()), 0, new TokenPattern(), beforeComplexity, befores, limit);
                int afterComplexity = rest - beforeComplexity;
                for (int m = (afterComplexity + 1) / 2; m <= Math.min(after.size(), afterComplexity); m++) {
                    List<TokenPattern> afters = new ArrayList<>();
                    combine(after.subList(0, m), 0, new TokenPattern(), afterComplexity, afters, limit);
                    for (TokenPattern b : befores) {
                        for (TokenPattern a : afters) {
                            if (ret.size() < limit) {
                                ret.add(new ExtractingPattern(b, onSelection, a));
                            }
                        }
                    }
                }
            }
        }
        return ret;
    }

    /** Adds to out each way of taking one token per run from {@code idx} on that totals {@code target}. */
    private static void combine(List<List<Token>> runs, int idx, TokenPattern current, int target, List<TokenPattern> out, int limit) {
        int left = runs.size() - idx;
        if (out.size() >= limit || current.getComplexity() + left > target || current.getComplexity() + 2 * left < target) {
            return;
        }
        if (idx == runs.size()) {
            if (current.getComplexity() == target) {
                out.add(current);
            }
            return;
        }
        for (Token t : runs.get(idx)) {
            combine(runs, idx + 1, current.join(t), target, out, limit);
        }
    }

    /** The alternation of the distinct selected texts, e.g. "(12|7)". */
    public static List<ExtractingPattern> generateUnionSelectionExtractingPattern(List<TokenizedSelection> selections) {
        Set<String> texts = new LinkedHashSet<>();
        for (TokenizedSelection s : selections) {
            texts.add(Token.escape(s.raw.selection));
        }
        List<ExtractingPattern> ret = new ArrayList<>();
        if (!texts.isEmpty()) {
            ret.add(new ExtractingPattern("(" + String.join("|", texts) + ")"));
        }
        return ret;
    }
}
