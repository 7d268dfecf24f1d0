package com.daltetra.dip.recipes.nlp.embed_documents;

import com.daltetra.dip.llm.EnrichedLLMStructuredRef;

import java.util.ArrayList;
import java.util.List;

import javax.annotation.Nullable;

/** Parameters of the embed-documents recipe. */
public class EmbedDocumentsRecipeParams {
    /** How the content of rich documents (PDF, slides, ...) is taken out. */
    public enum ExtractionMode {
        /** Their text */
        TEXT,
        /** A vision LLM's description of each page */
        VLM
    }

    public static final List<String> RICH_DOCUMENTS = List.of("pdf", "docx", "pptx");
    public static final List<String> TEXT_DOCUMENTS = List.of("txt", "md", "html");
    public static final List<String> IMAGES = List.of("png", "jpg", "jpeg");

    /**
     * The rules of a new recipe: rich documents, plain text documents and images, in that order.
     * Rich documents are described by the vision LLM in VLM mode when one is given, else their text
     * is extracted; images are described when a vision LLM is given, else skipped. Every rule
     * embeds with the given embedding LLM (none when null).
     */
    public static List<EmbedDocumentsRule> getDefaultRulesFrom(ExtractionMode mode, @Nullable EnrichedLLMStructuredRef embeddingLLM, @Nullable String defaultVlmId) {
        boolean hasVlm = defaultVlmId != null && !defaultVlmId.isEmpty();
        List<EmbedDocumentsRule> rules = new ArrayList<>();
        rules.add(new EmbedDocumentsRule("Documents", RICH_DOCUMENTS,
                mode == ExtractionMode.VLM && hasVlm ? EmbedDocumentsRule.Action.VLM_DESCRIPTION : EmbedDocumentsRule.Action.EXTRACT_TEXT));
        rules.add(new EmbedDocumentsRule("Text", TEXT_DOCUMENTS, EmbedDocumentsRule.Action.EXTRACT_TEXT));
        rules.add(new EmbedDocumentsRule("Images", IMAGES, hasVlm ? EmbedDocumentsRule.Action.VLM_DESCRIPTION : EmbedDocumentsRule.Action.SKIP));
        for (EmbedDocumentsRule rule : rules) {
            if (rule.action == EmbedDocumentsRule.Action.VLM_DESCRIPTION) {
                rule.vlmId = defaultVlmId;
            }
            rule.embeddingLLMId = embeddingLLM == null ? null : embeddingLLM.id;
        }
        return rules;
    }
}
