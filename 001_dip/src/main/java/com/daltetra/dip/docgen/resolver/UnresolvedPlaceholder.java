package com.daltetra.dip.docgen.resolver;

import java.util.ArrayList;
import java.util.List;

/**
 * A placeholder found in a template, not resolved yet.
 */
public class UnresolvedPlaceholder {
    /**
     * The placeholders tree as the Python extractor reads it from a template: the root has no name; a text
     * placeholder has its name; a loop has the iterable's name, the name of its items (replacement, e.g.
     * "$dataset") and the placeholders inside it as children.
     */
    public static class AsImportedFromPython {
        public String name;
        public String replacement;
        public List<AsImportedFromPython> children = new ArrayList<>();
    }
}
