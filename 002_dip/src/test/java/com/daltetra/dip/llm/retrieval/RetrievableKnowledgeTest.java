/*
 * Pins the capability table of each VectorStoreType: its distance metrics, hybrid search, filter
 * and boolean operators, and its connection and index flags. It also pins the string list that
 * FilterCapabilities builds from these. It then checks the defaults of a new RetrievableKnowledge
 * and what it reports as code env usage before and after an explicit env is chosen.
 */
package com.daltetra.dip.llm.retrieval;

import static com.daltetra.dip.llm.retrieval.RetrievableKnowledge.VectorStoreType.*;
import static org.junit.jupiter.api.Assertions.*;

import com.daltetra.dip.code.CodeEnvModel;
import com.daltetra.dip.code.CodeEnvSelection;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dataflow.exec.filter.FilterDesc.FilterUiOperator;
import com.daltetra.dip.llm.retrieval.RetrievableKnowledge.DistanceMetric;
import com.daltetra.dip.llm.retrieval.RetrievableKnowledge.VectorStoreType;

import java.util.EnumSet;
import java.util.List;
import java.util.Set;

import org.junit.jupiter.api.Test;

class RetrievableKnowledgeTest {

    @Test
    void capabilityTable() {
        // FAISS offers three metrics and CHROMA offers every one.
        assertEquals(Set.of(DistanceMetric.DEFAULT, DistanceMetric.DOT_PRODUCT, DistanceMetric.EUCLIDEAN), FAISS.supportedDistanceMetrics);
        assertEquals(EnumSet.allOf(DistanceMetric.class), CHROMA.supportedDistanceMetrics);
        for (VectorStoreType t : List.of(MILVUS_REMOTE, PINECONE, ELASTICSEARCH, AZURE_AI_SEARCH, VERTEX_AI_GCS_BASED)) {
            // Listed types keep null here, not an empty set.
            assertNull(t.supportedDistanceMetrics, t.name());
        }
        // Looping over values() means any newly added type must also fit these three rules.
        for (VectorStoreType t : VectorStoreType.values()) {
            assertEquals(Set.of(MILVUS_LOCAL, MILVUS_REMOTE, ELASTICSEARCH, AZURE_AI_SEARCH).contains(t), t.supportsHybrid, t.name());
            // Every type allows "&&", and all but VERTEX_AI_GCS_BASED also allow "||".
            assertEquals(t == VERTEX_AI_GCS_BASED ? Set.of("&&") : Set.of("&&", "||"), t.supportedBooleanOperators, t.name());
            // Vertex lacks two of the twelve filter operators, and one of them is checked just
            // below.
            assertEquals(t == VERTEX_AI_GCS_BASED ? 10 : 12, t.supportedFiltersOperators.size(), t.name());
        }
        assertFalse(VERTEX_AI_GCS_BASED.supportedFiltersOperators.contains(FilterUiOperator.IN_ANY_OF_NUMBER));
        assertTrue(MILVUS_REMOTE.hasConnection && MILVUS_REMOTE.hasIndex && !PINECONE.hasIndex && !FAISS.hasConnection);

        // string and number variants give one operator each; boolean operators come after
        List<String> ops = new RetrievableKnowledge.FilterCapabilities(FAISS.supportedFiltersOperators, FAISS.supportedBooleanOperators).asStrOperators();
        // FAISS's 12 filter operators map onto these 8 names. Sets are used because only which
        // names appear is fixed, not their order within each part.
        assertEquals(Set.of("EQUALS", "NOT_EQUALS", "GREATER_THAN", "GREATER_OR_EQUAL", "LESS_THAN", "LESS_OR_EQUAL", "IN_ANY_OF", "IN_NONE_OF"),
                Set.copyOf(ops.subList(0, 8)));
        // The two boolean operators come out as AND and OR, in the last two places, which makes 8
        // + 2 = 10 entries.
        assertEquals(Set.of("AND", "OR"), Set.copyOf(ops.subList(8, 10)));
        assertEquals(10, ops.size());
    }

    @Test
    void defaultsAndCodeEnvUsage() {
        RetrievableKnowledge rk = new RetrievableKnowledge();
        assertEquals(CHROMA, rk.vectorStoreType);
        assertEquals(DistanceMetric.DEFAULT, rk.distanceMetric);
        assertEquals(SerializedDataset.RebuildBehavior.EXPLICIT, rk.rebuildBehavior);
        assertEquals(CodeEnvSelection.EnvMode.INHERIT, rk.getCodeEnvSelection().envMode);
        // With INHERIT no usage is reported, so the list is empty.
        assertEquals(List.of(), rk.collectCodeEnvUsage(rk));

        rk.setProjectKey("P");
        rk.setId("rk1");
        // The env selection is changed in place on the field, and the next call reports it.
        rk.envSelection.envMode = CodeEnvSelection.EnvMode.EXPLICIT_ENV;
        rk.envSelection.envName = "py39";
        List<CodeEnvModel.CodeEnvUsage> usages = rk.collectCodeEnvUsage(rk);
        assertEquals(1, usages.size());
        CodeEnvModel.CodeEnvUsage u = usages.get(0);
        // A single usage carries the language, the env name, the usage kind, and the project key
        // and id set just above.
        assertEquals(List.of(CodeEnvModel.EnvLang.PYTHON, "py39", CodeEnvModel.EnvUsage.RETRIEVABLE_KNOWLEDGE, "P", "rk1"),
                List.of(u.envLang, u.envName, u.envUsage, u.projectKey, u.objectId));
    }
}
