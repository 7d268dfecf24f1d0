package com.daltetra.dip.recipes.nlp.embed_documents;

import java.util.ArrayList;
import java.util.List;

/** How the embed-documents recipe handles the documents whose extension is one of the rule's. */
public class EmbedDocumentsRule {
    public enum Action {
        /** Extract the text and embed it */
        EXTRACT_TEXT,
        /** Have a vision LLM describe each image or page, and embed the description */
        VLM_DESCRIPTION,
        /** Leave the documents out */
        SKIP
    }

    public String name;
    public List<String> extensions = new ArrayList<>();
    public Action action;
    /** For VLM_DESCRIPTION: the vision LLM */
    public String vlmId;
    /** The LLM that embeds what is extracted; null: chosen later */
    public String embeddingLLMId;

    public EmbedDocumentsRule(String name, List<String> extensions, Action action) {
        this.name = name;
        this.extensions = new ArrayList<>(extensions);
        this.action = action;
    }
}
