package com.daltetra.dip.server.services;

/** Tagging of the objects of a project. */
public interface ITaggingService {

    /** The kinds of objects that can be tagged. */
    enum TaggableType {
        PROJECT,
        DATASET,
        RECIPE,
        ANALYSIS,
        SAVED_MODEL,
        MODEL_EVALUATION_STORE,
        SCENARIO,
        MANAGED_FOLDER,
        JUPYTER_NOTEBOOK,
        SQL_NOTEBOOK,
        SEARCH_NOTEBOOK,
        LAMBDA_SERVICE,
        DASHBOARD,
        INSIGHT,
        WEB_APP,
        CODE_STUDIO,
        REPORT,
        ARTICLE,
        FLOW_ZONE,
        DATA_COLLECTION,
        PROMPT_STUDIO,
        RETRIEVABLE_KNOWLEDGE,
        STREAMING_ENDPOINT;

        /** Every type listed here stands for real objects; there is no placeholder type to refuse. */
        public void assertNotFakeType() {
        }
    }
}
