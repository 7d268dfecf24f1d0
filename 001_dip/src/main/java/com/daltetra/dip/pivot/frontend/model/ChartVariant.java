/*
 * Enumerates chart variants as a UIModel type, with lowercase constant names.
 */
package com.daltetra.dip.pivot.frontend.model;

import com.daltetra.j2ts.annotations.UIModel;

@UIModel
public enum ChartVariant {
	normal,
	stacked_100,
	binned_xy_rect,
	binned_xy_hex,
	filled_map,
	donut,
	colored
	;
}
