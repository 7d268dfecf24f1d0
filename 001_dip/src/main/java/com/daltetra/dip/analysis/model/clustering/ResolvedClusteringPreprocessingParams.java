/*
 * Resolved clustering preprocessing settings. It adds outlier parameters and declares which
 * feature roles scoring may skip.
 */
package com.daltetra.dip.analysis.model.clustering;

import com.daltetra.dip.analysis.model.core.ResolvedPreprocessingParams;
import com.daltetra.dip.analysis.model.preprocessing.ClusteringPreprocessingParams;
import com.daltetra.dip.analysis.model.preprocessing.FeaturePreprocessingParams;

import java.util.Collections;
import java.util.List;

public class ResolvedClusteringPreprocessingParams extends ResolvedPreprocessingParams {

	public ClusteringPreprocessingParams.OutliersParams outliers;

	/**
	 * Only REJECT features may be skipped at scoring time; the returned one-element list is
	 * immutable, so callers cannot add roles to it.
	 */
	@Override
	public List<FeaturePreprocessingParams.Role> skippableRolesForScoring() {
		return Collections.singletonList(FeaturePreprocessingParams.Role.REJECT);
	}
}
