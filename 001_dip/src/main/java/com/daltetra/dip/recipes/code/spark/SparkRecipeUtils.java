package com.daltetra.dip.recipes.code.spark;

import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.graph.FlowComputable;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.dataflow.graph.FlowRecipe;
import com.daltetra.dip.spark.FlowDatasetRef;
import com.daltetra.dip.spark.InputDatasetsReadParams;
import com.daltetra.dip.util.DatasetLocUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Pieces of the Spark job definitions of recipes.
 */
public class SparkRecipeUtils {
    private SparkRecipeUtils() {
    }

    /**
     * The input as the job reads it: its read params (defaults when none are given) and, through
     * the global metastore, the table synchronised from it.
     */
    public static FlowDatasetRef getInputFlowDatasetRef(FlowDataset in, InputDatasetsReadParams readParams, boolean useGlobalMetastore,
            FlowRecipe recipe, JobActivity activity, DatasetsDAO datasetsDAO) throws IOException {
        FlowDatasetRef ref = new FlowDatasetRef();
        ref.fullName = in.getFullName();
        ref.readParams = readParams.map.getOrDefault(ref.fullName, new InputDatasetsReadParams.InputDatasetReadParams());
        if (useGlobalMetastore) {
            SerializedDataset sd = in.getSerializedMandatoryUnsafe(datasetsDAO);
            if (sd.metastoreDatabase != null) {
                ref.metastoreTable = sd.metastoreDatabase + "." + DatasetLocUtils.resolveFull(ref.fullName).name.toLowerCase();
            }
        }
        return ref;
    }

    /** The metastore database of the first output, then input, synchronised to one; null if none. */
    public static String getHiveMetastoreDatabase(JobActivity activity, DatasetsDAO datasetsDAO) throws IOException {
        List<FlowComputable> all = new ArrayList<>(activity.getSubgraph().getTargetDatasets());
        all.addAll(activity.getSubgraph().getSourceDatasets());
        for (FlowComputable fc : all) {
            if (fc instanceof FlowDataset) {
                SerializedDataset sd = ((FlowDataset) fc).getSerializedMandatoryUnsafe(datasetsDAO);
                if (sd.metastoreDatabase != null) {
                    return sd.metastoreDatabase;
                }
            }
        }
        return null;
    }
}
