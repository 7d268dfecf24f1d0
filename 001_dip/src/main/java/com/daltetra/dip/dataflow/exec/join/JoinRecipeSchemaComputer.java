/*
 * Computes the join recipe's output schema by handing the join payload class to the shared
 * join-like computation. setPayload must run before getSchema.
 */
package com.daltetra.dip.dataflow.exec.join;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.joinlike.JoinLikeRecipeSchemaComputer;
import com.daltetra.dip.dataflow.exec.joinlike.JoinOutputRole;
import com.daltetra.dip.security.AuthCtx;

import java.io.IOException;

public class JoinRecipeSchemaComputer extends JoinLikeRecipeSchemaComputer<JoinRecipePayloadParams> {
    public JoinRecipeSchemaComputer(AuthCtx authCtx, JobActivity activity) {
        super(authCtx, activity, JoinRecipePayloadParams.class);
    }

    /**
     * The role is ignored, since MAIN is the only output role. The result is always the selected
     * columns' schema.
     */
    public Schema getSchema(JoinOutputRole role) throws IOException {
        return computeSelectedColumnsSchema();
    }
}
