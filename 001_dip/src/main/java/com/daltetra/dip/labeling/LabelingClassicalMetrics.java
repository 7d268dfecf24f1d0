/*
 * Holds recall, precision and F1 score as nullable values, extending LabelingMetrics.
 */
package com.daltetra.dip.labeling;

import com.daltetra.j2ts.annotations.UIModel;

@UIModel
public class LabelingClassicalMetrics extends LabelingMetrics {
    public Double recall;
    public Double precision;
    public Double f1Score;
}
