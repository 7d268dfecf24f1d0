/*
 * Runs experiment-tracking garbage collection for one project as a macro and reports what it
 * deleted. `init` stores the project key and auth context, then has Spring inject the tracking
 * service, so it must be called before `run`. `run` triggers the collection, builds a two-column
 * table with one row per deleted object kind, and returns the table as UTF-8 JSON bytes.
 */
package com.daltetra.dss.plugins.builtinmacros;

import com.daltetra.dip.experimenttracking.ExperimentTrackingGarbageCollectionReport;
import com.daltetra.dip.experimenttracking.ExperimentTrackingService;
import com.daltetra.dip.plugin.BackendClient;
import com.daltetra.dip.plugin.CustomRunnable;
import com.daltetra.dip.plugin.ProgressTracker;
import com.daltetra.dip.plugin.ResultTableDTO;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.sql.queries.ExpressionBuilder;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class GarbageCollectExperiments implements CustomRunnable {

	private static final ExpressionBuilder.ExpressionBuilderFactory EBF = new ExpressionBuilder.ExpressionBuilderFactory();
	private String projectKey;
	private AuthCtx authCtx;
	
	@Autowired
	private ExperimentTrackingService experimentTrackingService;

	public GarbageCollectExperiments() {
	}


    @Override
    public void init(String projectKey, JsonObject config, JsonObject pluginConfig, ProgressTracker progressTracker, BackendClient backendClient) {
		this.projectKey = projectKey;
		// The backend client's auth context is cast to `AuthCtx` because the service call in `run`
		// takes that type.
		this.authCtx = (AuthCtx) backendClient.getAuthCtx();
		// Fills the `@Autowired` service field. Without this step `experimentTrackingService`
		// stays null and `run` fails on its first line.
		SpringUtils.getInstance().autowire(this);
	}
	
	@Override
	public byte[] run() throws Exception {
		ExperimentTrackingGarbageCollectionReport garbageCollectionReport = experimentTrackingService.garbageCollect_NT(authCtx, projectKey);

		// Both columns are typed STRING, so the counts below are converted with `String.valueOf`
		// to match.
		List<ResultTableDTO.ResultTableColumnDTO> columns = Arrays.asList(
				new ResultTableDTO.ResultTableColumnDTO("Object type", "STRING"),
				new ResultTableDTO.ResultTableColumnDTO("Number of deleted objects", "STRING")
				);

		// Rows follow a fixed order of experiments, runs, then models, each paired with its count
		// from the report.
		List<List<String>> data = Arrays.asList(
				Arrays.asList("Experiments", String.valueOf(garbageCollectionReport.numberOfDeletedExperiments)),
				Arrays.asList("Runs", String.valueOf(garbageCollectionReport.numberOfDeletedRuns)),
				Arrays.asList("Models", String.valueOf(garbageCollectionReport.numberOfDeletedModels))
				);

		return JSON.json(new ResultTableDTO("Garbage collect experiments", columns, data)).getBytes(StandardCharsets.UTF_8);
	}

	@Override
	public void abort() {
	}
	
	private static Logger logger = Logger.getLogger("dku.macro.garbagecollectexperiments");
}
