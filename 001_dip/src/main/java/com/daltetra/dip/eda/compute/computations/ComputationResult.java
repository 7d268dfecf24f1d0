/*
 * Base of all computation outcomes, holding the status queries, counting and casting helpers they
 * share. Status comes from the class alone: an AvailableResult subclass is available, a
 * FailedResult has failed, and a NotComputedResult was not computed. The defaults here treat a
 * result as one leaf with no nested results, no data streams and a fixed memory estimate.
 * getFirstUnavailableResult, isAtLeastPartiallyNotComputed and getComputationCounts are not final,
 * and isFullyAvailable builds on the first of them.
 */
package com.daltetra.dip.eda.compute.computations;

import com.daltetra.dip.eda.compute.computations.bivariate.Fit2DDistribution;
import com.daltetra.dip.eda.compute.computations.bivariate.FitCurve;
import com.daltetra.dip.eda.compute.computations.bivariate.Pearson;
import com.daltetra.dip.eda.compute.computations.bivariate.Spearman;
import com.daltetra.dip.eda.compute.computations.common.DummyComputation;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.multivariate.FetchCSV;
import com.daltetra.dip.eda.compute.computations.multivariate.FetchValues;
import com.daltetra.dip.eda.compute.computations.tests.Chi2IndTest;
import com.daltetra.dip.eda.compute.computations.tests.KsTest2Samp;
import com.daltetra.dip.eda.compute.computations.tests.OneWayAnova;
import com.daltetra.dip.eda.compute.computations.tests.TTest1Samp;
import com.daltetra.dip.eda.compute.computations.timeseries.ACF;
import com.daltetra.dip.eda.compute.computations.timeseries.DurbinWatson;
import com.daltetra.dip.eda.compute.computations.timeseries.MannKendallTest;
import com.daltetra.dip.eda.compute.computations.timeseries.PACF;
import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTestADF;
import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTestKPSS;
import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTestZA;
import com.daltetra.dip.eda.compute.computations.univariate.Count;
import com.daltetra.dip.eda.compute.computations.univariate.CountDistinct;
import com.daltetra.dip.eda.compute.computations.univariate.EmpiricalCDF;
import com.daltetra.dip.eda.compute.computations.univariate.MatchTimeStep;
import com.daltetra.dip.eda.compute.computations.univariate.MaxTime;
import com.daltetra.dip.eda.compute.computations.univariate.Mean;
import com.daltetra.dip.eda.compute.computations.univariate.MinTime;
import com.daltetra.dip.eda.compute.computations.univariate.Quantiles;
import com.daltetra.dip.eda.compute.computations.univariate.StdDev;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer.DataStreamId;
import com.daltetra.dip.utils.polyjson.Mapping;
import com.daltetra.dip.utils.polyjson.PolyJSON;
import com.daltetra.j2ts.annotations.UIModel;

import java.util.Collections;
import java.util.List;

/**
 * The outcome of a {@link Computation}: available (an {@link AvailableResult}), failed (a
 * {@link FailedResult}) or not computed ({@link NotComputedResult}). Multi and grouped results
 * nest the results of their parts.
 */
@PolyJSON({
        // Besides FailedResult and NotComputedResult, each entry maps a computation's nested
        // result class to that computation's TYPE, so a result is tagged with the same name as the
        // computation it belongs to.
        @Mapping(value = FailedResult.class, type = FailedResult.TYPE),
        @Mapping(value = NotComputedResult.class, type = NotComputedResult.TYPE),
        @Mapping(value = MultiComputation.MultiComputationResult.class, type = MultiComputation.TYPE),
        @Mapping(value = GroupedComputation.GroupedComputationResult.class, type = GroupedComputation.TYPE),
        @Mapping(value = DummyComputation.DummyComputationResult.class, type = DummyComputation.TYPE),
        @Mapping(value = FetchCSV.FetchCSVResult.class, type = FetchCSV.TYPE),
        @Mapping(value = ACF.ACFResult.class, type = ACF.TYPE),
        @Mapping(value = PACF.PACFResult.class, type = PACF.TYPE),
        @Mapping(value = DurbinWatson.DurbinWatsonResult.class, type = DurbinWatson.TYPE),
        @Mapping(value = MannKendallTest.MannKendallTestResult.class, type = MannKendallTest.TYPE),
        @Mapping(value = UnitRootTestADF.UnitRootTestADFResult.class, type = UnitRootTestADF.TYPE),
        @Mapping(value = UnitRootTestKPSS.UnitRootTestKPSSResult.class, type = UnitRootTestKPSS.TYPE),
        @Mapping(value = UnitRootTestZA.UnitRootTestZAResult.class, type = UnitRootTestZA.TYPE),
        @Mapping(value = FetchValues.FetchValuesResult.class, type = FetchValues.TYPE),
        @Mapping(value = EmpiricalCDF.EmpiricalCDFResult.class, type = EmpiricalCDF.TYPE),
        @Mapping(value = CountDistinct.CountDistinctResult.class, type = CountDistinct.TYPE),
        @Mapping(value = Count.CountResult.class, type = Count.TYPE),
        @Mapping(value = Mean.MeanResult.class, type = Mean.TYPE),
        @Mapping(value = StdDev.StdDevResult.class, type = StdDev.TYPE),
        @Mapping(value = Quantiles.QuantilesResult.class, type = Quantiles.TYPE),
        @Mapping(value = MinTime.MinTimeResult.class, type = MinTime.TYPE),
        @Mapping(value = MaxTime.MaxTimeResult.class, type = MaxTime.TYPE),
        @Mapping(value = MatchTimeStep.MatchTimeStepResult.class, type = MatchTimeStep.TYPE),
        @Mapping(value = Pearson.PearsonResult.class, type = Pearson.TYPE),
        @Mapping(value = Spearman.SpearmanResult.class, type = Spearman.TYPE),
        @Mapping(value = FitCurve.FitCurveResult.class, type = FitCurve.TYPE),
        @Mapping(value = Fit2DDistribution.Fit2DDistributionResult.class, type = Fit2DDistribution.TYPE),
        @Mapping(value = Chi2IndTest.Chi2IndTestResult.class, type = Chi2IndTest.TYPE),
        @Mapping(value = TTest1Samp.TTest1SampResult.class, type = TTest1Samp.TYPE),
        @Mapping(value = OneWayAnova.OneWayAnovaResult.class, type = OneWayAnova.TYPE),
        @Mapping(value = KsTest2Samp.KsTest2SampResult.class, type = KsTest2Samp.TYPE),
})
@UIModel
public abstract class ComputationResult {

