package com.daltetra.dip.pivot.frontend.model;

import com.daltetra.j2ts.annotations.UIModel;

/**
 * Chart filter settings of the UI.
 */
@UIModel
public class ChartFilter {
    /** How a date filter selects: a range of instants, or date parts. */
    public enum DateFilterType {
        RANGE,
        PART
    }
}
