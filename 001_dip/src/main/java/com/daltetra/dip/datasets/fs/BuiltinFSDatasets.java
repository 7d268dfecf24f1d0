/*
 * Declares the settings classes of the SCP, SFTP and S3 dataset types, all built on connection and
 * path, and the metas that tie the SCP and SFTP type names to a handler class and a settings
 * class.
 */
package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.datasets.DatasetHandler;

/** The file-based dataset types built in, with their settings. */
public class BuiltinFSDatasets {
    private BuiltinFSDatasets() {
    }

    public static class SCPDatasetConfig extends AbstractFSDatasetHandler.AbstractFSConfig {
    }

    public static class SFTPDatasetConfig extends AbstractFSDatasetHandler.AbstractFSConfig {
    }

    public static class S3DatasetConfig extends AbstractFSDatasetHandler.AbstractFSConfig {
        public String bucket;
    }

    /**
     * The handler constructor parses dataset params into getMeta().paramsClass, so the settings
     * class named here decides which fields are read.
     */
    public static final DatasetHandler.DatasetMeta<SCPDatasetHandler, SCPDatasetConfig> SCP_META =
            new DatasetHandler.DatasetMeta<>("SCP", SCPDatasetConfig.class);
    public static final DatasetHandler.DatasetMeta<SFTPDatasetHandler, SFTPDatasetConfig> SFTP_META =
            new DatasetHandler.DatasetMeta<>("SFTP", SFTPDatasetConfig.class);
}
