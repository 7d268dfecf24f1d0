package com.daltetra.dip.llm;

/**
 * A structured reference to an LLM: an LLM of the LLM host by its id, or one version of a
 * retrieval-augmented LLM saved model.
 */
public class LLMStructuredRef {
    public enum LLMType {
        LLM,
        RETRIEVAL_AUGMENTED_LLM
    }

    public LLMType type;
    /** For LLM: the id of the LLM on the host */
    public String llmId;
    /** For RETRIEVAL_AUGMENTED_LLM: {@code PROJECTKEY.savedModelId} and the version */
    public String savedModelFullName;
    public String savedModelVersionId;

    public static LLMStructuredRef forLLM(String llmId) {
        LLMStructuredRef ref = new LLMStructuredRef();
        ref.type = LLMType.LLM;
        ref.llmId = llmId;
        return ref;
    }

    public static LLMStructuredRef forRetrievalAugmentedLLMVersion(String savedModelFullName, String versionId) {
        LLMStructuredRef ref = new LLMStructuredRef();
        ref.type = LLMType.RETRIEVAL_AUGMENTED_LLM;
        ref.savedModelFullName = savedModelFullName;
        ref.savedModelVersionId = versionId;
        return ref;
    }
}
