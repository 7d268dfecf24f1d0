/*
 * Enumerates the two display types, column and line, as a UIModel type.
 */
package com.daltetra.dip.pivot.frontend.model;

import com.daltetra.j2ts.annotations.UIModel;

@UIModel
public enum DisplayType {
	column,
	line
}
