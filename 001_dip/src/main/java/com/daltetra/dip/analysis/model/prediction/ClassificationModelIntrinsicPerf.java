/*
 * Extends intrinsic model performance with a probaAware flag that starts true.
 */
package com.daltetra.dip.analysis.model.prediction;

public class ClassificationModelIntrinsicPerf extends PredictionModelIntrinsicPerf {
    public ClassificationModelIntrinsicPerf() {
    }

    public boolean probaAware = true;
}
