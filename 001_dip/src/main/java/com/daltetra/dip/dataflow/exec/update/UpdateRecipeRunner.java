/*
 * Runs the push-to-editable recipe. init sets up the activity status. run loads the single input
 * dataset under a read transaction, then reads all its rows into memory through the data service
 * as internal admin. It turns those rows into a JSON array of arrays ordered by the input schema's
 * columns, and stores that array under the inline rows param of the first target dataset. The save
 * happens inside a write transaction committed with the activity id, and the status message then
 * reports the row count.
 */
package com.daltetra.dip.dataflow.exec.update;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.coremodel.SerializedDataset;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.datasets.inline.InlineDatasetHandler;
import com.daltetra.dip.datalayer.memimpl.MemRow;
import com.daltetra.dip.datalayer.memimpl.MemTable;
import com.daltetra.dip.recipes.RecipeRunner;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.server.services.TransactionService;
import com.daltetra.dip.shaker.filter.FilterRequest;
import com.daltetra.dip.shaker.model.SerializedShakerScript;
import com.daltetra.dip.shaker.server.DataService;
import com.daltetra.dip.transactions.ifaces.RWTransaction;
import com.daltetra.dip.transactions.ifaces.Transaction;
import com.google.gson.JsonArray;

import org.springframework.beans.factory.annotation.Autowired;

/**
 * Runner of the "update" recipe ("push to editable"): the rows of the single input dataset, read
 * through the shaker in-memory table, replace the rows of the Inline output dataset (see
 * InlineDatasetHandler), in the input schema's column order.
 */
public class UpdateRecipeRunner implements RecipeRunner {
    @Autowired
    private DatasetsDAO datasetsDAO;
    @Autowired
    private DataService dataService;
    @Autowired
    private TransactionService transactionService;

    private final JobActivity activity;

    public UpdateRecipeRunner(JobActivity activity) {
        this.activity = activity;
        SpringUtils.getInstance().autowire(this);
    }

    @Override
    public void init() throws Exception {
        activity.initStatus();
    }

    @Override
    public void run() throws Exception {
        // One internal admin context serves both to read the rows and to open the write
        // transaction.
        AuthCtx authCtx = DSSAuthCtx.internalAdminAuth();
        Dataset input;
        // The read transaction only spans loading the dataset definition. The rows are read after
        // it has closed.
        try (Transaction t = transactionService.beginRead()) {
            input = activity.getSubgraph().getSingleSourceDataset().getMandatory(datasetsDAO);
        }
        // A new script whose only field set here is the context project key, taken from the input
        // dataset.
        SerializedShakerScript script = new SerializedShakerScript();
        script.contextProjectKey = input.getProjectKey();
        // The whole result table is held in memory before anything is written.
        MemTable table = dataService.get_NOTRANSACTION(input, script, null, new FilterRequest(), true, authCtx).table;
        // The sources are marked read before the output is touched.
        activity.setAllSourcesCompletelyRead();

        JsonArray rows = new JsonArray();
        for (MemRow row : table.rows) {
            JsonArray values = new JsonArray();
            // The input schema, not the table, fixes each value's position. For example, schema
            // (a, b) gives [a, b] for every row.
            for (SchemaColumn column : input.getSchema().columns) {
                values.add(row.get(table.column(column.name)));
            }
            rows.add(values);
        }
        try (RWTransaction t = transactionService.beginWriteAsLoggedInUser(authCtx)) {
            // The first target dataset, reloaded inside the write transaction that saves it.
            SerializedDataset output = ((FlowDataset) activity.getSubgraph().getTargetDatasets().get(0)).getMandatory(datasetsDAO).getModel();
            output.params.add(InlineDatasetHandler.ROWS_PARAM, rows);
            datasetsDAO.save(output);
            // The save above is part of this transaction, and the commit message names the
            // activity.
            t.commit("Push to editable: " + activity.id());
        }
        // For example, a three-row input gives "Done: 3 rows".
        activity.setStatusMessage("Done: " + rows.size() + " rows");
    }
}
