/*
 * Builds the job definition for a Spark pivot step that collects modalities, one collection query
 * per pivot. The constructor autowires the DAO and captures the activity and its recipe. withInput
 * resolves the subgraph's single source dataset into a dataset reference using a private copy of
 * the read parameters, and records the metastore choice. withCollection appends one collection
 * entry per call. build hands back the object that those calls filled in.
 */
package com.daltetra.dip.dataflow.exec.pivot;

import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.recipes.code.spark.SparkRecipeUtils;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.spark.FlowDatasetRef;
import com.daltetra.dip.spark.InputDatasetsReadParams;
import com.daltetra.dip.utils.JSON;

import java.io.IOException;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;

public class PivotRecipeModalityCollectionJobDefBuilder {

	/**
	 * Injected by the autowire call in the constructor, not by a container that creates this
	 * object; withInput and setupInput rely on it being set.
	 */
	@Autowired private DatasetsDAO datasetsDAO;

	private final JobActivity activity;
	private final FlowRecipe recipe;
	/**
	 * Filled in place by each with* call; build returns this same instance.
	 */
	private final PivotRecipeModalityCollectionJobDef serialized = new PivotRecipeModalityCollectionJobDef();

	public PivotRecipeModalityCollectionJobDefBuilder(JobActivity activity) {
		SpringUtils.getInstance().autowire(this);

		this.activity = activity;
		this.recipe = activity.getSubgraph().getRecipe();
	}

	/**
	 * Returns the live object rather than a copy, so with* calls made after build still change
	 * what the caller holds.
	 */
	public PivotRecipeModalityCollectionJobDef build() {
		return serialized;
	}

	public PivotRecipeModalityCollectionJobDefBuilder withInput(boolean useGlobalMetastore, InputDatasetsReadParams readParams) throws IOException {
		// The deep copy keeps later changes to the caller's readParams out of the job definition,
		// and setupInput is handed this copy rather than the caller's object.
		serialized.readParams = JSON.deepCopy(readParams);
		serialized.input = setupInput(activity.getSubgraph().getSingleSourceDataset(), serialized.readParams, useGlobalMetastore);
		serialized.useGlobalMetastore = useGlobalMetastore;
		if (useGlobalMetastore) {
			serialized.metastoreDatabase = SparkRecipeUtils.getHiveMetastoreDatabase(activity, datasetsDAO);
			if (serialized.metastoreDatabase == null) {
				logger.warn("Could not find a metastore database to use from recipe inputs/outputs, will use default");
			    // Stored as an empty string instead of null, so a job that uses the global
			    // metastore never carries a null database.
			    serialized.metastoreDatabase = "";
			}
		}
		return this;
	}

	public PivotRecipeModalityCollectionJobDefBuilder withCollection(int pivotIndex, String sql, PivotElement pivotElement) {
		PivotRecipeModalityCollectionJobDef.PivotRecipeModalityCollectionDef collectionDef = new PivotRecipeModalityCollectionJobDef.PivotRecipeModalityCollectionDef();
		// Added to the list before its fields are set, and each call appends a new entry, so
		// passing the same pivotIndex twice gives two entries rather than replacing one.
		this.serialized.modalityCollectionDefs.add(collectionDef);

		collectionDef.pivotIndex = pivotIndex;
		collectionDef.sqlQuery = sql;
		collectionDef.keyColumns = pivotElement.keyColumns;

		return this;
	}

	private FlowDatasetRef setupInput(FlowDataset in, InputDatasetsReadParams readParams, boolean useGlobalMetastore) throws IOException {
		return SparkRecipeUtils.getInputFlowDatasetRef(in, readParams, useGlobalMetastore, recipe, activity, datasetsDAO);
	}

	private static final Logger logger = Logger.getLogger("dku.spark.sparkpivot");
}
