/*
 * Gives the geojoin recipe its output schema through the join-like base, which is told to read the
 * payload as geojoin parameters.
 */
package com.daltetra.dip.dataflow.exec.geojoin;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.dataflow.JobActivity;
import com.daltetra.dip.dataflow.exec.joinlike.JoinLikeRecipeSchemaComputer;
import com.daltetra.dip.security.AuthCtx;

import java.io.IOException;

public class GeoJoinRecipeSchemaComputer extends JoinLikeRecipeSchemaComputer<GeoJoinRecipePayloadParams> {
    public GeoJoinRecipeSchemaComputer(AuthCtx authCtx, JobActivity activity) {
        super(authCtx, activity, GeoJoinRecipePayloadParams.class);
    }

    public Schema getSchema() throws IOException {
        return computeSelectedColumnsSchema();
    }
}
