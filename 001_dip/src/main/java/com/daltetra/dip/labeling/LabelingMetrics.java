/*
 * Abstract base type with no members, extended by the metric types that score computers return.
 */
package com.daltetra.dip.labeling;

import com.daltetra.j2ts.annotations.UIModel;

@UIModel
public abstract class LabelingMetrics {
}
