/*
 * Prepares a SplitRecipeHelper for a split job from the activity, the split parameters, the SQL
 * dialect and a flag for lower-casing column names. The constructor autowires its services and
 * loads the first source dataset. In CENTILE mode the caller can record the total record count
 * after filters before calling build. build creates the helper, copies these settings onto it and
 * finally computes the effective conditions.
 */
package com.daltetra.dip.dataflow.exec.split;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.RecipeRunnableSubgraph;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.server.recipes.SplitRecipeService;
import com.daltetra.dip.sql.SQLDialect;

import java.io.IOException;

import org.springframework.beans.factory.annotation.Autowired;

public class SplitRecipeHelperBuilder {
	
	/**
	 * Filled by the autowire call in the constructor, which runs before the input dataset lookup
	 * that needs this DAO.
	 */
	@Autowired private DatasetsDAO datasetsDAO;
	@Autowired private SplitRecipeService splitService;

	private final JobActivity activity;
	private final Dataset inputDataset;
	private final SplitRecipePayloadParams params;
	private final boolean lowerCaseColumns;
	private final SQLDialect dialect;
	
	/**
	 * Used only in CENTILE mode. It stays 0 unless setTotalRecordsWithFilters is called before
	 * build.
	 */
	private long totalRecordsWithFilters;
	
	public SplitRecipeHelperBuilder(JobActivity activity, SplitRecipePayloadParams params, boolean lowerCaseColumns, SQLDialect dialect) throws IOException {
		SpringUtils.getInstance().autowire(this);
		this.activity = activity;
		this.params = params;
		this.lowerCaseColumns = lowerCaseColumns;
		this.dialect = dialect;
		RecipeRunnableSubgraph subgraph = activity.getSubgraph();
		// Only the first source dataset is used, and the cast fails with ClassCastException if
		// that source is not a FlowDataset.
		FlowDataset source = (FlowDataset) subgraph.getSourceDatasets().get(0);
		inputDataset = source.getMandatory(datasetsDAO);
	}

	public SplitRecipeHelper build() throws IOException {
		Schema baseOutputSchema = splitService.getBaseOutputSchema(inputDataset, params);
		
		FlowRecipe recipe = activity.getSubgraph().getRecipe();
		SplitRecipeHelper splitHelper = new SplitRecipeHelper(activity, inputDataset, params, recipe.getProjectKey());
		
		// In CENTILE mode the helper gets the record count stored on this builder and has centile
		// query commenting turned off; in other modes neither setter is called.
		if (params.mode == SplitRecipePayloadParams.Mode.CENTILE) {
			splitHelper.setTotalRecordsWithFilters(totalRecordsWithFilters);
			splitHelper.setShouldCommentCentileQuery(false);
		}
		splitHelper.setLowerCaseColumns(lowerCaseColumns);
		splitHelper.setBaseOutputSchema(baseOutputSchema);
		// Runs last, after the lower-case flag, the base schema and any centile count have been
		// set on the helper.
		splitHelper.computeEffectiveConditions(dialect);
		
		return splitHelper;
	}
	
	/**
	 * Package-private. It throws IllegalStateException when called in any mode other than CENTILE,
	 * so the count can only be recorded where build passes it on.
	 */
	void setTotalRecordsWithFilters(long totalRecordsWithFilters) {
		if (params.mode == SplitRecipePayloadParams.Mode.CENTILE) {
			this.totalRecordsWithFilters = totalRecordsWithFilters;
		} else {
			throw new IllegalStateException("Total records with filters is only used in CENTILE mode");
		}
	}
}
