/*
 * Enumerates the compute modes, NONE plus three others, as a UIModel type.
 */
package com.daltetra.dip.pivot.frontend.model;

import com.daltetra.j2ts.annotations.UIModel;

@UIModel
public enum ComputeMode {
	NONE,
	LIFT_AVG,
	AB_RATIO,
	AB_RATIO_PCT
}
