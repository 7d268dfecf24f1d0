/*
 * Dispatches each computation, by its runtime type, to the statistics helper that handles it, over
 * a set of row indices into the shared DataSample. The public entry point starts from every row.
 * Multi and grouped computations recurse through the private compute, which catches exceptions, so
 * a failing child becomes a FailedResult while its siblings still get results. FetchCSV copies the
 * selected values into the shared ComputationResultDataStreamer and returns only the stream id;
 * those rows stay held there until release is called on that id. Time-series computations first
 * turn their rows into a series through TimeValues, then pick the matching statistic.
 */
package com.daltetra.dip.eda.compute.engine;

import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.FailedResult;
import com.daltetra.dip.eda.compute.computations.common.DummyComputation;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.bivariate.BivariateComputation;
import com.daltetra.dip.eda.compute.computations.multivariate.FetchCSV;
import com.daltetra.dip.eda.compute.computations.multivariate.FetchValues;
import com.daltetra.dip.eda.compute.computations.tests.StatTest;
import com.daltetra.dip.eda.compute.computations.timeseries.ACF;
import com.daltetra.dip.eda.compute.computations.timeseries.DurbinWatson;
import com.daltetra.dip.eda.compute.computations.timeseries.MannKendallTest;
import com.daltetra.dip.eda.compute.computations.timeseries.PACF;
import com.daltetra.dip.eda.compute.computations.timeseries.TimeSeriesComputation;
import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTestADF;
import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTestKPSS;
import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTestZA;
import com.daltetra.dip.eda.compute.computations.univariate.UnivariateComputation;
import com.daltetra.dip.eda.compute.grouping.GroupingComputer;
import com.daltetra.dip.utils.DKULogger;

import java.util.ArrayList;
import java.util.List;

/**
 * Computes {@link Computation}s over the rows of a {@link DataSample}. A computation that throws
 * gives a {@link FailedResult} carrying the error message; grouped computations run their
 * computation once per group, on that group's rows.
 */
public class ComputationRunner {
    private static final DKULogger logger = DKULogger.getLogger("dip.eda.compute");

    /**
     * Every row index passed through this class indexes into this one sample, including the
     * per-group index arrays.
     */
    private final DataSample sample;
    /**
     * FetchCSV results are stored here, and this runner never releases them.
     */
    private final ComputationResultDataStreamer dataStreamer;

    public ComputationRunner(DataSample sample, ComputationResultDataStreamer dataStreamer) {
        this.sample = sample;
        this.dataStreamer = dataStreamer;
    }

    public DataSample getSample() {
        return sample;
    }

    public ComputationResultDataStreamer getDataStreamer() {
        return dataStreamer;
    }

    /**
     * Runs over allRows, which is 0 to rowCount-1. Any Exception inside is caught by the private
     * compute and comes back as a FailedResult rather than being thrown.
     */
    public ComputationResult compute(Computation computation) throws Exception {
        return compute(computation, sample.allRows());
    }

    private ComputationResult compute(Computation computation, int[] rows) {
        try {
            return computeOrThrow(computation, rows);
        } catch (Exception e) {
            // Failures are logged at info level and returned, not rethrown, so one bad computation
            // cannot abort a whole multi or grouped run.
            logger.infoV("Computation %s failed: %s", computation.getClass().getSimpleName(), e.getMessage());
            // When the exception has no message, its simple class name is used instead; for
            // example, a bare NullPointerException gives "NullPointerException".
            return new FailedResult(e.getMessage() != null ? e.getMessage() : e.getClass().getSimpleName(), null);
        }
    }

    private ComputationResult computeOrThrow(Computation computation, int[] rows) throws Exception {
        // The type checks run in order and the first match wins, so a class that extends more than
        // one of these types takes the earlier branch.
        if (computation instanceof DummyComputation) {
            return new DummyComputation.DummyComputationResult();
        } else if (computation instanceof MultiComputation) {
            List<ComputationResult> results = new ArrayList<>();
            for (Computation c : ((MultiComputation) computation).computations) {
                // Each child goes through compute, not computeOrThrow, so its failure fills only
                // its own slot; results keep the children's order.
                results.add(compute(c, rows));
            }
            return new MultiComputation.MultiComputationResult(results);
        } else if (computation instanceof GroupedComputation) {
            GroupedComputation grouped = (GroupedComputation) computation;
            // Grouping is computed over the current rows only, so a grouped computation nested
            // inside another one splits each parent group further.
            GroupingComputer.Groups groups = new GroupingComputer(sample).compute(grouped.grouping, rows);
            List<ComputationResult> results = new ArrayList<>();
            for (int[] groupRows : groups.rows) {
                // Results line up by index with groups.rows, which is what pairs each result with
                // its group in groups.result.
                results.add(compute(grouped.computation, groupRows));
            }
            return new GroupedComputation.GroupedComputationResult(groups.result, results);
        } else if (computation instanceof FetchCSV) {
            List<String> columns = ((FetchCSV) computation).columns;
            List<String[]> data = new ArrayList<>();
            // Builds one array per selected row, in FetchCSV column order, with missing values as
            // null; for example, columns [a, b] and rows {3, 7} give [a@3, b@3] and [a@7, b@7].
            for (int r : rows) {
                String[] row = new String[columns.size()];
                for (int i = 0; i < row.length; i++) row[i] = sample.value(columns.get(i), r);
                data.add(row);
            }
            return new FetchCSV.FetchCSVResult(dataStreamer.register(columns, data));
        } else if (computation instanceof FetchValues) {
            return ColumnStats.fetchValues(sample, (FetchValues) computation, rows);
        } else if (computation instanceof StatTest) {
            return StatTests.compute(sample, (StatTest) computation, rows);
        } else if (computation instanceof UnivariateComputation) {
            return ColumnStats.univariate(sample, (UnivariateComputation) computation, rows);
        } else if (computation instanceof BivariateComputation) {
            return ColumnStats.bivariate(sample, (BivariateComputation) computation, rows);
        } else if (computation instanceof TimeSeriesComputation) {
            TimeSeriesComputation ts = (TimeSeriesComputation) computation;
            // An empty series is rejected before any statistic is computed; the exception becomes
            // a FailedResult through compute.
            double[] x = TimeValues.series(sample, ts.seriesColumn, ts.timeColumn, rows);
            if (x.length == 0) {
                throw new IllegalArgumentException("No value in series " + ts.seriesColumn);
            }
            if (ts instanceof ACF) return TimeSeriesStats.acf((ACF) ts, x);
            if (ts instanceof PACF) return TimeSeriesStats.pacf((PACF) ts, x);
            if (ts instanceof DurbinWatson) return TimeSeriesStats.durbinWatson(x);
            if (ts instanceof MannKendallTest) return TimeSeriesStats.mannKendall((MannKendallTest) ts, x);
            if (ts instanceof UnitRootTestADF) return UnitRootTests.adf((UnitRootTestADF) ts, x);
            if (ts instanceof UnitRootTestKPSS) return UnitRootTests.kpss((UnitRootTestKPSS) ts, x);
            // A TimeSeriesComputation subclass that matches none of these checks falls through to
            // the unsupported exception below.
            if (ts instanceof UnitRootTestZA) return UnitRootTests.za((UnitRootTestZA) ts, x);
        }
        throw new UnsupportedOperationException("Unsupported computation: " + computation.getClass().getSimpleName());
    }
}
