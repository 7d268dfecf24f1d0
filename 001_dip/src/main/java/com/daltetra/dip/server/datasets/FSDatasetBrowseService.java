package com.daltetra.dip.server.datasets;

import com.daltetra.dip.datasets.fs.FSProviderAndPath;
import com.daltetra.dip.exceptions.CodedException;
import com.daltetra.dip.exceptions.DKUSecurityException;

import java.io.IOException;

/** Browsing the files of file-based datasets. */
public class FSDatasetBrowseService {
    /** A handler whose files can be browsed from any path of its connection. */
    public interface BrowsableHandler {
        FSProviderAndPath getProviderInternal(String path) throws IOException, CodedException, DKUSecurityException;
    }
}
