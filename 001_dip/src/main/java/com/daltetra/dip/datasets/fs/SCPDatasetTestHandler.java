/*
 * Tests an SCP dataset by resolving its SSH connection, validating that connection's configuration
 * and fetching a sample split. testConnection fills the passed result. On success it marks the
 * connection as working, records whether the first stream is empty when the split is stream-based,
 * and returns the split. On any exception it logs, stores the serialized error and returns null.
 */
package com.daltetra.dip.datasets.fs;

import com.daltetra.common.server.SerializedError;
import com.daltetra.dip.connections.ConnectionsDAO;
import com.daltetra.dip.connections.SSHConnection;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.InfoMessage;
import com.daltetra.dip.datasets.DatasetHandler;
import com.daltetra.dip.datasets.StreamDatasetUtils;
import com.daltetra.dip.input.InputSplit;
import com.daltetra.dip.input.stream.StreamsInputSplit;
import com.daltetra.dip.security.AuthCtx;

import org.apache.log4j.Logger;

public class SCPDatasetTestHandler extends FSLikeDatasetTestHandler {
	
	public SCPDatasetTestHandler(AuthCtx authCtx, SCPDatasetHandler handlerForData, DatasetHandler handlerForName,
			Dataset dataset) {
		super(authCtx, handlerForData, handlerForName, dataset);
	}

	@Override
	public InputSplit testConnection(FSLikeDatasetTestResult ret) throws Exception {
		
		// This read sits outside the try, so a failure to read the dataset params propagates
		// instead of landing in ret.connectionError.
		BuiltinFSDatasets.SCPDatasetConfig config = dataset.getParamsAs(BuiltinFSDatasets.SCPDatasetConfig.class);
		try {
			SSHConnection sshConn =  ConnectionsDAO.get().getMandatoryConnectionAs(handlerForData.authCtx, config.connection, SSHConnection.class);
			sshConn.checkConfiguration();
			InputSplit sampleSplit = handlerForData.getSampleSplit();
			if (sampleSplit instanceof StreamsInputSplit) {
				// The empty check reads the head of the split's first stream and resets the split
				// when that stream exists, so the returned split can still be read from its start.
				ret.empty = StreamDatasetUtils.isStreamEmpty((StreamsInputSplit) sampleSplit);
			}
			ret.connectionOK = true;
			return sampleSplit;
		} catch (Exception e) {
			logger.info("SCP dataset test failed", e);
			ret.connectionError = new SerializedError(e, false);
		}
		return null;
	}
	
    @Override
    public InfoMessage.InfoMessages checkManagedDatasetNameSafety(String newDatasetName) {
        return FSDatasetUtils.checkDatasetName(newDatasetName);
    }
    
	private static Logger logger = Logger.getLogger("dku.input.scp");
}
