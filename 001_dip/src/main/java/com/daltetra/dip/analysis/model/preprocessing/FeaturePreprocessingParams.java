package com.daltetra.dip.analysis.model.preprocessing;

/** How one column of the input is used and turned into model features. */
public class FeaturePreprocessingParams {
    public enum Role {
        INPUT,
        REJECT,
        TARGET,
        WEIGHT,
        PROFILING
    }

    public enum FeatureType {
        NUMERIC,
        CATEGORY,
        TEXT,
        VECTOR,
        IMAGE
    }

    /** Category encodings; DUMMIFY makes one sparse column per category. */
    public enum CategoryHandling {
        DUMMIFY,
        IMPACT,
        HASHING,
        ORDINAL,
        FREQUENCY_ENCODING,
        CUSTOM
    }

    /** Text encodings; the tokenizing ones make one sparse column per token. */
    public enum TextHandling {
        TOKENIZE_HASHING,
        TOKENIZE_HASHING_SVD,
        TOKENIZE_COUNTS,
        TOKENIZE_TFIDF,
        SENTENCE_EMBEDDING,
        CUSTOM
    }

    public String name;
    public Role role;
    public FeatureType type;
    public CategoryHandling category_handling;
    public TextHandling text_handling;
}
