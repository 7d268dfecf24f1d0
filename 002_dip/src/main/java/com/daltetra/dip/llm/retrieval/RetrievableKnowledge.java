/*
 * Describes one retriever backed by a vector store: its identity (project key and id, neither
 * written to file), its store type and connection or index names, the embedding LLM, distance
 * metric, metadata schema, and code env and container choices. VectorStoreType holds a fixed
 * capability table per store, built from the shared static sets declared just above it.
 * FilterCapabilities turns a store's operator sets into strings that asStrOperators maps to
 * SimpleFilter operator names. The code-env interface methods expose envSelection, so code env
 * usages can be gathered for this object.
 */
package com.daltetra.dip.llm.retrieval;

import com.daltetra.dip.agents.tools.filtering.SimpleFilter;
import com.daltetra.dip.code.CodeEnvModel;
import com.daltetra.dip.code.CodeEnvSelection;
import com.daltetra.dip.containers.exec.ContainerExecSelection;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dataflow.exec.filter.FilterDesc;
import com.daltetra.dip.recipes.ParamsWithSelectableCodeEnv;
import com.daltetra.dip.server.services.ITaggingService;
import com.daltetra.dip.server.services.TaggableObjectsService;
import com.daltetra.dip.util.SetUtils;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dss.shadelib.com.google.common.collect.Lists;
import com.daltetra.j2py.annotations.PyModel;

import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import javax.annotation.Nullable;

@PyModel
public class RetrievableKnowledge extends TaggableObjectsService.TaggableObject implements ParamsWithSelectableCodeEnv {
    @Override
    public CodeEnvSelection getCodeEnvSelection() {
        return this.envSelection;
    }

    @Override
    public void setCodeEnvSelection(CodeEnvSelection envSelection) {
        this.envSelection = envSelection;
    }

    @Override
    public List<CodeEnvModel.CodeEnvUsage> collectCodeEnvUsage(TaggableObjectsService.TaggableObject object) {
        List<CodeEnvModel.CodeEnvUsage> usages = Lists.newArrayList();
        // A usage is reported only for EXPLICIT_ENV; with the default inherit() selection the list
        // comes back empty. The language is always PYTHON, and the usage pairs this object's
        // projectKey with the id of the object passed in, not with this.id.
        if (this.envSelection.envMode == CodeEnvSelection.EnvMode.EXPLICIT_ENV) {
           usages.add(new CodeEnvModel.CodeEnvUsage(CodeEnvModel.EnvLang.PYTHON, this.envSelection.envName,
                   CodeEnvModel.EnvUsage.RETRIEVABLE_KNOWLEDGE, projectKey, object.getId()));
        }
        return usages;
    }

    public enum RetrieverType {
        VECTOR_STORE_BACKED
    }

    @JSON.FileTransient
    public String projectKey;
    @JSON.FileTransient
    public String id;
    public String name;
    public RetrieverType retrieverType = RetrieverType.VECTOR_STORE_BACKED;
    public SerializedDataset.RebuildBehavior rebuildBehavior = SerializedDataset.RebuildBehavior.EXPLICIT;

    /**
     * Operator set shared by most store types: string equality and any-of/none-of membership, plus
     * the number comparisons. Set.of gives an immutable set, so the enum constants can share it.
     */
    private static final Set<FilterDesc.FilterUiOperator> baseSupportedFilterOperators = Set.of(FilterDesc.FilterUiOperator.EQUALS_STRING,
            FilterDesc.FilterUiOperator.NOT_EQUALS_STRING,
            FilterDesc.FilterUiOperator.IN_ANY_OF_STRING,
            FilterDesc.FilterUiOperator.IN_NONE_OF_STRING,
            FilterDesc.FilterUiOperator.EQUALS_NUMBER,
            FilterDesc.FilterUiOperator.NOT_EQUALS_NUMBER,
            FilterDesc.FilterUiOperator.GREATER_NUMBER,
            FilterDesc.FilterUiOperator.GREATER_OR_EQUAL_NUMBER,
            FilterDesc.FilterUiOperator.LESS_NUMBER,
            FilterDesc.FilterUiOperator.LESS_OR_EQUAL_NUMBER,
            FilterDesc.FilterUiOperator.IN_ANY_OF_NUMBER,
            FilterDesc.FilterUiOperator.IN_NONE_OF_NUMBER);
    /**
     * Boolean combinators allowed between filter clauses; VERTEX_AI_GCS_BASED uses its own set
     * instead.
     */
    private static final Set<String> defaultSupportedBooleanOperators = Set.of("&&", "||");
    private static final Set<DistanceMetric> baseSupportedDistanceMetrics = Set.of(DistanceMetric.DEFAULT,
            DistanceMetric.COSINE,
            DistanceMetric.DOT_PRODUCT,
            DistanceMetric.EUCLIDEAN);

