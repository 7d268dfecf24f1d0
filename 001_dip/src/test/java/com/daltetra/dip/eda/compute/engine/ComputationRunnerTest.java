/*
 * Runs EDA computations through ComputationRunner on small in-memory samples whose columns are all
 * typed as strings. Each result is checked against figures worked by hand or fixed reference
 * figures. Time-series computations first order rows by the time column. Groupings split the
 * sample into groups, each with its own result and, where possible, a filter. Plans and results
 * are also checked for surviving a JSON round trip with their concrete types.
 */
package com.daltetra.dip.eda.compute.engine;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.common.DummyComputation;
import com.daltetra.dip.eda.compute.computations.common.GroupedComputation;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.multivariate.FetchCSV;
import com.daltetra.dip.eda.compute.computations.timeseries.ACF;
import com.daltetra.dip.eda.compute.computations.timeseries.DurbinWatson;
import com.daltetra.dip.eda.compute.computations.timeseries.MannKendallTest;
import com.daltetra.dip.eda.compute.computations.timeseries.PACF;
import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTest.UnitRootTestResult;
import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTestADF;
import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTestKPSS;
import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTestZA;
import com.daltetra.dip.eda.compute.filtering.AndFilter;
import com.daltetra.dip.eda.compute.filtering.AnumFilter;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.compute.filtering.NotFilter;
import com.daltetra.dip.eda.compute.grouping.AnumGrouping;
import com.daltetra.dip.eda.compute.grouping.CrossGrouping;
import com.daltetra.dip.eda.compute.grouping.GroupingResult;
import com.daltetra.dip.eda.compute.grouping.MultiAnumGrouping;
import com.daltetra.dip.eda.compute.grouping.SubsampledGrouping;
import com.daltetra.dip.eda.compute.grouping.SubsetGrouping;
import com.daltetra.dip.eda.compute.grouping.TopNTimeGrouping;
import com.daltetra.dip.eda.compute.grouping.UnionGrouping;
import com.daltetra.dip.utils.JSON;

import org.apache.commons.csv.CSVFormat;
import org.junit.jupiter.api.Test;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/**
 * Tests share the oneToFive runner; others build their own samples with runner.
 */
class ComputationRunnerTest {
    /** A runner over columns given as name, values, name, values, ... */
    private static ComputationRunner runner(Object... namesAndValues) {
        // Every column is declared STRING, so the computations must parse numbers from text.
        Schema schema = new Schema();
        List<String[]> columns = new ArrayList<>();
        // Arguments must alternate name and String[]; an odd count or a wrong type fails with an
        // array bounds error or a ClassCastException.
        for (int i = 0; i < namesAndValues.length; i += 2) {
            schema.addColumn((String) namesAndValues[i], Type.STRING);
            columns.add((String[]) namesAndValues[i + 1]);
        }
        return new ComputationRunner(new DataSample(schema, columns), new ComputationResultDataStreamer());
    }

    // The series 1..5, rows given out of time order
    private final ComputationRunner oneToFive = runner("t", new String[]{"2024-01-03", "2024-01-01", "2024-01-05", "2024-01-02", "2024-01-04"},
            "x", new String[]{"3", "1", "5", "2", "4"});

