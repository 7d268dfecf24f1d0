/*
 * Computes the push-to-editable output schema as a deep copy of the single input dataset's schema,
 * with the same columns in the same order.
 */
package com.daltetra.dip.dataflow.exec.update;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.dao.DatasetsDAO;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.recipes.RecipeSchemaComputer;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.utils.JSON;

import java.io.IOException;

/**
 * The editable output takes the input's schema as it is.
 */
public class UpdateRecipeSchemaComputer extends RecipeSchemaComputer {
    public UpdateRecipeSchemaComputer(AuthCtx authCtx, JobActivity activity) {
        super(authCtx, activity);
    }

    public Schema getSchema() throws IOException {
        // The DAO is fetched from Spring on each call, because this class autowires nothing.
        DatasetsDAO dao = SpringUtils.getBean(DatasetsDAO.class);
        // Deep copy, so changes to the returned schema do not reach the input dataset's schema.
        return JSON.deepCopy(activity.getSubgraph().getSingleSourceDataset().getMandatory(dao).getSchema());
    }
}
