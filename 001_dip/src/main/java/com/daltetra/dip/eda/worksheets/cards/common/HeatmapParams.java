/*
 * Heatmap display options held as a value object marked @UIModel. The no-argument constructor
 * keeps the defaults: values and colours shown, absolute values off, threshold 0, and no filtering
 * of variables without values. The other constructor sets all five options.
 */
package com.daltetra.dip.eda.worksheets.cards.common;

import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.j2ts.annotations.UIModel;

@UIModel
public class HeatmapParams extends ImmutableValueObject {
    boolean showValues = true;
    boolean showColors = true;
    boolean showAbsValues = false;
    double threshold = 0;
    boolean filterVariablesWithoutValues = false;

    public HeatmapParams() {

    }

    public HeatmapParams(boolean showValues, boolean showColors, boolean showAbsValues, double threshold, boolean filterVariablesWithoutValues) {
        this.showValues = showValues;
        this.showColors = showColors;
        this.showAbsValues = showAbsValues;
        this.threshold = threshold;
        this.filterVariablesWithoutValues = filterVariablesWithoutValues;
    }
}
