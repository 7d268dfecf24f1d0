/*
 * Base class of the analysis computations, which carry parameters only. The annotation list pairs
 * every concrete computation class with its TYPE constant, and the same constants name the
 * matching result classes in ComputationResult's list, so a computation and its result share one
 * type name. Composite kinds (multi, grouped, dummy) sit in the same list as the univariate,
 * bivariate, multivariate, test and time-series computations. MultivariateComputation adds the
 * list of columns for computations over several columns at once.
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
import com.daltetra.dip.utils.ImmutableValueObject;
import com.daltetra.dip.utils.polyjson.Mapping;
import com.daltetra.dip.utils.polyjson.PolyJSON;
import com.daltetra.j2ts.annotations.UIModel;

import java.util.List;

/**
 * A description of work for the {@link com.daltetra.dip.eda.compute.engine.ComputationRunner}:
 * it holds parameters only; the runner computes the matching {@link ComputationResult}.
 */
@PolyJSON({
        // Each entry pairs a class with its own TYPE constant. A new computation is listed here
        // with its TYPE, and its result class goes under that same TYPE in ComputationResult's
        // list, matching how every current entry is paired.
        @Mapping(value = MultiComputation.class, type = MultiComputation.TYPE),
        @Mapping(value = GroupedComputation.class, type = GroupedComputation.TYPE),
        @Mapping(value = DummyComputation.class, type = DummyComputation.TYPE),
        @Mapping(value = FetchCSV.class, type = FetchCSV.TYPE),
        @Mapping(value = ACF.class, type = ACF.TYPE),
        @Mapping(value = PACF.class, type = PACF.TYPE),
        @Mapping(value = DurbinWatson.class, type = DurbinWatson.TYPE),
        @Mapping(value = MannKendallTest.class, type = MannKendallTest.TYPE),
        @Mapping(value = UnitRootTestADF.class, type = UnitRootTestADF.TYPE),
        @Mapping(value = UnitRootTestKPSS.class, type = UnitRootTestKPSS.TYPE),
        @Mapping(value = UnitRootTestZA.class, type = UnitRootTestZA.TYPE),
        @Mapping(value = FetchValues.class, type = FetchValues.TYPE),
        @Mapping(value = EmpiricalCDF.class, type = EmpiricalCDF.TYPE),
        @Mapping(value = CountDistinct.class, type = CountDistinct.TYPE),
        @Mapping(value = Count.class, type = Count.TYPE),
        @Mapping(value = Mean.class, type = Mean.TYPE),
        @Mapping(value = StdDev.class, type = StdDev.TYPE),
        @Mapping(value = Quantiles.class, type = Quantiles.TYPE),
        @Mapping(value = MinTime.class, type = MinTime.TYPE),
        @Mapping(value = MaxTime.class, type = MaxTime.TYPE),
        @Mapping(value = MatchTimeStep.class, type = MatchTimeStep.TYPE),
        @Mapping(value = Pearson.class, type = Pearson.TYPE),
        @Mapping(value = Spearman.class, type = Spearman.TYPE),
        @Mapping(value = FitCurve.class, type = FitCurve.TYPE),
        @Mapping(value = Fit2DDistribution.class, type = Fit2DDistribution.TYPE),
        @Mapping(value = Chi2IndTest.class, type = Chi2IndTest.TYPE),
        @Mapping(value = TTest1Samp.class, type = TTest1Samp.TYPE),
        @Mapping(value = OneWayAnova.class, type = OneWayAnova.TYPE),
        @Mapping(value = KsTest2Samp.class, type = KsTest2Samp.TYPE),
})
@UIModel
public abstract class Computation extends ImmutableValueObject {
    /** A computation over several columns of each row. */
    public static abstract class MultivariateComputation extends Computation {
        /**
         * These are column names in the order given. The class sets no default, so the list stays
         * null until whatever builds the computation fills it.
         */
        public List<String> columns;
    }
}
