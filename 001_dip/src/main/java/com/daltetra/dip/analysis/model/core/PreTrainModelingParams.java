package com.daltetra.dip.analysis.model.core;

/** Modeling settings of one model as it is sent to training, before any hyperparameter search. */
public interface PreTrainModelingParams {
}
