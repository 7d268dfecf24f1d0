/*
 * Base training driver for ML tasks whose models are trained by PRNSTrainThread workers. train()
 * has the subclass prepare splits, writes a split reference file into the session folder,
 * dispatches work, then starts the number of threads the subclass asks for and waits for them. The
 * synchronized methods share the processingThreads list and the aborting flag, so aborts, PID
 * lookups and metric reads run under one monitor with thread registration. A failure anywhere in
 * that main loop marks every unfinished model of each preprocessing set as failed before the
 * exception is rethrown.
 */
package com.daltetra.dip.analysis.ml;

import com.daltetra.dip.DSSMetrics;
import com.daltetra.dip.analysis.ml.prediction.split.SplitDesc;
import com.daltetra.dip.analysis.ml.shared.ModelStateHelper;
import com.daltetra.dip.analysis.ml.shared.PRNSTrainThread;
import com.daltetra.dip.analysis.model.MLTask;
import com.daltetra.dip.analysis.model.core.AnalysisCoreParams;
import com.daltetra.dip.analysis.model.core.WorkSet;
import com.daltetra.dip.distributed.metrics.ContainerUsageMetrics;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.JSON;
import com.google.common.collect.Lists;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public abstract class PythonMLTaskHandler<T extends MLTask> extends MLTaskHandler<T>{
    
	/**
	 * Threads are added to this list under this handler's monitor and are never removed here, so
	 * finished threads stay in it.
	 */
	protected final List<PRNSTrainThread> processingThreads = new ArrayList<PRNSTrainThread>();
	
	/**
	 * Set by abort() and never reset, so every thread that runTraining creates afterwards is
	 * aborted before it starts.
	 */
	private boolean aborting = false;
	
	public PythonMLTaskHandler(AnalysisCoreParams acp, MLTaskLoc taskLoc, T task, String sessionId, AuthCtx user) {
		super(acp, taskLoc, task, sessionId, user);
	}

	@Override
	public synchronized void abort() {
		aborting = true;
		logger.info("Aborting " + sessionId);
		PRNSTrainThread.abort(processingThreads);
	}
	
	public synchronized boolean isAborting() {
		return aborting;
	}

	@Override
	public synchronized void abort(List<FullModelId> fullModelIdSet) throws IOException {
		logger.info("Partial abort " + sessionId);
		for (final PRNSTrainThread tat : processingThreads) {
			tat.partialAbort(fullModelIdSet);
		}
	}
	
	protected abstract PRNSTrainThread createTrainThread(SplitDesc sd);
	
	protected abstract SplitDesc prepareSplits() throws Exception;
	
	protected abstract void checkSplits(SplitDesc sd);

	protected abstract String getDSSMetricName();
	
	protected abstract int getThreadCountToRun();
	
	@Override
	public void train() throws Exception {
		DSSMetrics.registry().meter(getDSSMetricName()).mark();
		
	    try{
    		SplitDesc splitDesc = prepareSplits();
    		// Only the split's instance id is persisted, as split_ref.json in the session folder,
    		// and this happens before any training thread starts.
    		JSON.prettyToFile(new SplitDesc.SplitRef(splitDesc.instanceId), new File(MLPaths.sessionFolder(taskLoc, sessionId), "split_ref.json"));
    		dispatchWork();
    		runTraining(splitDesc);
	    }catch (Exception e) {
	    	logger.error("Failure while training main loop", e);
	    	// Marking runs under the handler's monitor, the same lock that abort() and the getters
	    	// take.
	    	synchronized (this) {
		        for(final WorkSet.PreprocessingSet pps: ws.preprocessingSets){
		            ModelStateHelper.markAllNotDoneAsFailed(pps, e);
		        }
	    	}
	        throw e;
	    }
	}

	protected void runTraining(SplitDesc splitDesc) throws InterruptedException {
		// Each thread is registered and started under abort()'s monitor, so abort() and partial
		// aborts can reach it; one created after an abort is aborted before it starts.
		// getThreadCountToRun() is evaluated again on every iteration.
		for(int i = 0; i < getThreadCountToRun(); i++){
			final PRNSTrainThread tat = createTrainThread(splitDesc);
			synchronized (this) {
				processingThreads.add(tat);
				if (aborting) {
					tat.abort();
				}
				tat.start();
			}
		}
		PRNSTrainThread.join(processingThreads);
		logger.info("Train done");
	}

	@Override
	public synchronized List<Integer> getKernelPids() {
		List<Integer> workingPids = Lists.newArrayList();
		for(PRNSTrainThread train: processingThreads) {
			// A PID of 0 is treated as no running process and is left out of the list.
			int pid = train.getWorkingPid();
			if(pid != 0)
				workingPids.add(pid);
		}
		return workingPids;
	}

	@Override
	public synchronized Map<FullModelId, ContainerUsageMetrics> getContainerUsageMetricsPerModel() {
		Map<FullModelId, ContainerUsageMetrics> containerUsageMetricsPerModel = new HashMap<>();
		// We need to iterate over all THREADS, as there may be several models trained in parallel in a thread
		for (PRNSTrainThread train : processingThreads) {
			ContainerUsageMetrics containerUsageMetricsForThread = train.getContainerUsageMetrics();
			for (FullModelId fmi : train.getCurrentFullModelIds()) {
				// Every model a thread is currently training is mapped to that thread's single
				// metrics object, so models that share a thread report the same usage object.
				containerUsageMetricsPerModel.put(fmi, containerUsageMetricsForThread);
			}
		}
		return containerUsageMetricsPerModel;
	}

    private final static DKULogger logger = DKULogger.getLogger("dku.analysis");
}
