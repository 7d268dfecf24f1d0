/*
 * Resolves the Elasticsearch indexes behind a dataset partitioned on one dimension, against a
 * local ElasticsearchStandIn server whose index names are set per name. Partitions come from names
 * of the form "sales.<id>". Lookups go from a partition spec to its index, and from an interactive
 * search selection to the single index searched, with unknown partitions counted as warnings.
 */
package com.daltetra.dip.datasets.elasticsearch;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.partitioning.Partition;
import com.daltetra.dip.partitioning.PartitionFactory;
import com.daltetra.dip.partitioning.PartitioningScheme;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.warnings.WarningsContext;
import com.daltetra.stubs.elasticsearch.ElasticsearchStandIn;

import org.junit.jupiter.api.Test;

import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.*;

/** Index names of the partitions of a managed Elasticsearch dataset. */
class ElasticSearchIndexTest {
    @Test
    void partitionIndexNames() throws Exception {
        SerializedDataset sd = new SerializedDataset();
        // The dataset is partitioned on a single dimension, so each partition id is one value.
        sd.partitioning = new PartitioningScheme("country");
        Dataset ds = Dataset.fromSerialized(sd);
        // Under "sales", "other.fr" lacks the sales prefix. Under "bad", the only index has an
        // extra dotted segment after the partition value.
        try (ElasticsearchStandIn es = new ElasticsearchStandIn(Map.of("sales", List.of("sales.fr", "other.fr", "sales.de"),
                "bad", List.of("bad.fr.x")))) {
            ElasticSearchIndex index = new ElasticSearchIndex(es.getUrl(), ds, "sales");
            // Only names under the "sales." prefix become partitions, giving de and fr. The list
            // is sorted because its order is not asserted.
            assertEquals(List.of("de", "fr"), index.listPartitions().stream().map(Partition::id).sorted().collect(Collectors.toList()));
            // The upper-case spec FR still maps to the lower-case index name.
            assertEquals("sales.fr", index.getPartitionIndex(PartitionFactory.fromPartitionSpec(sd.partitioning, "FR").get(0)));

            ElasticSearchIndex.ESQueryBuilder.PaginatedInteractiveSearchQuery q = new ElasticSearchIndex.ESQueryBuilder.PaginatedInteractiveSearchQuery();
            // Of the three selected partitions only fr exists; it and fr|x are unknown, which
            // gives the two not-found warnings counted below.
            q.datasetSelection.selectedPartitions = List.of("fr", "it", "fr|x");
            ElasticSearchIndex.InteractiveSearchResults results = new ElasticSearchIndex.InteractiveSearchResults();
            assertEquals("sales.fr", index.getSearchIndex(DSSAuthCtx.forUser("admin"), q, results));
            assertEquals(2, results.warningsContext.getCount(WarningsContext.WarningType.INPUT_ELASTICSEARCH_INDEX_NOT_FOUND));

            // An index name with more segments than the dimension count makes listing partitions
            // fail.
            assertThrows(IllegalArgumentException.class, () -> new ElasticSearchIndex(es.getUrl(), ds, "bad").listPartitions());
        }
    }
}
