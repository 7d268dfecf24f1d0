/*
 * Lists a file-based dataset's files, keeps those its selection rules accept, and for a
 * partitioned dataset groups them into partitions and keeps only the files of the partitions asked
 * for. Unpartitioned inputs ignore the partitions argument. Either way the kept paths are returned
 * wrapped in a ResolvedFilesFilterResult.
 */
package com.daltetra.dip.dataflow.exec;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.datasets.fs.BlobLikeDatasetHandler;
import com.daltetra.dip.fs.FSPath;
import com.daltetra.dip.fs.FilesSelectionRules;
import com.daltetra.dip.partitioning.FilePartition;
import com.daltetra.dip.partitioning.FilePartitioner;
import com.daltetra.dip.partitioning.Partition;
import com.daltetra.dip.partitioning.PartitioningScheme;
import com.daltetra.dip.security.AuthCtx;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

/** The files a run of a recipe reads from a file-based input. */
public class FSSubgraphHelper {
    /**
     * The input's files that its selection rules take; for a partitioned input, only those of the
     * partitions read, found with the scheme's file path pattern.
     */
    public static FilePartitioner.ResolvedFilesFilterResult getInputFiles(AuthCtx authCtx, List<Partition> partitions, Dataset input) throws IOException {
        BlobLikeDatasetHandler<?> handler = new BlobLikeDatasetHandler<>(input, BlobLikeDatasetHandler.BlobLikeConfig.class);
        FilesSelectionRules rules = handler.getEnumerationSettings().selectionRules;
        List<FSPath> paths = new ArrayList<>();
        for (FSPath path : handler.listFiles()) {
            // Null selection rules accept every listed file.
            if (rules == null || rules.isSelected(path)) {
                paths.add(path);
            }
        }
        PartitioningScheme scheme = input.getPartitioningSchema();
        if (!scheme.isPartitioned()) {
            return new FilePartitioner.ResolvedFilesFilterResult(paths);
        }
        // Partitions are matched by id only, so duplicate requests collapse, and a requested id
        // that has no files adds nothing.
        Set<String> read = partitions.stream().map(Partition::id).collect(Collectors.toSet());
        List<FSPath> kept = new ArrayList<>();
        // Only paths already accepted by the rules are grouped, so a file the rules reject is
        // never read even if it matches a partition. Asking for id "a" when the files form
        // partitions "a" and "b" keeps only the files of "a".
        for (FilePartition partition : new FilePartitioner(scheme, scheme.filePathPattern).getPartitionsFromFiles(paths)) {
            if (read.contains(partition.id())) {
                kept.addAll(partition.files);
            }
        }
        return new FilePartitioner.ResolvedFilesFilterResult(kept);
    }
}
