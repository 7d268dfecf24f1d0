/*
 * Validates hyperparameter search settings and feature setup for a prediction task. Failures are
 * reported through ErrorContext.check and advice through the inherited addWarning. The constructor
 * takes the modeling and preprocessing params and computes the very sparse and quite sparse
 * feature lists once. checkNumericalDimension reads the search strategy to decide whether a
 * dimension is checked as a range or as an explicit value list. It then applies null, ordering,
 * limit, scaling and value-count rules, with extra rules for integer and odd-integer dimensions.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.ml.FeatureUtils;
import com.daltetra.dip.analysis.model.ParameterChecks;
import com.daltetra.dip.analysis.model.preprocessing.FeaturePreprocessingParams;
import com.daltetra.dip.analysis.model.preprocessing.PreprocessingParams;
import com.daltetra.dip.utils.ErrorContext;

import java.util.List;

public class PredictionParameterChecks extends ParameterChecks {

    private final PredictionModelingParams modelingParams;
    private final PreprocessingParams preprocessingParams;
    private final List<String> verySparseFeatures;
    private final List<String> quiteSparseFeatures;

    /**
     * The sparse lists are computed here only once, so addWarningSparse reflects the preprocessing
     * as it was when this object was built.
     */
    public PredictionParameterChecks(PredictionModelingParams modeling, PreprocessingParams preprocessing) {
        modelingParams = modeling;
        preprocessingParams = preprocessing;
        this.verySparseFeatures = FeatureUtils.getVerySparseFeatures(preprocessing);
        this.quiteSparseFeatures = FeatureUtils.getQuiteSparseFeatures(preprocessing);
    }

    /**
     * Entry point for each numeric hyperparameter; dimensionName is used only to build error
     * messages.
     */
    public <T extends Number> void checkNumericalDimension(NumericalHyperparameterDimension<T> dimension, String dimensionName) {
        if (isRange(dimension)) {
            checkRange(dimension, dimensionName);
        } else { // Explicit
            checkExplicit(dimension, dimensionName);
        }
    }

    /**
     * Under GRID strategy gridMode decides, and under any other strategy randomMode decides, so
     * one dimension can be a range for random search yet an explicit list for grid search.
     */
    private <T extends Number> boolean isRange(NumericalHyperparameterDimension<T> dimension) {
        boolean isGridSearch = modelingParams.gridSearchParams.strategy == PredictionModelingParams.GridSearchParams.Strategy.GRID;
        if (isGridSearch) {
            return dimension.gridMode == NumericalHyperparameterDimension.ValueMode.RANGE;
        } else {
            return dimension.randomMode == NumericalHyperparameterDimension.ValueMode.RANGE;
        }
    }

    /**
     * The checks go from nulls to values so that each field is tested before a later check reads
     * through it.
     */
    private <T extends Number> void checkRange(NumericalHyperparameterDimension<T> dimension, String dimensionName) {
        ErrorContext.check(dimension.range != null, String.format("Range is null for hyperparameter \"%s\"", dimensionName));
        ErrorContext.check(dimension.range.min != null, String.format("Min of range is null for hyperparameter \"%s\"", dimensionName));
        ErrorContext.check(dimension.range.max != null, String.format("Max of range is null for hyperparameter \"%s\"", dimensionName));
        // Both bounds are compared as doubles for integer and floating dimensions alike; min equal
        // to max passes.
        ErrorContext.check(dimension.range.min.doubleValue() <= dimension.range.max.doubleValue(),
                String.format("Range is invalid for hyperparameter \"%s\": max < min", dimensionName));
        // dimension.limit itself is read without a null check, so it must be set; only its min and
        // max may be null, meaning that side has no bound.
        if (dimension.limit.min != null) {
            ErrorContext.check(dimension.limit.min.doubleValue() <= dimension.range.min.doubleValue(),
                    String.format("Range is invalid for hyperparameter \"%s\": min < limit", dimensionName));
        }
        if (dimension.limit.max != null) {
            ErrorContext.check(dimension.limit.max.doubleValue() >= dimension.range.max.doubleValue(),
                    String.format("Range is invalid for hyperparameter \"%s\": max > limit", dimensionName));
        }
        // A logarithmic scale needs a strictly positive lower bound, since log of zero or a
        // negative number is undefined; for example, min 0 fails here.
        if (dimension.range.scaling == NumericalHyperparameterDimension.Scaling.LOGARITHMIC) {
            ErrorContext.check(dimension.range.min.doubleValue() > 0, String.format("Range is invalid for hyperparameter \"%s\": min <= 0 is incompatible with logarithmic scaling", dimensionName));
        }
        // A value count is required only when a grid search samples a range; random search over a
        // range does not use nbValues.
        if (modelingParams.gridSearchParams.strategy == PredictionModelingParams.GridSearchParams.Strategy.GRID && dimension.gridMode == NumericalHyperparameterDimension.ValueMode.RANGE) {
            ErrorContext.check(dimension.range.nbValues != null, String.format("Values count is null for hyperparameter \"%s\"", dimensionName));
            ErrorContext.check(dimension.range.nbValues >= 2, String.format("Values count is less than 2 for hyperparameter \"%s\"", dimensionName));
            if (dimension instanceof IntegerHyperparameterDimension) {
                if (dimension instanceof OddIntegerHyperparameterDimension) {
                    // Counts the odd values that fit between the bounds: min 1, max 9 gives
                    // floor(8 / 2.) + 1 = 5, namely 1, 3, 5, 7, 9.
                    Long maxNbValues = (long) Math.floor((dimension.range.max.longValue() - dimension.range.min.longValue()) / 2.) + 1;
                    ErrorContext.check(dimension.range.nbValues <= maxNbValues, String.format("Values count exceeds %d ([(max - min)/2] + 1) for odd integer hyperparameter \"%s\"", maxNbValues, dimensionName));
                } else {
                    // Each integer in the closed interval is one possible value: min 3, max 7
                    // gives 7 - 3 + 1 = 5.
                    Long maxNbValues = dimension.range.max.longValue() - dimension.range.min.longValue() + 1;
                    ErrorContext.check(dimension.range.nbValues <= maxNbValues, String.format("Values count exceeds %d (max - min + 1) for integer hyperparameter \"%s\"", maxNbValues, dimensionName));
                }
            }
        }
    }

    /**
     * The list must be non-null and non-empty before getMinValue and getMaxValue are used in the
     * limit comparisons below.
     */
    private <T extends Number> void checkExplicit(NumericalHyperparameterDimension<T> dimension, String dimensionName) {
        ErrorContext.check(dimension.values != null, String.format("Explicit values list is null for hyperparameter \"%s\"", dimensionName));
        ErrorContext.check(dimension.values.length != 0, String.format("Explicit values list is empty for hyperparameter \"%s\"", dimensionName));
        if (dimension.limit.min != null) {
            ErrorContext.check(dimension.limit.min.doubleValue() <= dimension.getMinValue().doubleValue(),
                                     String.format("Invalid explicit values for hyperparameter \"%s\": min < limit", dimensionName));
        }
        if (dimension.limit.max != null) {
            ErrorContext.check(dimension.limit.max.doubleValue() >= dimension.getMaxValue().doubleValue(),
                                     String.format("Invalid explicit values for hyperparameter \"%s\": max > limit", dimensionName));
        }
        // Every explicit value must be odd. Java's remainder keeps the sign, so -3 % 2 is -1 and
        // negative odd values pass too.
        if (dimension instanceof OddIntegerHyperparameterDimension) {
            for (long value : ((OddIntegerHyperparameterDimension) dimension).values) {
                ErrorContext.check(value % 2 != 0, String.format("Invalid explicit value (%d) for odd integer hyperparameter \"%s\"", value, dimensionName));
            }
        }
    }

    /**
     * Fails with msg as soon as any feature that is neither rejected nor the target has NUMERIC
     * type, so the check passes only when all input features are non-numeric.
     */
    public void checkNoNumericalFeatures(String msg) {
        for (FeaturePreprocessingParams e : preprocessingParams.per_feature.values()) {
            ErrorContext.check(e.role == FeaturePreprocessingParams.Role.REJECT || e.role == FeaturePreprocessingParams.Role.TARGET || e.type != FeaturePreprocessingParams.FeatureType.NUMERIC, msg);
        }
    }

    /**
     * Emits at most one warning, and very sparse features take precedence over quite sparse ones;
     * algo is inserted into the message text only.
     */
    public void addWarningSparse(String algo) {
        if (!verySparseFeatures.isEmpty()){
            addWarning("Unsupported sparse features", "You have selected handling methods for some features that will create an extremely large number of sparse columns, but the "+ algo+" algorithm does not support these. Memory overruns may happen");
        } else if (!quiteSparseFeatures.isEmpty()) {
            addWarning("Unsupported sparse features", "You have selected handling methods for some features that may create a large number of sparse columns, but the "+ algo+" algorithm does not support these. Memory overruns may happen");
        }
    }
}
