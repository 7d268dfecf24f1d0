package com.daltetra.dip.docextraction;

/** Structured (section tree) extraction of documents. */
public class StructuredExtractor {
    public static class StructuredExtractorSettings {
        /** Deepest heading level that opens a section; deeper headings stay in their section's text. null: no limit */
        public Integer maxSectionDepth;
    }
}