    /** How many leaf computations a result holds, and how many of them failed or were skipped. */
    public static class ComputationCounts {
        /**
         * These are counts of leaves; for one plain result getComputationCounts sets the total to
         * 1 and each of the other two to 0 or 1.
         */
        public int computationsCount;
        public int notComputedCount;
        public int failedComputationsCount;

        /**
         * Adds in place and returns this for chaining. For example, {1,0,1} (failed) added to
         * {1,1,0} (not computed) gives {2,1,1}. The receiver is changed, so sum into a fresh
         * object.
         */
        public ComputationCounts add(ComputationCounts other) {
            computationsCount += other.computationsCount;
            notComputedCount += other.notComputedCount;
            failedComputationsCount += other.failedComputationsCount;
            return this;
        }
    }

    // Decided by type, not content: any subclass of AvailableResult counts, whatever values it
    // holds.
    public boolean isAvailable() {
        return this instanceof AvailableResult;
    }

    /** Available, and so is every nested result. */
    public boolean isFullyAvailable() {
        // With the defaults here an available result has no first unavailable one, so this equals
        // isAvailable. It differs only where getFirstUnavailableResult is overridden to look into
        // nested results.
        return isAvailable() && getFirstUnavailableResult() == null;
    }

    public boolean isFailed() {
        return this instanceof FailedResult;
    }

    public boolean isNotComputed() {
        return this instanceof NotComputedResult;
    }

    /** This result or a nested one was not computed. */
    public boolean isAtLeastPartiallyNotComputed() {
        // The base has no nested results, so only this result itself is looked at.
        return isNotComputed();
    }

    /** This result when it is unavailable, else the first unavailable nested result, else null. */
    public ComputationResult getFirstUnavailableResult() {
        // An unavailable result is its own first unavailable one; failed and not-computed results
        // both count as unavailable.
        return isAvailable() ? null : this;
    }

    public ComputationCounts getComputationCounts() {
        ComputationCounts counts = new ComputationCounts();
        // Counted as one leaf: an available result gives {1,0,0}, a not-computed one {1,1,0} and a
        // failed one {1,0,1}.
        counts.computationsCount = 1;
        counts.notComputedCount = isNotComputed() ? 1 : 0;
        counts.failedComputationsCount = isFailed() ? 1 : 0;
        return counts;
    }

    /** The data streams this result refers to (see ComputationResultDataStreamer). */
    public List<DataStreamId> getDataStreamIds() {
        // By default there are no streams; the shared immutable empty list is returned, so callers
        // must not add to it.
        return Collections.emptyList();
    }

    public int getEstimatedMemoryUsageBytes() {
        // A fixed 32 bytes, whatever the result holds.
        return 32;
    }

    public MultiComputation.MultiComputationResult asMulti() {
        // asMulti, asGrouped and asFailed all go through as(), so the wrong kind of result throws
        // instead of returning null.
        return as(MultiComputation.MultiComputationResult.class);
    }

    public GroupedComputation.GroupedComputationResult asGrouped() {
        return as(GroupedComputation.GroupedComputationResult.class);
    }

    public FailedResult asFailed() {
        return as(FailedResult.class);
    }

    /** A checked downcast: throws a RuntimeException naming both classes on mismatch. */
    public <T> T as(Class<T> clazz) {
        // isInstance also accepts subclasses of clazz; for example, as(AvailableResult.class)
        // succeeds for any AvailableResult subclass.
        if (clazz.isInstance(this)) {
            return clazz.cast(this);
        }
        // The message names both full class names, for example "Expected …FailedResult but was
        // …NotComputedResult" when asFailed is called on a not-computed result.
        throw new RuntimeException("Expected " + clazz.getName() + " but was " + this.getClass().getName());
    }
}
