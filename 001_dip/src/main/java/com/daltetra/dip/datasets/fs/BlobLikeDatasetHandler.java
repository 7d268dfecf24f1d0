package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.fs.FSPath;
import com.daltetra.dip.fs.FilesSelectionRules;
import com.daltetra.dip.utils.JSON;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * A dataset whose files sit under one path of a store (cloud storage, where folders are only name
 * prefixes). Here the store is the local file system. C is the class of the dataset's settings.
 */
public class BlobLikeDatasetHandler<C extends BlobLikeDatasetHandler.BlobLikeConfig> {
    /** The settings read from the dataset's params. */
    public static class BlobLikeConfig {
        public String path;
        public FilesSelectionRules filesSelectionRules;
    }

    /** How the dataset's files are listed. */
    public static class EnumerationSettings {
        public FilesSelectionRules selectionRules;
    }

    protected final Dataset dataset;
    protected final C config;

    public BlobLikeDatasetHandler(Dataset dataset, Class<C> configClass) {
        this.dataset = dataset;
        this.config = JSON.parse(dataset.getModel().params, configClass);
    }

    /** Whether the dataset's path is one file rather than a folder. */
    public boolean isSingleFile() {
        return new File(config.path).isFile();
    }

    public EnumerationSettings getEnumerationSettings() {
        EnumerationSettings settings = new EnumerationSettings();
        settings.selectionRules = config.filesSelectionRules;
        return settings;
    }

    /** Every file under the path, as "/dir/f.csv" relative to it, sorted. */
    public List<FSPath> listFiles() throws IOException {
        Path root = new File(config.path).toPath();
        try (Stream<Path> files = Files.walk(root)) {
            return files.filter(Files::isRegularFile)
                    .map(p -> "/" + root.relativize(p).toString().replace(File.separatorChar, '/'))
                    .sorted().map(FSPath::new).collect(Collectors.toList());
        }
    }
}