    @Test
    void acfAndPacfOfOrderedSeries() throws Exception {
        // Sorted by time, x is 1..5, with mean 3 and squared deviations summing to 10. Lag 1 gives
        // 4/10 = 0.4, lag 2 gives -1/10, and lag 3 gives -4/10.
        ACF.ACFResult acf = oneToFive.compute(new ACF("x", "t", 0.05, false, 3)).as(ACF.ACFResult.class);
        assertArrayEquals(new double[]{1, 0.4, -0.1, -0.4}, acf.coefficients, 1e-12);
        // Bartlett: lag 0 has no width, lag 1 is +-1.96 * sqrt(1/5)
        assertArrayEquals(new double[]{1, 1}, acf.confidenceIntervals[0], 1e-12);
        // Centered on the lag-1 coefficient 0.4: 0.4 - 0.8765 and 0.4 + 0.8765.
        assertArrayEquals(new double[]{-0.47652254, 1.27652254}, acf.confidenceIntervals[1], 1e-8);
        ACF.ACFResult adjusted = oneToFive.compute(new ACF("x", "t", 0.05, true, 3)).as(ACF.ACFResult.class);
        // Adjusted divides each lag sum by n - k instead of n: lag 1 is (4/4)/(10/5) = 0.5, lag 2
        // is (-1/3)/2, and lag 3 is (-4/2)/2 = -1.
        assertArrayEquals(new double[]{1, 0.5, -1 / 6.0, -1}, adjusted.coefficients, 1e-12);

        PACF.PACFResult pacf = oneToFive.compute(new PACF("x", "t", 0.05, PACF.Method.LEVINSON_DURBIN, 2)).as(PACF.PACFResult.class);
        // The lag-1 partial autocorrelation, 0.5, equals the adjusted lag-1 coefficient above, not
        // the plain 0.4.
        assertEquals(0.5, pacf.coefficients[1], 1e-12);
        assertArrayEquals(new double[]{1, 1}, pacf.confidenceIntervals[0], 1e-12);
        // PACF is limited to half the sample, as in statsmodels
        ComputationResult tooLong = oneToFive.compute(new PACF("x", "t", 0.05, PACF.Method.OLS, 3));
        // Lag 3 over five rows is more than half the sample; this comes back as a failed result,
        // not as an exception.
        assertTrue(tooLong.asFailed().message.startsWith("Can only compute partial correlations for lags up to 50%"));
    }

    @Test
    void durbinWatson() throws Exception {
        // Residuals 1, -1, 1, -1: the three differences square to 4 each, giving 12, over a sum of
        // squares of 4, so the statistic is 3.
        ComputationRunner r = runner("t", new String[]{"1", "2", "3", "4"}, "e", new String[]{"1", "-1", "1", "-1"});
        assertEquals(3.0, r.compute(new DurbinWatson("e", "t")).as(DurbinWatson.DurbinWatsonResult.class).statistic, 1e-12);
    }

    @Test
    void mannKendall() throws Exception {
        MannKendallTest.MannKendallTestResult mk = oneToFive.compute(new MannKendallTest("x", "t", 0.05))
                .as(MannKendallTest.MannKendallTestResult.class);
        // All ten pairs of 1..5 rise, so the score is 10. The variance is n(n-1)(2n+5)/18 =
        // 5*4*15/18 = 50/3.
        assertEquals(10, mk.score);
        assertEquals(50 / 3.0, mk.variance, 1e-12);
        // The statistic is (10 - 1)/sqrt(50/3), about 2.2045, and its two-sided p-value is about
        // 0.0275. Tau is 10/10 = 1, and a slope of 1 with intercept 1 fits the values as 1 + i for
        // i from 0.
        assertEquals(2.2045, mk.statistic, 1e-4);
        assertEquals(0.0275, mk.pValue, 1e-4);
        assertEquals(MannKendallTest.Trend.INCREASING, mk.trend);
        assertEquals(1.0, mk.tau);
        assertEquals(1.0, mk.slope);
        assertEquals(1.0, mk.intercept);
    }

