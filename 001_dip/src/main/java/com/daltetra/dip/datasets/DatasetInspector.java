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

    /** Types whose data are tables of an SQL database. */
    private static final Set<String> SQL_TYPES = Set.of("PostgreSQL", "MySQL", "Vertica", "Redshift", "Greenplum", "Teradata",
            "Oracle", "SQLServer", "Snowflake", "BigQuery", "JDBC");

    private DatasetInspector() {
    }

    /** Whether the partition columns must stay out of the schema (file-based datasets). */
    public static boolean arePartitioningColumnsForbiddenInSchema(Dataset dataset) {
        return FILE_BASED_TYPES.contains(dataset.getType());
    }

    public static boolean isSQL(Dataset dataset) {
        return SQL_TYPES.contains(dataset.getType());
    }
}
