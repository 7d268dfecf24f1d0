/*
 * Empty abstract base that prediction info classes, such as the regression one, extend.
 */
package com.daltetra.dip.analysis.model.prediction;

public abstract class PredictionModelPredictionInfos {

}
