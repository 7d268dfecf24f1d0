package com.daltetra.dip.analysis.model.clustering;

import com.daltetra.dip.analysis.model.core.ResolvedCoreParams;

/** Core settings of a clustering training session. */
public class ResolvedClusteringCoreParams extends ResolvedCoreParams {
}