    public enum VectorStoreType {
        /**
         * FAISS gets the base metrics with COSINE taken out through SetUtils.removeElements,
         * leaving DEFAULT, DOT_PRODUCT and EUCLIDEAN.
         */
        FAISS(false, false, false, baseSupportedFilterOperators, defaultSupportedBooleanOperators,
                SetUtils.removeElements(baseSupportedDistanceMetrics, Set.of(DistanceMetric.COSINE))),
        CHROMA(false, false, false, baseSupportedFilterOperators, defaultSupportedBooleanOperators, baseSupportedDistanceMetrics),
        MILVUS_LOCAL(false, false, true, baseSupportedFilterOperators, defaultSupportedBooleanOperators, baseSupportedDistanceMetrics),
        /**
         * These five constants (MILVUS_REMOTE through VERTEX_AI_GCS_BASED) use the five-argument
         * constructor, so their supportedDistanceMetrics is null rather than an empty set.
         */
        MILVUS_REMOTE(true, true, true, baseSupportedFilterOperators, defaultSupportedBooleanOperators),
        PINECONE(true, false, false, baseSupportedFilterOperators, defaultSupportedBooleanOperators),
        ELASTICSEARCH(true, true, true, baseSupportedFilterOperators, defaultSupportedBooleanOperators),
        AZURE_AI_SEARCH(true, true, true, baseSupportedFilterOperators, defaultSupportedBooleanOperators),
        /**
         * Vertex drops the numeric any-of/none-of operators from the base set and allows only
         * "&&", so its filters cannot combine clauses with "||".
         */
        VERTEX_AI_GCS_BASED(true, true, false,
                SetUtils.removeElements(baseSupportedFilterOperators,
                        Set.of(FilterDesc.FilterUiOperator.IN_ANY_OF_NUMBER,
                                FilterDesc.FilterUiOperator.IN_NONE_OF_NUMBER)),
                Set.of("&&")),
        QDRANT_LOCAL(false, false, false, baseSupportedFilterOperators, defaultSupportedBooleanOperators, baseSupportedDistanceMetrics);

        public final boolean hasConnection;
        public final boolean hasIndex;
        public final boolean supportsHybrid;
        public final Set<FilterDesc.FilterUiOperator> supportedFiltersOperators;
        public final Set<String> supportedBooleanOperators;
        /**
         * Null for the constants built without a metric set; any caller that reads it must check
         * for null first.
         */
        @Nullable public final Set<DistanceMetric> supportedDistanceMetrics;

