/*
 * Runs a prediction evaluation recipe as a flow job. init resolves the optional scored and metrics
 * outputs. run copies the main input to a CSV file in the job folder, asks the trainer's Python
 * process to score it with the saved model's active version, and writes the scored rows and
 * metrics into those outputs. setPayload parses the payload into desc. The one abstract member,
 * modelKind, only names the model in error messages, and finalCommit does nothing.
 */
package com.daltetra.dip.analysis.ml.prediction.flow;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.analysis.ml.DKUMLUtils;
import com.daltetra.dip.analysis.ml.FullModelId;
import com.daltetra.dip.analysis.ml.prediction.split.SplitUtils;
import com.daltetra.dip.analysis.ml.shared.PRNSTrainThread;
import com.daltetra.dip.analysis.model.core.TrainExecutionParams;
import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.coremodel.SerializedRecipe;
import com.daltetra.dip.dao.SavedModelsDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.FinalCommitable;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRow;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.datasets.UniversalSingleThreadPusher;
import com.daltetra.dip.input.formats.csv.CSVFormatConfig;
import com.daltetra.dip.input.utils.CountingProcessorOutput;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.server.datasets.DatasetAccessService;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.shaker.model.ScriptStep;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.daltetra.dip.util.DatasetLocUtils;
import com.daltetra.dip.utils.DKUFileUtils;
import com.daltetra.dip.utils.ErrorContext;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;

import org.springframework.beans.factory.annotation.Autowired;

public abstract class AbstractPredictionEvaluationRecipeRunner extends AbstractScoringRecipeRunner implements FinalCommitable {

    public AbstractPredictionEvaluationRecipeRunner(JobActivity activity) {
        super(activity);
    }

    static {
        DKUMLUtils.loadClasses();
        ScriptStep.loadClass();
    }

    @Autowired
    private TransactionService transactionService;
    @Autowired
    private DatasetAccessService datasetAccessService;
    @Autowired
    private SavedModelsDAO savedModelsDAO;

    protected EvaluationRecipePayloadParams desc;
    protected TrainExecutionParams executionParams;
    /**
     * An empty name means the recipe has no output for that role, and run then skips writing it.
     */
    String outputDatasetSmartName;
    String metricsDatasetSmartName;

    /** The kind of model evaluated, for messages (e.g. "classical prediction"). */
    abstract String modelKind();

    /** Resolves the scored ("main") and "metrics" outputs. */
    @Override
    public void init() {
        // init must run before run, because run calls isEmpty on both names.
        outputDatasetSmartName = getOutputDatasetSmartName();
        metricsDatasetSmartName = getMetricsDatasetSmartName();
    }

    /**
     * Scores the "main" input with the active version of the "model" input in the trainer's Python
     * process ({@code evaluate}): the scored rows (input columns, then prediction columns) replace the
     * "main" output's files, one row of the metrics those of the "metrics" output.
     */
    @Override
    public void run() throws Exception {
        String projectKey = recipe.getProjectKey();
        FullModelId fmi;
        Dataset input;
        // The read transaction only covers looking up the saved model and the input; the long work
        // runs after it closes.
        try (Transaction t = transactionService.beginRead()) {
            // Only the first "model" input is used, and get(0) throws if the role has none.
            DatasetLocUtils.DatasetLoc sm = DatasetLocUtils.resolveSmart(projectKey, recipe.getModel().getInputsForRole("model").get(0).ref);
            // The version evaluated is whichever one is active when the job runs.
            fmi = FullModelId.forSavedModelVersion(sm.projectKey, sm.name, savedModelsDAO.getOrNull(sm.projectKey, sm.name).activeVersion);
            input = dataset(recipe.getModel().getInputsForRole("main").get(0).ref);
        }
        // Work files go in a folder keyed by project and activity id, so separate activities do
        // not share them.
        File work = ApplicationConfigurator.getFile("jobs", projectKey, activity.id());
        File inputFile = new File(work, "input.csv");
        File scoredFile = new File(work, "scored.csv");
        ColumnFactory cf = new StreamColumnFactory();
        // The activity carries no user: the rows are read with the backend's own rights.
        CountingProcessorOutput in = SplitUtils.getWriterToSingleFile(inputFile, input.getSchema(), cf);
        new UniversalSingleThreadPusher(DSSAuthCtx.internalAdminAuth(), input, in, cf, new StreamRowFactory()).push();
        // The column names go to the evaluate command in schema order, the same order as in the
        // CSV written above.
        List<String> names = input.getSchema().getColumns().stream().map(SchemaColumn::getName).collect(Collectors.toList());
        // The reply fields read below are "ok", "error" when ok is false, "columns" for the scored
        // output and "metrics" for the metrics output.
        JsonObject reply = PRNSTrainThread.runCommand(Map.of("function", "evaluate", "modelFolder", fmi.getModelFolder().getAbsolutePath(),
                "preprocessingFolder", fmi.getPreprocessingFolder().getAbsolutePath(), "inputPath", inputFile.getAbsolutePath(),
                "columns", names, "scoredPath", scoredFile.getAbsolutePath()), new File(work, "evaluate.log"));
        if (!reply.get("ok").getAsBoolean()) {
            throw new IllegalStateException("Evaluating the " + modelKind() + " model failed: " + reply.get("error").getAsString());
        }
        if (!outputDatasetSmartName.isEmpty()) {
            // The input schema is copied, so adding prediction columns leaves the input dataset's
            // schema unchanged.
            Schema schema = JSON.deepCopy(input.getSchema());
            // Prediction columns are typed string and appended after the input columns; e.g. input
            // a,b and reply columns ["p"] give a,b,p.
            reply.getAsJsonArray("columns").forEach(c -> schema.addColumn(c.getAsString(), Type.STRING));
            // The output's old files are cleared before the scored file is read back into it.
            CountingProcessorOutput out = writer(outputDatasetSmartName, schema, cf);
            // The scored file is read as a dataset of its own, stored as one CSV file in the csv1 settings
            SerializedDataset scored = new SerializedDataset();
            scored.type = "Filesystem";
            scored.params.addProperty("path", scoredFile.getAbsolutePath());
            scored.formatType = "csv";
            scored.formatParams = JSON.toJsonObject(SplitUtils.getFormatConfig());
            scored.schema = schema;
            // The temporary dataset is read with the combined schema, so the scored file's columns
            // must line up with it in both count and order.
            new UniversalSingleThreadPusher(DSSAuthCtx.internalAdminAuth(), Dataset.fromSerializedUnsafe(scored), out, cf, new StreamRowFactory()).push();
        }
        if (!metricsDatasetSmartName.isEmpty()) {
            // The metrics output is one row whose columns are the metric names in reply order,
            // each typed double; e.g. {"auc":0.9,"loss":0.3} gives columns auc, loss and the row
            // 0.9, 0.3.
            Schema schema = new Schema();
            Row row = new StreamRow();
            for (Map.Entry<String, JsonElement> e : reply.getAsJsonObject("metrics").entrySet()) {
                schema.addColumn(e.getKey(), Type.DOUBLE);
                // Each value is handed over as text; the double column type set above gives it its
                // type.
                row.with(cf, e.getKey(), e.getValue().getAsString());
            }
            CountingProcessorOutput out = writer(metricsDatasetSmartName, schema, cf);
            out.emitRow(row);
            // Ends the one-row stream so the file is completed.
            out.lastRowEmitted();
        }
    }

