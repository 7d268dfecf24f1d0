/*
 * Sorts the used features of a PreprocessingParams by how sparse their encoded columns become.
 * Both list methods walk per_feature, keep the entries that isUsed accepts, and then filter on
 * feature type and handling. They return the feature names in the map's iteration order.
 */
package com.daltetra.dip.analysis.ml;

import com.daltetra.dip.analysis.model.preprocessing.FeaturePreprocessingParams;
import com.daltetra.dip.analysis.model.preprocessing.PreprocessingParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** Questions about the features a preprocessing produces. */
public class FeatureUtils {

    /**
     * Input text features handled by tokenizing without reduction: one sparse column per token,
     * an extremely large number of them.
     */
    public static List<String> getVerySparseFeatures(PreprocessingParams pp) {
        List<String> ret = new ArrayList<>();
        for (Map.Entry<String, FeaturePreprocessingParams> e : pp.per_feature.entrySet()) {
            FeaturePreprocessingParams f = e.getValue();
            // Only the three tokenizing handlings qualify; a TEXT feature with any other
            // text_handling is left out.
            if (isUsed(f) && f.type == FeaturePreprocessingParams.FeatureType.TEXT
                    && (f.text_handling == FeaturePreprocessingParams.TextHandling.TOKENIZE_HASHING
                    || f.text_handling == FeaturePreprocessingParams.TextHandling.TOKENIZE_COUNTS
                    || f.text_handling == FeaturePreprocessingParams.TextHandling.TOKENIZE_TFIDF)) {
                ret.add(e.getKey());
            }
        }
        return ret;
    }

    /** Input categorical features dummy-encoded: one sparse column per category. */
    public static List<String> getQuiteSparseFeatures(PreprocessingParams pp) {
        List<String> ret = new ArrayList<>();
        for (Map.Entry<String, FeaturePreprocessingParams> e : pp.per_feature.entrySet()) {
            FeaturePreprocessingParams f = e.getValue();
            // A CATEGORY feature qualifies only with DUMMIFY; any other category_handling is left
            // out.
            if (isUsed(f) && f.type == FeaturePreprocessingParams.FeatureType.CATEGORY
                    && f.category_handling == FeaturePreprocessingParams.CategoryHandling.DUMMIFY) {
                ret.add(e.getKey());
            }
        }
        return ret;
    }

    private static boolean isUsed(FeaturePreprocessingParams f) {
        // Every role other than REJECT and TARGET counts as used, a null role included.
        return f.role != FeaturePreprocessingParams.Role.REJECT && f.role != FeaturePreprocessingParams.Role.TARGET;
    }
}
