package com.daltetra.dip.datasets.elasticsearch;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.datasets.StreamableDatasetSelection;
import com.daltetra.dip.partitioning.Partition;
import com.daltetra.dip.partitioning.PartitioningScheme;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.warnings.WarningsContext;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.URI;
import java.net.URLEncoder;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

/**
 * The Elasticsearch index of a managed dataset. A partitioned one has an index per partition,
 * named "root.v1.v2", all behind the alias "root".
 */
public class ElasticSearchIndex {
    /** Queries of the interactive search on the index. */
    public static class ESQueryBuilder {
        public static class PaginatedInteractiveSearchQuery {
            public StreamableDatasetSelection datasetSelection = new StreamableDatasetSelection();
        }
    }

    public static class InteractiveSearchResults {
        public WarningsContext warningsContext = new WarningsContext();
    }

    /** Base URL of the cluster, e.g. http://127.0.0.1:9200 */
    final String url;
    final Dataset dataset;
    final String rootIndex;
    final PartitioningScheme partitioningScheme;

    public ElasticSearchIndex(String url, Dataset dataset, String rootIndex) {
        this.url = url;
        this.dataset = dataset;
        this.rootIndex = rootIndex;
        this.partitioningScheme = dataset.getPartitioningSchema();
    }

    /** The indices behind an alias; none when the alias does not exist. */
    List<String> getIndicesForAlias(String alias) throws IOException, InterruptedException {
        HttpRequest req = HttpRequest.newBuilder(URI.create(url + "/_alias/" + URLEncoder.encode(alias, StandardCharsets.UTF_8))).GET().build();
        HttpResponse<String> resp = HttpClient.newHttpClient().send(req, HttpResponse.BodyHandlers.ofString());
        if (resp.statusCode() == 404) {
            return new ArrayList<>();
        }
        if (resp.statusCode() != 200) {
            throw new IOException("Elasticsearch answered " + resp.statusCode() + " for alias " + alias + ": " + resp.body());
        }
        return new ArrayList<>(JsonParser.parseString(resp.body()).getAsJsonObject().keySet());
    }

    /** The partitions that have an index. */
    public List<Partition> listPartitions() throws Exception {
        return ElasticSearchManagedPartitionUtils.listPartitionsManaged(this);
    }

    /** The index of a partition, which must exist. */
    public String getPartitionIndex(Partition partition) throws Exception {
        String index = rootIndex + ElasticSearchManagedPartitionUtils.encodePartitionDimensions(partition);
        if (!getIndicesForAlias(rootIndex).contains(index)) {
            throw new IOException("Elasticsearch index not found: " + index);
        }
        return index;
    }

    /** The indices a search targets, joined with ','; partitions without index become warnings. */
    public String getSearchIndex(DSSAuthCtx user, ESQueryBuilder.PaginatedInteractiveSearchQuery query, InteractiveSearchResults results) throws Exception {
        return ElasticSearchManagedPartitionUtils.buildSearchPartitionIndex(this, user, query, results);
    }
}
