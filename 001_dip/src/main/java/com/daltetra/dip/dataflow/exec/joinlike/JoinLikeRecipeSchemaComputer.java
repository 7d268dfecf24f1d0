/*
 * Builds a join-like recipe's output schema from its payload. setPayload parses the JSON into
 * params. computeSelectedColumnsSchema then resolves each selected column through its virtual
 * input to a recipe input dataset, copies that dataset's column, and prefixes the copy's name when
 * the virtual input has a prefix. Each input dataset is loaded at most once per call.
 */
package com.daltetra.dip.dataflow.exec.joinlike;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.graph.FlowDataset;
import com.daltetra.dip.recipes.RecipeSchemaComputer;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.utils.JSON;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import org.apache.commons.lang.StringUtils;
import org.springframework.beans.factory.annotation.Autowired;

/**
 * Output schema of the join-like recipes: the selected columns in order, each taken from the
 * recipe input its virtual input reads, named with the virtual input's prefix when it has one.
 */
public abstract class JoinLikeRecipeSchemaComputer<P extends JoinLikeRecipePayloadParams<?, ?, ?>> extends RecipeSchemaComputer {
    @Autowired
    private DatasetsDAO datasetsDAO;

    private final Class<P> payloadClass;
    protected P params;

    protected JoinLikeRecipeSchemaComputer(AuthCtx authCtx, JobActivity activity, Class<P> payloadClass) {
        super(authCtx, activity);
        this.payloadClass = payloadClass;
        // Fills datasetsDAO on this object, which is built with new rather than by the container.
        // Schema computation needs it.
        SpringUtils.getInstance().autowire(this);
    }

    public void setPayload(String payload) {
        // Until this is called, params is null and computeSelectedColumnsSchema fails on it.
        params = JSON.parse(payload, payloadClass);
    }

    protected Schema computeSelectedColumnsSchema() throws IOException {
        // Cache keyed by recipe input index. Many columns from one input, or two virtual inputs
        // reading the same input, load that dataset only once.
        Map<Integer, Dataset> inputs = new HashMap<>();
        Schema schema = new Schema();
        for (ColumnDesc cd : params.getSelectedColumns()) {
            // cd.table indexes the virtual inputs, and the virtual input's index then picks a
            // source dataset. For example, table 1 whose virtual input has index 0 reads the first
            // source dataset.
            JoinInputDescBase vi = params.getVirtualInputs().get(cd.table);
            Dataset input = inputs.get(vi.index);
            if (input == null) {
                input = ((FlowDataset) activity.getSubgraph().getSourceDatasets().get(vi.index)).getMandatory(datasetsDAO);
                inputs.put(vi.index, input);
            }
            // Takes the first column whose name matches exactly, case-sensitively. A missing
            // column fails the whole schema, and the error names the virtual input's origin label.
            SchemaColumn column = input.getSchema().columns.stream().filter(c -> cd.name.equals(c.getName())).findFirst()
                    .orElseThrow(() -> new IllegalArgumentException("Column " + cd.name + " not found in input " + vi.originLabel));
            // The column is copied so that the renaming below leaves the input dataset's schema
            // unchanged.
            SchemaColumn out = JSON.deepCopy(column);
            if (StringUtils.isNotBlank(vi.prefix)) {
                // For example, prefix "cust" and column "id" give "cust_id". A blank or null
                // prefix keeps "id".
                out.name = vi.prefix + "_" + column.getName();
            }
            schema.columns.add(out);
        }
        return schema;
    }
}
