package com.daltetra.dip.datasets;

import com.daltetra.dip.coremodel.Dataset;

import java.util.Set;

/**
 * Questions about a dataset's storage.
 */
public class DatasetInspector {
    /** Types whose data are files: the partition values live in the paths, not in the rows. */
    private static final Set<String> FILE_BASED_TYPES = Set.of("Filesystem", "UploadedFiles", "HDFS", "S3", "GCS", "Azure",
            "FTP", "SFTP", "SCP", "HTTP");

    private DatasetInspector() {
    }

    /** Whether the partition columns must stay out of the schema (file-based datasets). */
    public static boolean arePartitioningColumnsForbiddenInSchema(Dataset dataset) {
        return FILE_BASED_TYPES.contains(dataset.getType());
    }
}
