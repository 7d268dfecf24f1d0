package com.daltetra.dip.dataflow.exec.pivot;

import com.daltetra.dip.spark.FlowDatasetRef;
import com.daltetra.dip.spark.InputDatasetsReadParams;

import java.util.ArrayList;
import java.util.List;

/**
 * The Spark job that collects the values (modalities) of the pivot recipe's key columns: the input,
 * and one SQL query per collection.
 */
public class PivotRecipeModalityCollectionJobDef {
    public InputDatasetsReadParams readParams;
    public FlowDatasetRef input;
    public boolean useGlobalMetastore;
    public String metastoreDatabase;
    public List<PivotRecipeModalityCollectionDef> modalityCollectionDefs = new ArrayList<>();

    public static class PivotRecipeModalityCollectionDef {
        public int pivotIndex;
        public String sqlQuery;
        public List<String> keyColumns;
    }
}
