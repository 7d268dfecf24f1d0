/*
 * Carries whether one categorical hyperparameter choice is enabled.
 */
package com.daltetra.dip.analysis.model.prediction;

public class CategoricalHyperparameterValue {
    public CategoricalHyperparameterValue(boolean enabled) {
        this.enabled = enabled;
    }

    public boolean enabled = false;
}
