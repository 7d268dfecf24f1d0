package com.daltetra.dip.partitioning;

import org.junit.jupiter.api.Test;

import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class ElasticSearchIndexPartitionerTest {

    @Test
    void indexNamesMatchPatternsAndResolveToIndexNames() {
        PartitioningScheme scheme = new PartitioningScheme("year");
        ElasticSearchIndexPartitioner p = new ElasticSearchIndexPartitioner(scheme, "logs-%{year}.*");
        assertEquals("logs-(.*?)\\.x", p.escapePattern("logs-*.x"));

        List<Partition> partitions = p.getPartitions(List.of("logs-2020.a", "LOGS-2021.b", "logs-2020.c", "metrics-2020.a", "logs-2022"));
        assertEquals(List.of("2020", "2021"), partitions.stream().map(Partition::id).toList());
        assertEquals(2, ((FilePartition) partitions.get(0)).files.size());
        assertEquals("logs-2020", p.resolvePartitionIdentifierInPattern(partitions.get(0)));

        Partition x = new Partition(scheme);
        x.setDimensionValue("year", new DimensionValue("x"));
        assertEquals("x", new ElasticSearchIndexPartitioner(scheme, "%{year}").resolvePartitionIdentifierInPattern(x));
        assertNull(new ElasticSearchIndexPartitioner(scheme, "logs-*").resolvePartitionIdentifierInPattern(x));
    }
}
