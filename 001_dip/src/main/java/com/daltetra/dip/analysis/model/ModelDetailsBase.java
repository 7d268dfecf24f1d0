package com.daltetra.dip.analysis.model;

import com.daltetra.dip.analysis.ml.prediction.split.SplitDesc;
import com.daltetra.dip.analysis.model.core.ResolvedCoreParams;
import com.daltetra.dip.analysis.model.core.ResolvedPreprocessingParams;

/**
 * What is known of one trained model, as read from its folder. Subclasses declare the typed
 * coreParams, preprocessing, modeling and performance fields; this class must not, since a field
 * name may appear only once along the hierarchy.
 */
public abstract class ModelDetailsBase {
    public SplitDesc splitDesc;

    public abstract ResolvedCoreParams getCoreParams();

    public abstract ResolvedPreprocessingParams getPreprocessing();
}
