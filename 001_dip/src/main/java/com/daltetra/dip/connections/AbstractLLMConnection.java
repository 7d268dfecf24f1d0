package com.daltetra.dip.connections;

/** A connection to a host of LLMs. */
public abstract class AbstractLLMConnection extends DSSConnection {
    /** What an LLM is used for; a host offers each of its LLMs for some of these. */
    public enum LLMUsagePurpose {
        GENERIC_COMPLETION,
        TEXT_EMBEDDING_EXTRACTION,
        IMAGE_INPUT
    }
}
