package com.daltetra.dip.dataflow;

import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dataflow.graph.FlowComputable;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.utils.DKULogger;

import java.io.IOException;
import java.util.List;

/**
 * One activity of a job: running a recipe on its subgraph, with its status message.
 */
public class JobActivity {
    private final RecipeRunnableSubgraph subgraph;
    private String statusMessage;
    private boolean allSourcesCompletelyRead;

    public JobActivity(RecipeRunnableSubgraph subgraph) {
        this.subgraph = subgraph;
    }

    public RecipeRunnableSubgraph getSubgraph() {
        return subgraph;
    }

    /** "projectKey.recipe" of the recipe run */
    public String id() {
        return subgraph.getRecipe().getFullId();
    }

    /** Starts the status of a run: nothing read yet. */
    public void initStatus() {
        allSourcesCompletelyRead = false;
        setStatusMessage("Starting");
    }

    public void setStatusMessage(String statusMessage) {
        this.statusMessage = statusMessage;
        logger.info(id() + ": " + statusMessage);
    }

    public String getStatusMessage() {
        return statusMessage;
    }

    public void setAllSourcesCompletelyRead() {
        this.allSourcesCompletelyRead = true;
    }

    public boolean isAllSourcesCompletelyRead() {
        return allSourcesCompletelyRead;
    }

    /**
     * The datasets here keep no storage figures, so the sizes stay unknown: the source definitions
     * are read, so a run whose source dataset is gone fails before it starts.
     */
    public void fillSourceTotalSizes(DatasetsDAO datasetsDAO) throws IOException {
        readDefinitions(subgraph.getSourceDatasets(), datasetsDAO);
    }

    /** As {@link #fillSourceTotalSizes}, for the targets once written. */
    public void fillTargetWrittenSizes(DatasetsDAO datasetsDAO) throws IOException {
        readDefinitions(subgraph.getTargetDatasets(), datasetsDAO);
    }

    private static void readDefinitions(List<FlowComputable> computables, DatasetsDAO datasetsDAO) throws IOException {
        for (FlowComputable fc : computables) {
            if (fc instanceof FlowDataset) {
                ((FlowDataset) fc).getSerializedMandatoryUnsafe(datasetsDAO);
            }
        }
    }

    private static final DKULogger logger = DKULogger.getLogger("dku.job.activity");
}
