package com.daltetra.dip.docgen.resolver;

/**
 * The value a placeholder of the template resolved to, known by the placeholder's name.
 */
public abstract class ResolvedResult {
    public final String name;

    protected ResolvedResult(String name) {
        this.name = name;
    }

    /** An image made by an export; exportId is set once the export ran. */
    public static class Export extends ResolvedResult {
        public String exportId;

        public Export(String name) {
            super(name);
        }
    }
}
