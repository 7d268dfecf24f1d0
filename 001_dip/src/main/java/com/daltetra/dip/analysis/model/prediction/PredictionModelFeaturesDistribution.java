/*
 * Holds distribution summaries for each feature of a model's data, in a map keyed by string.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.preprocessing.FeaturePreprocessingParams;

import java.util.Map;

public class PredictionModelFeaturesDistribution {
    public Map<String, PredictionModelFeatureDistribution> featuresDistribution;

    public static class PredictionModelFeatureDistribution {
        public FeaturePreprocessingParams.FeatureType type;
        public int nbDistinct;
        /**
         * count and missingCount are doubles, while nbDistinct is an int.
         */
        public double count;
        public double missingCount;
        public NumericalDistribution histogram;
        public NumericalDistribution quantiles;
        public CategoricalDistribution values;
        public TopValue[] topValues;
        

        public static class TopValue {
            public boolean isMissing;
            public double value;
            public double count;
        }

        /**
         * CategoricalDistribution labels its scale with strings and NumericalDistribution with
         * doubles, and each pairs its scale with a distribution array.
         */
        public static class CategoricalDistribution {
            public String[] scale;
            public double[] distribution;
        }

        public static class NumericalDistribution {
            public double[] scale;
            public double[] distribution;
        }
    }
}
