/*
 * Runs a PySpark recipe. The code given through setPayload is written to script.py in the job's
 * run directory, next to a Python wrapper copied from a classpath resource. Both are passed to a
 * Spark job built through runPySpark, using the code env selected for the project. The code is
 * read only when the job is built, so setPayload must be called before run. init reports the input
 * sizes, and run finishes by marking the sources read and recording the output sizes.
 */
package com.daltetra.dip.recipes.code.spark;

import com.daltetra.dip.cluster.SparkSettings;
import com.daltetra.dip.code.CodeEnvSelector;
import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.dao.GeneralSettingsDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.AbstractSparkBasedRecipeRunner;
import com.daltetra.dip.dataflow.exec.RecipeRunnerWithPayload;
import com.daltetra.dip.dataflow.exec.SparkExecutionEnginesHelper;
import com.daltetra.dip.recipes.RecipeRegistry;
import com.daltetra.dip.spark.SparkJob;
import com.daltetra.dip.spark.SparkJobHelper;
import com.daltetra.dip.spark.SparkOverrideConfig;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.utils.DKUtils;
import com.daltetra.dss.shadelib.org.apache.commons.io.FileUtils;
import com.google.common.collect.Lists;

import java.io.File;
import java.util.List;

public class PySparkRecipeRunner extends AbstractSparkBasedRecipeRunner implements RecipeRunnerWithPayload {
	private String code;
	/**
	 * Parsed once, when the runner is constructed; both the execution engine and the Spark
	 * override config come from it.
	 */
	private final PySparkRecipeMeta.PySparkRecipeParams params;

    public PySparkRecipeRunner(JobActivity activity) {
        super(activity);
        params = RecipeRegistry.getParamsAs(activity, PySparkRecipeMeta.PySparkRecipeParams.class);
    }
	
	public void init() throws Exception {
		activity.fillSourceTotalSizes(datasetsDAO);
		activity.setStatusMessage("Initializing");
	}

	/**
	 * The wrapper text is read from the classpath on each call and written into the given run
	 * directory as python-exec-wrapper.py.
	 */
	protected File prepareWrapper(File processRunDir) throws Exception{
		String wrapperContent = DKUtils.getResourceFileContentUTF8("com/daltetra/dip/dataflow/exec/python-exec-wrapper.py");
		File wrapperFile = new File(processRunDir, "python-exec-wrapper.py");
		DKUFileUtils.writeFileUTF8(wrapperFile, wrapperContent);
		return wrapperFile;
	}

	public void run() throws Exception {
            
		CodeEnvSelector envSelector = new CodeEnvSelector();
        // The env name comes from the recipe's project key and the envSelection in its params.
        String envName = envSelector.selectForPythonRecipe(recipe.getProjectKey(), RecipeRegistry.getParamsAs(activity, PySparkRecipeMeta.PySparkRecipeParams.class).envSelection);
		runPySpark(
			"PySpark",
            envName,
			params.executionEngine,
			new SparkExecutionEnginesHelper.SparkRecipeJobBuilder(){
				@Override
				public <T extends SparkJob> T buildSparkJob(
						SparkJobHelper<T> helper, File runDir,
						SparkSettings sparkSettings, List<SimpleKeyValue> effectiveConf)
						throws Exception {
					File tmpScriptData = new File(runDir, "script.py");
					logger.info("Dumping Pyspark script to " + tmpScriptData);
					FileUtils.writeStringToFile(tmpScriptData, code);
					File wrapperFile = prepareWrapper(runDir);
					// The job is named "DSS (Py): " plus the activity id. The wrapper path is
					// passed before the script path, so the wrapper is the entry point and it
					// receives the user script.
					T job = helper.makePyJob("DSS (Py): " + activity.id(), effectiveConf, wrapperFile.getAbsolutePath(), tmpScriptData.getAbsolutePath());
					// The dumped user script is registered as a secret driver file of the job.
					job.secretDriverFiles.add(tmpScriptData.getAbsolutePath());
					return job;
				}

				@Override
				public SparkOverrideConfig getRecipeOverrideConf() {
					return params.sparkConfig;
				}

				@Override
				public List<String> getWritablePaths() {
					// error.json is the only path the job declares as writable.
					return Lists.newArrayList("error.json");
				}
			},
					
		GeneralSettingsDAO.CGrouppableProcessType.PYTHON_R_SPARK_RECIPE
		);
		
		// These steps run only when runPySpark returns normally; if it throws, the sources are not
		// marked read and no output sizes are recorded.
		activity.setAllSourcesCompletelyRead();
		activity.fillTargetWrittenSizes(datasetsDAO);
		activity.setStatusMessage("Done");        
	}

	@Override
	public void setPayload(String payload) {
		this.code = payload;
	}

	private static DKULogger logger = DKULogger.getLogger("dku.recipes.pyspark");
}
