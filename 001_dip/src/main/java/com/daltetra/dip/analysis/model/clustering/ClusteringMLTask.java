/*
 * Configures a clustering task. The constructor fixes the task type, and fields hold the guess
 * policy, preprocessing, modeling and sampling settings. buildResolvedCoreParams combines
 * inherited backend and diagnostics fields with execution params derived from this task and the
 * project key.
 */
package com.daltetra.dip.analysis.model.clustering;

import com.daltetra.dip.analysis.ml.clustering.guess.ClusteringGuessPolicy;
import com.daltetra.dip.analysis.model.ClusteringModelingParams;
import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.core.TrainExecutionParams;
import com.daltetra.dip.analysis.model.preprocessing.ClusteringPreprocessingParams;
import com.daltetra.dip.datasets.StreamableDatasetSelection;

import java.io.IOException;

public class ClusteringMLTask extends MLTask {
	
	/**
	 * Setting taskType here is what lets the inherited MLTask logic see this task as clustering.
	 */
	public ClusteringMLTask() {
		this.taskType = MLTaskType.CLUSTERING;
	}
	
	public static class ClusterSampling {
		/**
		 * Defaults to true; the other sampling fields start as null or 0.
		 */
		public boolean extractBeforePrepare = true;
		public String datasetSmartName;
		public StreamableDatasetSelection selection;
		public int instanceIdRefresher;
	}
	
	/**
	 * Defaults to KMEANS, while preprocessing, modeling and sampling start as null until set.
	 */
	public ClusteringGuessPolicy guessPolicy = ClusteringGuessPolicy.KMEANS;
	public ClusteringPreprocessingParams preprocessing;
	public ClusteringModelingParams modeling;
	public ClusterSampling sampling;

	@Override
	public ClusteringPreprocessingParams getPreprocessingParams() {
		return preprocessing;
	}

	@Override
	public ResolvedClusteringCoreParams buildResolvedCoreParams(String projectKey) throws IOException {
		ResolvedClusteringCoreParams rccp = new ResolvedClusteringCoreParams();
		
		rccp.backendType = this.backendType;
		rccp.executionParams = TrainExecutionParams.fromMLTask(this, projectKey);
		rccp.diagnosticsSettings = this.diagnosticsSettings;
		return rccp;
	}
}
