package com.daltetra.dip.datasets.fs;

import org.apache.hadoop.conf.Configuration;
import org.apache.hadoop.fs.FileSystem;
import org.apache.hadoop.fs.Path;

import java.io.IOException;

/**
 * The Hadoop file system folder of a dataset: its root path (any Hadoop URI: hdfs://, file://, ...) and
 * the configuration to reach it.
 */
public class HDFSProvider {
    private final Configuration conf;
    private final Path rootPath;

    public HDFSProvider(Configuration conf, String rootPath) {
        this.conf = conf;
        this.rootPath = new Path(rootPath);
    }

    public Configuration getConf() {
        return conf;
    }

    public Path getRootPath() {
        return rootPath;
    }

    public FileSystem getFS() throws IOException {
        return rootPath.getFileSystem(conf);
    }
}
