/*
 * Dataset handler for files reached over SCP through an SSH connection. getProviderInternal builds
 * an SCP file-system provider rooted at the given path, or at the configured dataset path when
 * none is given. The SSH connection it passes is looked up by name from the resolved configuration
 * for the handler's auth context. getMeta and buildTestHandler tie the handler to its SCP metadata
 * and test handler.
 */
package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.connections.ConnectionsDAO;
import com.daltetra.dip.connections.DSSConnection;
import com.daltetra.dip.connections.SSHConnection;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.datasets.DatasetHandler;
import com.daltetra.dip.exceptions.CodedException;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.fs.FSProvider;
import com.daltetra.dip.input.DatasetTestHandler;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.datasets.FSDatasetBrowseService;

import java.io.IOException;

public class SCPDatasetHandler extends DirectoryAwareFSDatasetHandler<BuiltinFSDatasets.SCPDatasetConfig> implements FSDatasetBrowseService.BrowsableHandler {

	public SCPDatasetHandler(AuthCtx authCtx, Dataset dataset) {
        super(authCtx, dataset);
    }

    @Override
    public FSProviderAndPath getProviderInternal(String path) throws IOException, CodedException, DKUSecurityException {
        // A null path falls back to the configured path, and the chosen path is returned with the
        // provider so callers know the root it was built on.
        String providerPath = path == null ? resolvedConfig.path : path;
        FSProvider provider = FSProviderFactory.getProvider("SCP", authCtx, dataset.getProjectKey(), resolvedConfig, providerPath,
            getConnection());
        return new FSProviderAndPath(provider, providerPath);
    }

    @Override
    protected DSSConnection getConnection() throws IOException, DKUSecurityException {
        return ConnectionsDAO.get().getMandatoryConnectionAs(authCtx, resolvedConfig.connection, SSHConnection.class);
    }

	@Override
	public DatasetHandler.DatasetMeta<?, ?> getMeta() {
		return BuiltinFSDatasets.SCP_META;
	}

	@Override
	public DatasetTestHandler buildTestHandler() throws IOException {
		// The handler is passed twice, once as the data source and once as the naming handler.
		return new SCPDatasetTestHandler(authCtx, this, this, dataset);
	}
}
