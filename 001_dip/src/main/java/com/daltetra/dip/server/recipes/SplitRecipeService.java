package com.daltetra.dip.server.recipes;

import com.daltetra.dip.coremodel.Dataset;
import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.dataflow.exec.split.SplitRecipePayloadParams;
import com.daltetra.dip.utils.JSON;

import org.springframework.stereotype.Service;

/** The split recipe's settings as the engines see them. */
@Service
public class SplitRecipeService {
    /**
     * The schema every output of the split gets: the input's columns. Computed columns are not
     * evaluated in this build, so a split that declares some is refused, as by the Java engine.
     */
    public Schema getBaseOutputSchema(Dataset inputDataset, SplitRecipePayloadParams params) {
        if (params.computedColumns != null && !params.computedColumns.isEmpty()) {
            throw new UnsupportedOperationException("Computed columns of a split cannot be evaluated in this build");
        }
        return JSON.deepCopy(inputDataset.getSchema());
    }
}
