package com.daltetra.dip.server.services;

/** Tagging of the objects of a project. */
public interface ITaggingService {

    /** The kinds of objects that can be tagged. */
    enum TaggableType {
        PROMPT_STUDIO,
        RETRIEVABLE_KNOWLEDGE,
        STREAMING_ENDPOINT
    }
}
