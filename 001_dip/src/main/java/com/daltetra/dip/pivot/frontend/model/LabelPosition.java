/*
 * Enumerates the two label positions, TOP and BOTTOM, as a UIModel type.
 */
package com.daltetra.dip.pivot.frontend.model;

import com.daltetra.j2ts.annotations.UIModel;

@UIModel
public enum LabelPosition {
	TOP,
	BOTTOM,
	;
}
