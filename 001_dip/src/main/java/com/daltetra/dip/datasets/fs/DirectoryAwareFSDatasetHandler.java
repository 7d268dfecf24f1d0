/*
 * Adds to the file-dataset handler a sample split over the files at the dataset's own path. The
 * handler gets a provider and takes its file list, and the split then owns that provider, serving
 * the files one stream at a time until the split is closed.
 */
package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.exceptions.CodedException;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.fs.FSPath;
import com.daltetra.dip.fs.FSProvider;
import com.daltetra.dip.input.stream.EnrichedInputStream;
import com.daltetra.dip.input.stream.StreamsInputSplit;
import com.daltetra.dip.security.AuthCtx;

import java.io.Closeable;
import java.io.IOException;
import java.util.List;

/** Handler of a dataset whose path is a folder: its data are all the files under it. */
public abstract class DirectoryAwareFSDatasetHandler<C extends AbstractFSDatasetHandler.AbstractFSConfig> extends AbstractFSDatasetHandler<C> {

    protected DirectoryAwareFSDatasetHandler(AuthCtx authCtx, Dataset dataset) {
        super(authCtx, dataset);
    }

    /** The files of the dataset's path, one stream each; closing the split closes the provider. */
    public FilesSplit getSampleSplit() throws IOException, CodedException, DKUSecurityException {
        // A null path asks for the provider of the dataset's own path.
        FSProvider provider = getProviderInternal(null).provider;
        try {
            return new FilesSplit(provider, provider.listFiles());
        } catch (IOException | RuntimeException e) {
            provider.close();
            throw e;
        }
    }

    /** A split over files of a provider. */
    public static class FilesSplit implements StreamsInputSplit, Closeable {
        private final FSProvider provider;
        private final List<FSPath> files;
        private int next;

        public FilesSplit(FSProvider provider, List<FSPath> files) {
            this.provider = provider;
            this.files = files;
        }

        @Override
        public EnrichedInputStream nextStream() {
            if (next >= files.size()) {
                return null;
            }
            FSPath f = files.get(next++);
            // Only the path is used now; the read is deferred into the lambda, which goes through
            // the provider that close() shuts.
            return new EnrichedInputStream(f.getPath(), () -> provider.read(f));
        }

        @Override
        public void reset() {
            // Rewinds to the first file; the list itself is kept, so a second pass yields the same
            // files in the same order.
            next = 0;
        }

        @Override
        public void close() throws IOException {
            provider.close();
        }
    }
}