    /**
     * Smart names are resolved against the recipe's own project.
     */
    private Dataset dataset(String smartName) throws IOException {
        return datasetAccessService.getMandatory(DatasetLocUtils.resolveSmart(recipe.getProjectKey(), smartName));
    }

    /** Replaces the files of an output dataset stored as CSV by one file, in its CSV settings. */
    private CountingProcessorOutput writer(String smartName, Schema schema, ColumnFactory cf) throws IOException {
        SerializedDataset sd;
        // Only the dataset model is read inside the transaction; deleting and writing happen after
        // it closes.
        try (Transaction t = transactionService.beginRead()) {
            sd = dataset(smartName).getModel();
        }
        File root = UniversalSingleThreadPusher.getFilesRoot(sd);
        // The whole files root is deleted, so every earlier file goes, not just one named
        // out-s0.csv.
        DKUFileUtils.forceDelete(root);
        // Rows are written with the output dataset's own CSV settings, parsed from its format
        // params.
        return SplitUtils.getWriterToSingleFile(new File(root, "out-s0.csv"), schema, cf, JSON.parse(sd.formatParams, CSVFormatConfig.class));
    }

    @Override
    public void finalCommit() {
    }

    @Override
    public void setPayload(String payload) {
        desc = JSON.parse(payload, EvaluationRecipePayloadParams.class);
    }

    /**
     * Returns "" when there is no "metrics" output and throws when there is more than one;
     * otherwise returns the output's smart name relative to the recipe's project.
     */
    protected String getMetricsDatasetSmartName() {
        List<SerializedRecipe.RecipeOutput> outputsForRole = recipe.getModel().getOutputsForRole("metrics");
        if (outputsForRole.isEmpty()) {
            return "";
        } else if (outputsForRole.size() > 1) {
            throw ErrorContext.iaef("Expecting a single output for role %s but %d outputs found.", "metrics", outputsForRole.size());
        }
        return outputsForRole.get(0).getLoc(recipe.getProjectKey()).getSmartName(recipe.getProjectKey());
    }

    /**
     * The "main" role follows the same rule: "" when absent and an error when there are several.
     */
    protected String getOutputDatasetSmartName() {
        List<SerializedRecipe.RecipeOutput> outputsForRole = recipe.getModel().getOutputsForRole("main");
        if (outputsForRole.isEmpty()) {
            return "";
        } else if (outputsForRole.size() > 1) {
            throw ErrorContext.iaef("Expecting a single output for role %s but %d outputs found.", "main", outputsForRole.size());
        }
        return outputsForRole.get(0).getLoc(recipe.getProjectKey()).getSmartName(recipe.getProjectKey());
    }
}