    @Test
    void unitRootTestsOnWhiteNoiseAndRandomWalk() throws Exception {
        // The fixed seed makes the series repeatable; the walk is the running sum of the same
        // noise.
        int n = 200;
        String[] t = new String[n];
        String[] noise = new String[n];
        String[] walk = new String[n];
        Random random = new Random(42);
        double level = 0;
        for (int i = 0; i < n; i++) {
            double e = random.nextGaussian();
            level += e;
            t[i] = Integer.toString(i);
            noise[i] = Double.toString(e);
            walk[i] = Double.toString(level);
        }
        ComputationRunner r = runner("t", t, "noise", noise, "walk", walk);
        // Reference figures: statsmodels 0.15 adfuller / kpss(nlags="auto") / zivot_andrews on the same series
        UnitRootTestResult adf = r.compute(new UnitRootTestADF("noise", "t", UnitRootTestADF.RegressionMode.CONSTANT_ONLY, null))
                .as(UnitRootTestResult.class);
        assertEquals(-13.076168557, adf.statistic, 1e-8);
        assertTrue(adf.pValue < 0.01);
        assertEquals(0, adf.usedLag);
        // 199 observations are 200 minus one for differencing, with no lags used.
        assertEquals(199, adf.nObservations);
        // Copying the key set checks the map's iteration order, not just its contents.
        assertEquals(List.of("1%", "5%", "10%"), new ArrayList<>(adf.criticalValues.keySet()));
        assertEquals(-2.876176118, adf.criticalValues.get("5%"), 1e-8);

        UnitRootTestResult kpss = r.compute(new UnitRootTestKPSS("noise", "t", UnitRootTestKPSS.RegressionMode.CONSTANT, null))
                .as(UnitRootTestResult.class);
        assertEquals(0.260283402, kpss.statistic, 1e-8);
        // The p-value is exactly 0.1, the outer level of the critical-value table, as expected
        // when the statistic lies beyond the table.
        assertEquals(0.1, kpss.pValue);
        assertEquals(4, kpss.usedLag);
        assertEquals(List.of("10%", "5%", "2.5%", "1%"), new ArrayList<>(kpss.criticalValues.keySet()));

        UnitRootTestResult za = r.compute(new UnitRootTestZA("noise", "t", UnitRootTestZA.RegressionMode.CONSTANT_ONLY, null))
                .as(UnitRootTestResult.class);
        assertEquals(-13.342807442, za.statistic, 1e-8);
        assertEquals(List.of("1%", "5%", "10%"), new ArrayList<>(za.criticalValues.keySet()));

        UnitRootTestResult walkAdf = r.compute(new UnitRootTestADF("walk", "t", UnitRootTestADF.RegressionMode.CONSTANT_WITH_LINEAR_QUADRATIC_TREND, null))
                .as(UnitRootTestResult.class);
        assertEquals(-3.551338683, walkAdf.statistic, 1e-8);
        assertEquals(3, walkAdf.usedLag);
        // Under a quadratic trend the walk's p-value stays above 0.1, so the unit root is not
        // rejected.
        assertTrue(walkAdf.pValue > 0.1);
        UnitRootTestResult walkZa = r.compute(new UnitRootTestZA("walk", "t", UnitRootTestZA.RegressionMode.TREND_ONLY, null))
                .as(UnitRootTestResult.class);
        assertEquals(0.179637403, walkZa.pValue, 1e-8);
        // The walk's KPSS p-value sits at the other end of the table, 0.01.
        assertEquals(0.01, r.compute(new UnitRootTestKPSS("walk", "t", UnitRootTestKPSS.RegressionMode.CONSTANT, null))
                .as(UnitRootTestResult.class).pValue);
    }

    @Test
    void fetchCsvStreamsTheAskedColumns() throws Exception {
        // Column b holds a value with a comma and an empty value, which exercise quoting and empty
        // fields.
        ComputationRunner r = runner("a", new String[]{"1", "2"}, "b", new String[]{"x,y", ""});
        ComputationResult result = r.compute(new FetchCSV(List.of("b", "a")));
        List<ComputationResultDataStreamer.DataStreamId> ids = result.getDataStreamIds();
        assertEquals(1, ids.size());
        StringBuilder csv = new StringBuilder();
        r.getDataStreamer().stream(ids.get(0), csv);
        // Columns come in the asked order, b then a, with CRLF line ends; "x,y" is quoted, and the
        // empty value is an empty field.
        assertEquals("b,a\r\n\"x,y\",1\r\n,2\r\n", csv.toString());

        // One column with a missing value: still two rows when read back
        StringBuilder one = new StringBuilder();
        r.getDataStreamer().stream(r.compute(new FetchCSV(List.of("b"))).getDataStreamIds().get(0), one);
        // Header plus two rows: the empty value must be written so that CSVFormat.DEFAULT, which
        // skips blank lines, still reads it as a record.
        assertEquals(3, CSVFormat.DEFAULT.parse(new StringReader(one.toString())).getRecords().size());
    }

