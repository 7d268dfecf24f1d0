package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.fs.FSProvider;

/** A provider and the path it was made for. */
public class FSProviderAndPath {
    public final FSProvider provider;
    public final String path;

    public FSProviderAndPath(FSProvider provider, String path) {
        this.provider = provider;
        this.path = path;
    }
}
