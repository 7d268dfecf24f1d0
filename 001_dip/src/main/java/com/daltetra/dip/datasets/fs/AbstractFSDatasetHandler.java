package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.connections.DSSConnection;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.datasets.DatasetHandler;
import com.daltetra.dip.exceptions.CodedException;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.AuthCtx;

import java.io.IOException;

/** Handler of a dataset whose data are files reached through a provider. */
public abstract class AbstractFSDatasetHandler<C extends AbstractFSDatasetHandler.AbstractFSConfig> implements DatasetHandler {
    /** Settings of a file-based dataset: its connection and the path of its files in it. */
    public static class AbstractFSConfig {
        public String connection;
        public String path;
    }

    protected final AuthCtx authCtx;
    protected final Dataset dataset;
    /** The dataset's settings, read as the type's settings class */
    protected final C resolvedConfig;

    @SuppressWarnings("unchecked")
    protected AbstractFSDatasetHandler(AuthCtx authCtx, Dataset dataset) {
        this.authCtx = authCtx;
        this.dataset = dataset;
        this.resolvedConfig = (C) dataset.getParamsAs(getMeta().paramsClass);
    }

    /** The provider for a path (null: the dataset's path) and that path. */
    public abstract FSProviderAndPath getProviderInternal(String path) throws IOException, CodedException, DKUSecurityException;

    protected abstract DSSConnection getConnection() throws IOException, DKUSecurityException;
}
