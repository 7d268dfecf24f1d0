/*
 * Holds drift results and derives a drift deviation from them.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.mec.drift.DriftResult;

public class DataEvaluationMetrics {
    public DriftResult.DriftModelResult.DriftModelAccuracy driftModelAccuracy;
    public DriftResult driftResult;

    /**
     * Returns the wider gap from value to either bound: value 0.6 with bounds 0.55 and 0.68 gives
     * 0.08. Returns null when accuracy is missing or upper is 0.
     */
    public Double getDataDriftDeviation() {
        if(driftModelAccuracy != null && driftModelAccuracy.upper != 0)
            return Double.max(driftModelAccuracy.upper - driftModelAccuracy.value, driftModelAccuracy.value - driftModelAccuracy.lower);
        return null;
    }
}
