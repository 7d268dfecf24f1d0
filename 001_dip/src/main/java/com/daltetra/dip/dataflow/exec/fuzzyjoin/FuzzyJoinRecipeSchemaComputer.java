/*
 * Gives the fuzzy join recipe its output schema through the join-like base, which is told to read
 * the payload as fuzzy join parameters.
 */
package com.daltetra.dip.dataflow.exec.fuzzyjoin;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.joinlike.JoinLikeRecipeSchemaComputer;
import com.daltetra.dip.security.AuthCtx;

import java.io.IOException;

public class FuzzyJoinRecipeSchemaComputer extends JoinLikeRecipeSchemaComputer<FuzzyJoinRecipePayloadParams> {
    public FuzzyJoinRecipeSchemaComputer(AuthCtx authCtx, JobActivity activity) {
        super(authCtx, activity, FuzzyJoinRecipePayloadParams.class);
    }

    public Schema getSchema() throws IOException {
        return computeSelectedColumnsSchema();
    }
}
