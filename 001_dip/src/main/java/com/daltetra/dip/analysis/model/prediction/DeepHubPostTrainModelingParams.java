/*
 * Records what training produced for DeepHub models: epochs, final learning rate, retrained
 * layers, kept epoch and split ratio. Its two subclasses only supply a display name for the
 * algorithm.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.ModelTrainInfo;
import com.daltetra.dip.analysis.model.core.PostTrainModelingParams;
import com.daltetra.dip.analysis.model.core.PreTrainModelingParams;

public abstract class DeepHubPostTrainModelingParams implements PostTrainModelingParams {
    public int completedEpochs;
    public double finalLR;
    public int retrainedLayers;
    /**
     * Defaults to -1, and trainValidationSplitRatio is boxed, so it may be null.
     */
    public int keptModelEpoch = -1;
    public Double trainValidationSplitRatio;

    @Override
    public ModelTrainInfo.PostSearchDescription generatePostSearchDescription(ModelTrainInfo.PreSearchDescription preSearchDescription, PreTrainModelingParams before) {
        return null;
    }

    public static class ImageClassificationPostTrainModelingParams extends DeepHubPostTrainModelingParams {
        @Override
        public String getAlgorithmName() {
            return "Image classification";
        }
    }

    public static class ObjectDetectionPostTrainModelingParams extends DeepHubPostTrainModelingParams {
        @Override
        public String getAlgorithmName() {
            return "Object detection";
        }
    }
}
