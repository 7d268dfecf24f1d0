/*
 * Exercises PredictionParameterChecks, which validates hyperparameter dimensions against the grid
 * search strategy of its PredictionModelingParams and inspects per-feature preprocessing. The
 * checks object shares pmp and pp with the test, so changes made later to the strategy or to
 * per_feature are seen by the calls after them, and the order of the changes matters. Failures
 * surface as IllegalArgumentException, whose message the failure helper returns. Warnings are
 * collected and read through getMessages.
 */
package com.daltetra.dip.analysis.model.prediction;

import com.daltetra.dip.analysis.model.preprocessing.FeaturePreprocessingParams;
import com.daltetra.dip.analysis.model.preprocessing.TabularPredictionPreprocessingParams;
import com.daltetra.dip.utils.JSON;
import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class PredictionParameterChecksTest {

    private static FeaturePreprocessingParams feature(FeaturePreprocessingParams.Role role, FeaturePreprocessingParams.FeatureType type) {
        FeaturePreprocessingParams f = new FeaturePreprocessingParams();
        f.role = role;
        f.type = type;
        return f;
    }

    private static String failure(Runnable r) {
        // Runs the check, requires an IllegalArgumentException and returns its message for
        // comparison.
        return assertThrows(IllegalArgumentException.class, r::run).getMessage();
    }

    @Test
    void hyperparameterChecksAndDimensions() {
        PredictionModelingParams pmp = new PredictionModelingParams();
        TabularPredictionPreprocessingParams pp = new TabularPredictionPreprocessingParams();
        PredictionParameterChecks checks = new PredictionParameterChecks(pmp, pp);

        // The range here is 2 to 5, which holds 5 - 2 + 1 = 4 integers, so asking for 5 values in
        // RANGE mode fails and 4 passes.
        IntegerHyperparameterDimension ints = new IntegerHyperparameterDimension(1L, 100L, 2L, 5L, NumericalHyperparameterDimension.Scaling.LINEAR, 3L);
        ints.gridMode = NumericalHyperparameterDimension.ValueMode.RANGE;
        ints.range.nbValues = 5;
        assertEquals("Values count exceeds 4 (max - min + 1) for integer hyperparameter \"x\"", failure(() -> checks.checkNumericalDimension(ints, "x")));
        ints.range.nbValues = 4;
        checks.checkNumericalDimension(ints, "x");
        // Other strategies read randomMode and do not count values.
        pmp.gridSearchParams.strategy = PredictionModelingParams.GridSearchParams.Strategy.RANDOM;
        ints.range.nbValues = 50;
        checks.checkNumericalDimension(ints, "x");
        // Both range.min and limit.min drop to 0, and the error reported is the logarithmic
        // rule's.
        ints.range.scaling = NumericalHyperparameterDimension.Scaling.LOGARITHMIC;
        ints.range.min = 0L;
        ints.limit.min = 0L;
        assertEquals("Range is invalid for hyperparameter \"x\": min <= 0 is incompatible with logarithmic scaling", failure(() -> checks.checkNumericalDimension(ints, "x")));

        pmp.gridSearchParams.strategy = PredictionModelingParams.GridSearchParams.Strategy.GRID;
        // Back under GRID with explicit values: the last argument, 4, is the one explicit value,
        // and an even value is refused for this dimension.
        OddIntegerHyperparameterDimension odd = new OddIntegerHyperparameterDimension(1L, 99L, 1L, 9L, NumericalHyperparameterDimension.Scaling.LINEAR, 1L, 4L);
        assertEquals("Invalid explicit value (4) for odd integer hyperparameter \"x\"", failure(() -> checks.checkNumericalDimension(odd, "x")));
        // 0 lies below the lower limit of 1, so the pair fails with the limit message.
        odd.values = new Long[]{0L, 3L};
        assertEquals("Invalid explicit values for hyperparameter \"x\": min < limit", failure(() -> checks.checkNumericalDimension(odd, "x")));
        odd.gridMode = NumericalHyperparameterDimension.ValueMode.RANGE;
        // The range 1 to 9 holds the odd values 1, 3, 5, 7 and 9, that is (9 - 1)/2 + 1 = 5, so
        // asking for 6 fails.
        odd.range.nbValues = 6;
        assertEquals("Values count exceeds 5 ([(max - min)/2] + 1) for odd integer hyperparameter \"x\"", failure(() -> checks.checkNumericalDimension(odd, "x")));

        // The first argument is the enabled value among the three, so the length counts enabled
        // values: one here.
        CategoricalHyperparameterDimension cat = CategoricalHyperparameterDimension.create("b", "a", "b", "c");
        assertEquals(1, cat.getLength());
        assertEquals(2, cat.withValue("c", true).getLength());
        // withValue changed cat itself, since the JSON now shows c enabled; each value is written
        // with only its enabled flag.
        assertEquals("{\"values\":{\"a\":{\"enabled\":false},\"b\":{\"enabled\":true},\"c\":{\"enabled\":true}}}", JSON.json(cat));

        // Numerical features are refused unless rejected or the target; one sparse warning at most.
        pp.per_feature.put("t", feature(FeaturePreprocessingParams.Role.TARGET, FeaturePreprocessingParams.FeatureType.NUMERIC));
        checks.checkNoNumericalFeatures("no numbers");
        pp.per_feature.put("n", feature(FeaturePreprocessingParams.Role.INPUT, FeaturePreprocessingParams.FeatureType.NUMERIC));
        // The caller's text is thrown as the message, unchanged.
        assertEquals("no numbers", failure(() -> checks.checkNoNumericalFeatures("no numbers")));

        FeaturePreprocessingParams text = feature(FeaturePreprocessingParams.Role.INPUT, FeaturePreprocessingParams.FeatureType.TEXT);
        // A TF-IDF text input and a dummified category input are added before a new checks object
        // is built.
        text.text_handling = FeaturePreprocessingParams.TextHandling.TOKENIZE_TFIDF;
        FeaturePreprocessingParams catFeature = feature(FeaturePreprocessingParams.Role.INPUT, FeaturePreprocessingParams.FeatureType.CATEGORY);
        catFeature.category_handling = FeaturePreprocessingParams.CategoryHandling.DUMMIFY;
        pp.per_feature.put("text", text);
        pp.per_feature.put("cat", catFeature);
        // A new checks object starts without messages, so the count below measures this single
        // call.
        PredictionParameterChecks sparse = new PredictionParameterChecks(pmp, pp);
        sparse.addWarningSparse("SVM");
        assertEquals(1, sparse.getMessages().size());
        // The details name the algorithm passed in, here SVM.
        assertTrue(sparse.getMessages().get(0).details.contains("extremely large number of sparse columns, but the SVM algorithm"));
    }
}
