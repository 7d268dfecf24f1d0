package com.daltetra.dip.dao;

import com.daltetra.dip.coremodel.Partitionable;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.partitioning.PartitioningScheme;

import java.util.ArrayList;
import java.util.List;

/**
 * A saved model of a project's flow, kept in {@code config/projects/<KEY>/saved_models/<id>.json};
 * partitioned models carry their partitioning. A retrieval-augmented LLM keeps its versions inline: each
 * one a knowledge bank and the LLM that answers over it.
 */
public class SavedModel implements Partitionable {
    public enum SavedModelType {
        RETRIEVAL_AUGMENTED_LLM
    }

    public String projectKey;
    public String id;
    public String name;
    public SavedModelType savedModelType;
    public String activeVersion;
    public List<InlineVersion> inlineVersions = new ArrayList<>();
    public SerializedDataset.RebuildBehavior rebuildBehavior = SerializedDataset.RebuildBehavior.NORMAL;
    /** null when the model is not partitioned */
    public PartitioningScheme partitioning;
    /** the kind of machine-learning task the model serves, as shown to projects it is shared with; null if unknown */
    public String mlCategory;

    /** One version of a retrieval-augmented LLM. */
    public static class InlineVersion {
        public String versionId;
        public RAGLLMSettings ragllmSettings = new RAGLLMSettings();
    }

    public static class RAGLLMSettings {
        public String knowledgeBankRef;
        public String llmId;
    }

    public String getMLCategory() {
        return mlCategory;
    }

    public String getFullName() {
        return projectKey + "." + id;
    }

    /** The version with this id, or null. */
    public InlineVersion getInlineVersion(String versionId) {
        return inlineVersions.stream().filter(v -> v.versionId != null && v.versionId.equals(versionId)).findFirst().orElse(null);
    }
}
