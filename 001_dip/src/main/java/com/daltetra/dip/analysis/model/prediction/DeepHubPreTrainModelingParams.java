/*
 * Holds the epoch count, batch size and learning rate of a computer-vision training, and checks
 * each against its lower bound.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.ParameterChecks;
import com.daltetra.dip.analysis.model.core.PreTrainModelingParams;

/** Training settings of a computer-vision model. */
public class DeepHubPreTrainModelingParams implements PreTrainModelingParams {
    public PredictionMLTask.PredictionType type;
    public int epochCount = 10;
    public int batchSize = 4;
    public double learningRate = 0.001;

    /** Adds an error for each setting that cannot train. */
    public void validateParameters(PredictionMLTask.DeepHubPredictionMLTask task, ParameterChecks checks) {
        // There is no early return, so every failing value adds its own error; for example,
        // epochCount 0 with batchSize 0 yields two errors.
        if (epochCount < 1) {
            checks.addError("Invalid number of epochs", "The number of epochs must be at least 1, got " + epochCount);
        }
        if (batchSize < 1) {
            checks.addError("Invalid batch size", "The batch size must be at least 1, got " + batchSize);
        }
        // Zero fails here too: the rate must be strictly above zero, while the integer checks
        // accept 1.
        if (learningRate <= 0) {
            checks.addError("Invalid learning rate", "The learning rate must be positive, got " + learningRate);
        }
    }
}