        VectorStoreType(boolean hasConnection, boolean hasIndex, boolean supportsHybrid,
                        Set<FilterDesc.FilterUiOperator> supportedFiltersOperators,
                        Set<String> supportedBooleanOperators) {
            // Delegates with a null metric set, which is what makes supportedDistanceMetrics
            // nullable.
            this(hasConnection, hasIndex, supportsHybrid, supportedFiltersOperators, supportedBooleanOperators, null);
        }
        VectorStoreType(boolean hasConnection,
                        boolean hasIndex,
                        boolean supportsHybrid,
                        Set<FilterDesc.FilterUiOperator> supportedFiltersOperators,
                        Set<String> supportedBooleanOperators,
                        Set<DistanceMetric> supportedDistanceMetrics) {
            this.hasConnection = hasConnection;
            this.hasIndex = hasIndex;
            this.supportsHybrid = supportsHybrid;
            this.supportedFiltersOperators = supportedFiltersOperators;
            this.supportedBooleanOperators = supportedBooleanOperators;
            this.supportedDistanceMetrics = supportedDistanceMetrics;
        }
    }
    /**
     * The default type is CHROMA, whose metric set contains the default DEFAULT metric.
     */
    public VectorStoreType vectorStoreType = VectorStoreType.CHROMA;
    /**
     * It is not written to file, and nothing in this class assigns it. Its constructor is
     * package-private, so only code in this package can build one.
     */
    @JSON.FileTransient
    public FilterCapabilities filterCapabilities;
    public static class FilterCapabilities {
        FilterCapabilities(Set<FilterDesc.FilterUiOperator> supportedFiltersOperators, Set<String> supportedBooleanOperators) {
            // Filter operators are stored as their repr strings in an unmodifiable list. Boolean
            // operators are copied into a new list, so later changes to the enum's set cannot
            // reach it.
            this.supportedFiltersOperators = supportedFiltersOperators.stream()
                    .map(op -> op.getRepr()).collect(Collectors.toUnmodifiableList());
            this.supportedBooleanOperators = new ArrayList<>(supportedBooleanOperators);
        }
        private List<String> supportedFiltersOperators;
        private List<String> supportedBooleanOperators;
        /**
         * Each stored string goes through SimpleFilter.toOperator, and the enum name is kept. Each
         * group passes through a Set, so duplicates within a group collapse and their order is not
         * fixed. Filter names come first, then boolean names. For "&&" and "||" the boolean part
         * adds two names, unless both map to the same operator.
         */
        public List<String> asStrOperators() {
            List<String> operators = new ArrayList<>(this.supportedFiltersOperators.stream()
                    .map(c -> SimpleFilter.toOperator(c).name())
                    .collect(Collectors.toSet()));
            operators.addAll(this.supportedBooleanOperators.stream()
                    .map(c -> SimpleFilter.toOperator(c).name())
                    .collect(Collectors.toSet()));
            return operators;
        }
    }
    public String connection;
    public String indexName; // only used for Elasticsearch / AzureAISearch.
    public String resolvedIndexName;
    public String pineconeIndexName; // only used for PINECONE
    public String embeddingLLMId;
    public String sourceIdColumn; // Only used for rebuild-behavior == APPEND_NEW_FILES
    public enum DistanceMetric {
        DEFAULT,
        COSINE,
        EUCLIDEAN,
        DOT_PRODUCT,
    }
    /**
     * DEFAULT appears in every non-null metric set, FAISS included, so it stays valid when the
     * store type changes to any of those.
     */
    public DistanceMetric distanceMetric = DistanceMetric.DEFAULT;
    public List<SchemaColumn> metadataColumnsSchema;

    /**
     * Starts as inherit(), so collectCodeEnvUsage reports nothing until an explicit env is chosen.
     */
    public CodeEnvSelection envSelection = CodeEnvSelection.inherit();
    public ContainerExecSelection containerExecSelection = new ContainerExecSelection();

    // Set only for managed folder version
    @Nullable public String managedFolderId;

    // Set only for multimodal
    @Nullable public String multimodalColumn;

    @Override
    public ITaggingService.TaggableType getTaggableType() {
        return ITaggingService.TaggableType.RETRIEVABLE_KNOWLEDGE;
    }

    @Override
    public String getProjectKey() {
        return projectKey;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getDisplayName() {
        return name;
    }

    /**
     * Adds nothing beyond the base list item apart from fixing the taggable type.
     */
    public static class RetrievableKnowledgeListItem extends TaggableObjectsService.TaggableListItem {
        public RetrievableKnowledgeListItem(RetrievableKnowledge rk) {
            super(rk);
        }

        @Override
        public ITaggingService.TaggableType getTaggableType() {
            return ITaggingService.TaggableType.RETRIEVABLE_KNOWLEDGE;
        }
    }

    /**
     * Holds only the identifier of the current version.
     */
    public static class RetrievableKnowledgeVersions {
        public String currentVersion;
    }

    public static class RetrievableKnowledgeVersionInfo {
        /**
         * Stored as a primitive long, so it reads as 0 when it is not set.
         */
        public long buildAt;
    }

    /**
     * The fields are boxed, so each may be null when the value is unknown, unlike the primitive
     * buildAt.
     */
    public static class RetrievableKnowledgeStatus {
        public Long fileSizeMb;
        public Integer nbDocuments;
        public Integer nbChunks;
    }
}