    @Test
    void groupingsGiveGroupsAndFilters() throws Exception {
        // Counts of c are a: 2, b: 1, c: 3, so the two most frequent values are c, then a.
        ComputationRunner r = runner("c", new String[]{"a", "a", "b", "c", "c", "c"},
                "n", new String[]{"1", "1", "2", "3", "3", "4"});
        // The plan of the list_most_frequent_values query: most frequent values first
        ComputationResult values = r.compute(new GroupedComputation(new DummyComputation(), new AnumGrouping("c", 2, false)));
        assertEquals(List.of("c", "a"), values.asGrouped().groups.asAnum().values);

        // One AND of single-value filters per combination of values; equal counts keep the order of appearance
        GroupingResult multi = r.compute(new GroupedComputation(new DummyComputation(), new MultiAnumGrouping(List.of("c", "n"))))
                .asGrouped().groups;
        // Four distinct pairs of c and n: (a,1), (b,2), (c,3), (c,4).
        assertEquals(4, multi.size());
        Filter first = multi.listFilters().get(0);
        assertEquals(new AndFilter(null, AnumFilter.single("c", "a"), AnumFilter.single("n", "1")), first);
        // A row with more values than grouping columns makes listFilters fail with an index error.
        assertThrows(IndexOutOfBoundsException.class, () ->
                new MultiAnumGrouping.MultiAnumGroupingResult(List.of("a", "b"), List.of(List.of("x", "1", "z"))).listFilters());

        // Cross groups are first-grouping major; each group gets its own result
        Filter isA = AnumFilter.single("c", "a");
        GroupedComputation.GroupedComputationResult cross = r.compute(new GroupedComputation(new MultiComputation(new DummyComputation()),
                new CrossGrouping(new UnionGrouping(new SubsetGrouping(isA), new SubsetGrouping(new NotFilter(isA))),
                        new AnumGrouping("n", 1, true)))).asGrouped();
        // Two subsets times the two groups the second grouping yields, so index 2 is the first
        // group under the negated subset.
        assertEquals(4, cross.groups.size());
        assertEquals(new AndFilter(null, new NotFilter(isA), AnumFilter.single("n", "1")), cross.groups.listFilters().get(2));
        // One computation runs per cross group, four in all.
        assertEquals(4, cross.getComputationCounts().computationsCount);

        // A random sample or a top-N subset is one group with no filter form
        for (GroupingResult single : List.of(
                r.compute(new GroupedComputation(new DummyComputation(), new SubsampledGrouping(3))).asGrouped().groups,
                r.compute(new GroupedComputation(new DummyComputation(), new TopNTimeGrouping("n", 2))).asGrouped().groups)) {
            assertEquals(1, single.size());
            // Neither of these groupings can state its single group as a filter, so listFilters
            // throws.
            assertThrows(IllegalStateException.class, single::listFilters);
        }
        // Asking an anum result for a cross result fails, and the message starts with the expected
        // class name.
        RuntimeException e = assertThrows(RuntimeException.class, () -> values.asGrouped().groups.asCross());
        assertTrue(e.getMessage().startsWith("Expected " + CrossGrouping.CrossGroupingResult.class.getName() + " but was "));
        // A grouping over an unknown column fails the whole computation
        assertEquals("Column not found: z", r.compute(new GroupedComputation(new DummyComputation(), new AnumGrouping("z", 2, false)))
                .asFailed().message);
    }

    @Test
    void plansAndResultsKeepTheirTypeInJson() throws Exception {
        // The plan nests a multi computation inside a grouping over a union of the whole sample
        // and a negated subset.
        Computation plan = new GroupedComputation(new MultiComputation(new DurbinWatson("x", "t")),
                new UnionGrouping(SubsetGrouping.all(), new SubsetGrouping(new NotFilter(AnumFilter.single("x", "1")))));
        String json = JSON.json(plan);
        // The serialized plan starts with its type tag, which lets parsing rebuild the concrete
        // classes that equals then compares.
        assertTrue(json.startsWith("{\"type\":\"grouped\""), json);
        assertEquals(plan, JSON.parse(json, Computation.class));
        ComputationResult result = oneToFive.compute(JSON.parse(json, Computation.class));
        ComputationResult back = JSON.parse(JSON.json(result), ComputationResult.class);
        // Index 1 is the second union group; its first multi result must parse back as a
        // DurbinWatson result, not as a generic one.
        assertInstanceOf(DurbinWatson.DurbinWatsonResult.class, back.asGrouped().results.get(1).asMulti().get(0));
    }
}
