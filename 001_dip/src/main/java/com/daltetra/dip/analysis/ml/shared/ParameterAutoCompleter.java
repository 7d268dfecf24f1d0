package com.daltetra.dip.analysis.ml.shared;

import com.daltetra.dip.analysis.model.prediction.PredictionModelingParams;

/** Fills the settings an algorithm needs but the user left unset. */
public interface ParameterAutoCompleter {
    void autocomplete(PredictionModelingParams pmp);

    /** Leaves the settings as they are. */
    class DefaultParameterAutoCompleter implements ParameterAutoCompleter {
        @Override
        public void autocomplete(PredictionModelingParams pmp) {
        }
    }
}
