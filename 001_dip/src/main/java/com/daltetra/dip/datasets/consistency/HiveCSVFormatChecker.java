/*
 * Warns when a dataset consumed by hive or impala recipes is stored as CSV with settings that
 * differ from the Hive ones. cheapCheck scans the dataset's successors in the flow graph for
 * recipes of either type. If at least one is found, checkFormat loads the full dataset through the
 * DAO bean from the Spring context and adds a warning for each CSV setting that is not the Hive
 * value.
 */
package com.daltetra.dip.datasets.consistency;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dataflow.FlowGraph;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.dataflow.graph.GraphNode;
import com.daltetra.dip.datasets.DatasetCodes;
import com.daltetra.dip.input.formats.csv.CSVFormatConfig;
import com.daltetra.dip.server.SpringUtils;

import java.io.IOException;

public class HiveCSVFormatChecker implements FlowAwareDatasetConsistencyChecker {
    private FlowDataset flowDataset;

    public HiveCSVFormatChecker(FlowGraph flowGraph, FlowDataset flowDataset) {
        this.flowDataset = flowDataset;
    }

    @Override
    public void cheapCheck(DatasetConsistencyChecker.DatasetConsistencyCheckResult result) throws IOException {
        // The loop does not stop at the first match; the flag only records that at least one
        // successor recipe is hive or impala.
        boolean needsCheck = false;
        for (GraphNode p : flowDataset.getSuccessors()) {
            if (p instanceof FlowRecipe) {
                FlowRecipe recipe = (FlowRecipe) p;
                SerializedRecipe sr = recipe.getModel();
                if ("hive".equals(sr.getType()) || "impala".equals(sr.getType())) {
                    needsCheck = true;
                }
            }
        }
        if (needsCheck) {
            checkFormat(result);
        }
    }

    private void checkFormat(DatasetConsistencyChecker.DatasetConsistencyCheckResult result) throws IOException {
        DatasetsDAO dao =  SpringUtils.getBean(DatasetsDAO.class);
        Dataset ds = flowDataset.getMandatory(dao);
        
        // Non-CSV formats produce no warnings. The two settings are checked independently, so one
        // dataset can get two warnings that share the same code and differ only in message.
        if ("csv".equals(ds.getFormatType())) {
            CSVFormatConfig fc = ds.getFormatParamsAs(CSVFormatConfig.class);
            if (fc.arrayMapFormat != CSVFormatConfig.CSVComplexTypeSerialization.hive) {
                result.withWarning(DatasetCodes.WARN_DATASET_USED_FOR_HIVE_BAD_CSV_FORMAT, "arrayMapFormat should be set to Hive");
            }
            if (fc.dateSerializationFormat != CSVFormatConfig.DateSerializationFormat.HIVE) {
                result.withWarning(DatasetCodes.WARN_DATASET_USED_FOR_HIVE_BAD_CSV_FORMAT, "Date serialization format should be set to HIVE");
            }
        }
    }


}
