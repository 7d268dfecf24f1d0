/*
 * Maps dataset partitions to and from Elasticsearch index names, built as the root index followed
 * by one dot-led, encoded, lower-cased segment per partitioning dimension. listPartitionsManaged
 * takes the indices behind the root alias and decodes each name back into a partition, skipping
 * names that don't belong to that root. buildSearchPartitionIndex goes the other way for a search:
 * it turns the selected partition ids into a comma-joined index list and records warnings instead
 * of failing.
 */
package com.daltetra.dip.datasets.elasticsearch;

import com.daltetra.dip.partitioning.Partition;
import com.daltetra.dip.partitioning.PartitionFactory;
import com.daltetra.dip.partitioning.PartitioningScheme;
import com.daltetra.dip.partitioning.PartitioningUtils;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.warnings.WarningsContext;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;

public class ElasticSearchManagedPartitionUtils {
	
	static Partition getIndexPartition(ElasticSearchIndex esIndex, String index) {
		// The root index maps to a bare Partition of the scheme. Checking for the root plus a dot
		// keeps root "sales" from matching an index such as "sales2". For "sales.2020.fr" the
		// suffix ".2020.fr" is passed on.
		if (index.equals(esIndex.rootIndex)) {
			return new Partition(esIndex.partitioningScheme);
		} else if (!index.startsWith(esIndex.rootIndex + ".")) {
			return null;
		}
		return decodePartitionDimensions(esIndex.partitioningScheme, index.substring(esIndex.rootIndex.length()));
	}

	static List<Partition> listPartitionsManaged(ElasticSearchIndex esIndex) throws Exception {
		List<Partition> partitions = Lists.newArrayList();
		List<String> names = esIndex.getIndicesForAlias(esIndex.rootIndex);
		for (String name : names) {
			Partition p = getIndexPartition(esIndex, name);
			if (p == null) {
				continue;
			}
			partitions.add(p);
		}
		return partitions;
	}

	static String encodePartitionDimensions(Partition p) {
		// The assert only fires when the JVM runs with assertions enabled. Segments are written in
		// the scheme's dimension order, which decodePartitionDimensions relies on to pair each
		// segment with its name.
		assert p.isComplete();
		StringBuilder buf = new StringBuilder();
		for (String name : p.getScheme().getDimensionNames()) {
			buf.append('.');
			buf.append(PartitioningUtils.encode(p.getDimensionValues().get(name).id(), true).toLowerCase());
		}
		return buf.toString();
	}

	static Partition decodePartitionDimensions(PartitioningScheme scheme, String suffix) {
		// Drops everything up to and including the first dot, so ".2020.fr" becomes "2020.fr"; the
		// two segments then fill a two-dimension scheme in order.
		suffix = suffix.substring(suffix.indexOf('.') + 1);
		Partition partition = new Partition(scheme);
		List<String> dimensionNames = scheme.getDimensionNames();
		// Limit -1 keeps trailing empty segments, so "2020." gives two parts and an empty value
		// still counts against the dimension count.
		String[] split = suffix.split("\\.", -1);
		if (split.length != dimensionNames.size()) {
			throw new IllegalArgumentException("Can't decode " + dimensionNames.size() + "-part partition from suffix: " + suffix);
		}
		for (int i = 0; i < split.length; i++) {
			String name = dimensionNames.get(i);
			String partitionName = PartitioningUtils.decode(split[i]);
			partition.setDimensionValue(name, scheme.getDimension(name).getValueFromId(partitionName));
		}
		return partition;
	}
	
	/**
	 * Builds the Elasticsearch indices to target for a search
	 */
	static String buildSearchPartitionIndex(ElasticSearchIndex esIndex, DSSAuthCtx user, ElasticSearchIndex.ESQueryBuilder.PaginatedInteractiveSearchQuery query, ElasticSearchIndex.InteractiveSearchResults results) throws Exception {
		List<String> partitionsStrs = query.datasetSelection.getPartitionIds(user, esIndex.dataset);
		List<String> indices = new ArrayList<>();
		for(String partitionStr : partitionsStrs) {
			try {
				List<Partition> partitions = PartitionFactory.fromPartitionSpec(esIndex.dataset.getPartitioningSchema(), partitionStr);
				for(Partition partition: partitions) {
					try {
						indices.add(esIndex.getPartitionIndex(partition));
					} catch(Exception e) {
						results.warningsContext.addWarning(
								WarningsContext.WarningType.INPUT_ELASTICSEARCH_INDEX_NOT_FOUND,
								"Elasticsearch index or type not found: " + partition.toString(),
								logger);
					}
				}
			} catch (Exception e) {
				// specified partition not found
				results.warningsContext.addWarning(
						WarningsContext.WarningType.INPUT_ELASTICSEARCH_INDEX_NOT_FOUND,
						"Could not find Elasticsearch index for partition input: " + partitionStr,
						logger);
			}
		}
		// An empty string results when no partition resolved to an index.
		return String.join(",", indices);
	}

	private static final DKULogger logger = DKULogger.getLogger("dku.datasets.elasticsearch");

}
