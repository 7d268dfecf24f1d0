/*
 * Tests cards the way the program runs them. Each card is built directly, through setters or
 * parsed from JSON, and compiled into a CompiledCard. Its computation plan then runs through a
 * ComputationRunner over an in-memory sample of string columns, and buildResult turns the computed
 * result and the runner's data streamer into a card result whose values are asserted. A shared
 * four-row runner serves most tests, and some tests build their own sample. Some checks skip the
 * engine and hand a made-up NotComputedResult or FailedResult straight to buildResult to reach the
 * unavailable results.
 */
package com.daltetra.dip.eda.worksheets.cards;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.eda.compute.computations.Computation;
import com.daltetra.dip.eda.compute.computations.FailedResult;
import com.daltetra.dip.eda.compute.computations.NotComputedResult;
import com.daltetra.dip.eda.compute.computations.common.DummyComputation;
import com.daltetra.dip.eda.compute.computations.common.MultiComputation;
import com.daltetra.dip.eda.compute.computations.timeseries.PACF;
import com.daltetra.dip.eda.compute.distributions.Distribution2D;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer;
import com.daltetra.dip.eda.compute.engine.ComputationRunner;
import com.daltetra.dip.eda.compute.engine.DataSample;
import com.daltetra.dip.eda.compute.filtering.AnumFilter;
import com.daltetra.dip.eda.compute.filtering.IntervalFilter;
import com.daltetra.dip.eda.worksheets.cards.CardResult.UnavailabilityReason;
import com.daltetra.dip.eda.worksheets.cards.CardResult.UnavailableCardResult;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.ScatterPlotCard;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractCardContainer;
import com.daltetra.dip.eda.worksheets.cards.common.CompiledCard;
import com.daltetra.dip.eda.worksheets.cards.common.GroupedCompiledCardWrapper.GroupedCardResult;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.NumericalHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.UnivariateFrequencyTableCard;
import com.daltetra.dip.eda.worksheets.models.SplitBySpec;
import com.daltetra.dip.eda.worksheets.models.Variable;
import com.daltetra.dip.utils.JSON;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** Each card as the program runs it: compile, compute the plan with the engine, build the result. */
class CardsTest {
    /**
     * Shared four-row sample. Every column is declared STRING and is read as numbers or categories
     * through the Variable type each card asks for. b is twice a, c runs opposite to a, d is a
     * squared, k is constant, x is missing in its last row, and g has three categories with p
     * repeated. JUnit builds a new test instance per method by default, so each test gets its own
     * runner.
     */
    private final ComputationRunner runner = runner(
            "a", new String[]{"1", "2", "3", "4"},
            "b", new String[]{"2", "4", "6", "8"},
            "c", new String[]{"4", "3", "2", "1"},
            "d", new String[]{"1", "4", "9", "16"},
            "k", new String[]{"5", "5", "5", "5"},
            "x", new String[]{"1", "2", "3", ""},
            "g", new String[]{"p", "q", "r", "p"});

    /** A runner over columns given as name, values, name, values, ... */
    private static ComputationRunner runner(Object... namesAndValues) {
        // Reads the arguments two at a time, a name and then its values. An odd count fails with
        // ArrayIndexOutOfBoundsException and a wrong type fails with ClassCastException. Schema
        // order follows argument order.
        Schema schema = new Schema();
        List<String[]> columns = new ArrayList<>();
        for (int i = 0; i < namesAndValues.length; i += 2) {
            schema.addColumn((String) namesAndValues[i], Type.STRING);
            columns.add((String[]) namesAndValues[i + 1]);
        }
        return new ComputationRunner(new DataSample(schema, columns), new ComputationResultDataStreamer());
    }

    /**
     * Follows the program's own path: the plan computed is the one from this compiled card, and
     * its result goes back to that same compiled card together with the runner's streamer.
     */
    private static CardResult run(Card card, ComputationRunner runner) throws Exception {
        CompiledCard compiled = card.compile();
        return compiled.buildResult(runner.compute(compiled.getComputationPlan()), runner.getDataStreamer());
    }

    private static Variable num(String name) {
        return new Variable(name, Variable.Type.CONTINUOUS);
    }

    private static List<Variable> nums(String... names) {
        List<Variable> out = new ArrayList<>();
        for (String n : names) out.add(num(n));
        return out;
    }

    /**
     * Casts without checking, so an unavailable result fails the test with ClassCastException
     * rather than an assertion.
     */
    private static Double[] scores(CorrelationMatrixCard card, ComputationRunner runner) throws Exception {
        return ((CorrelationMatrixCard.CorrelationMatrixCardResult) run(card, runner)).scores;
    }

    @Test
    void correlationMatrix() throws Exception {
        CorrelationMatrixCard pearson = new CorrelationMatrixCard(nums("a", "b", "c"), CorrelationMatrixCard.CorrelationMetric.PEARSON, null);
        // Scores cover the upper triangle of the matrix row by row, diagonal included, with one
        // computation each. Three variables give 3·4/2 = 6 entries: aa, ab, ac, bb, bc, cc.
        assertEquals(6, ((MultiComputation) pearson.compile().getComputationPlan()).computations.size());
        // Since b = 2a the ab score is 1, and c runs opposite to a, so ac and bc are -1.
        assertArrayEquals(new Double[]{1.0, 1.0, -1.0, 1.0, -1.0, 1.0}, scores(pearson, runner));

        // Index 1 is the a–d pair. For a = 1..4 and d = a², the cross-deviation sum is 25 and the
        // sums of squares are 5 and 129, so r = 25 / √645 ≈ 0.98437. Spearman sees identical ranks
        // and gives exactly 1.
        assertEquals(0.98437, scores(new CorrelationMatrixCard(nums("a", "d"), CorrelationMatrixCard.CorrelationMetric.PEARSON, null), runner)[1], 1e-5);
        assertEquals(1.0, scores(new CorrelationMatrixCard(nums("a", "d"), CorrelationMatrixCard.CorrelationMetric.SPEARMAN, null), runner)[1], 1e-12);

        // A constant column fails its pairs: null scores and one message each
        CorrelationMatrixCard.CorrelationMatrixCardResult withConstant = (CorrelationMatrixCard.CorrelationMatrixCardResult)
                run(new CorrelationMatrixCard(nums("a", "k"), CorrelationMatrixCard.CorrelationMetric.PEARSON, null), runner);
        // The entries are aa, ak and kk; k has zero variance, so both entries involving it are
        // null and each adds one partial error.
        assertArrayEquals(new Double[]{1.0, null, null}, withConstant.scores);
        assertEquals(2, withConstant.partialErrors.size());

        // One pair not computed makes the whole card unavailable
        CardResult notComputed = pearson.compile().buildResult(new MultiComputation.MultiComputationResult(
                Arrays.asList(new NotComputedResult(), new NotComputedResult())), null);
        // Builds the result from a hand-made multi result with a null streamer. A not-computed
        // entry turns the card into an unavailable result instead of partial scores.
        assertEquals(UnavailabilityReason.NOT_COMPUTED, ((UnavailableCardResult) notComputed).reason);
    }

    @Test
    void cdfPlotWithAndWithoutHighlight() throws Exception {
        CDFPlotCard card = new CDFPlotCard();
        // The column is set on the field directly rather than through a constructor.
        card.column = num("a");
        CDFPlotCard.CDFPlotCardResult plain = (CDFPlotCard.CDFPlotCardResult) run(card, runner);
        assertEquals(1, plain.cdfs.size());
        assertFalse(plain.cdfs.get(0).isHighlighted);
        // Four distinct values, each one quarter of the rows, so the empirical CDF steps by 0.25.
        assertArrayEquals(new double[]{0.25, 0.5, 0.75, 1}, plain.cdfs.get(0).probs, 1e-12);

        // Highlights rows with a at most 2; the result below keeps a = 2, so the upper bound is
        // included here.
        card.setHighlightFilter(new IntervalFilter(null, "a", Double.NEGATIVE_INFINITY, 2, true));
        CDFPlotCard.CDFPlotCardResult highlighted = (CDFPlotCard.CDFPlotCardResult) run(card, runner);
        assertEquals(1, highlighted.groups.size());
        // With a highlight the card draws two curves: the highlighted rows first, then all rows.
        assertEquals(2, highlighted.cdfs.size());
        assertTrue(highlighted.cdfs.get(0).isHighlighted);
        assertArrayEquals(new double[]{1, 2}, highlighted.cdfs.get(0).xvals, 0);
        // Two highlighted rows, so their curve steps by 0.5 and reaches 1 at a = 2.
        assertArrayEquals(new double[]{0.5, 1}, highlighted.cdfs.get(0).probs, 1e-12);
        assertFalse(highlighted.cdfs.get(1).isHighlighted);
        // The second curve still covers all four values, the highlighted ones included.
        assertArrayEquals(new double[]{1, 2, 3, 4}, highlighted.cdfs.get(1).xvals, 0);
    }

    @Test
    void scatterPlotSeriesTrendAndHighlight() throws Exception {
        // Parsed from JSON under its registered type name. x is empty in the last row, so that row
        // drops out of the series.
        ScatterPlotCard card = JSON.parse("{\"type\":\"scatter_plot\",\"showTrend\":true,"
                + "\"xColumn\":{\"name\":\"x\",\"type\":\"CONTINUOUS\"},\"yColumn\":{\"name\":\"b\",\"type\":\"CONTINUOUS\"}}", ScatterPlotCard.class);
        ScatterPlotCard.ScatterPlotCardResult result = (ScatterPlotCard.ScatterPlotCardResult) run(card, runner);
        assertEquals(1, result.series.size());
        ScatterPlotCard.ScatterPlotSeries series = result.series.get(0);
        assertFalse(series.isHighlighted);
        assertArrayEquals(new double[]{1, 2, 3}, series.xSeries, 0);
        assertArrayEquals(new double[]{2, 4, 6}, series.ySeries, 0);
        // The three remaining points satisfy b = 2x exactly, so the fitted line has intercept 0
        // and slope 2, with the intercept first.
        assertArrayEquals(new double[]{0, 2}, series.trend.coefs, 1e-9);

        // Highlight x >= 2: the matching rows first, then the others; one point is too few for a trend
        card.setHighlightFilter(new IntervalFilter(null, "x", 2, Double.POSITIVE_INFINITY, true));
        result = (ScatterPlotCard.ScatterPlotCardResult) run(card, runner);
        assertEquals(2, result.series.size());
        assertTrue(result.series.get(0).isHighlighted);
        assertArrayEquals(new double[]{2, 3}, result.series.get(0).xSeries, 0);
        // Only x = 1 falls outside the highlight, and the row with missing x belongs to neither
        // series.
        assertArrayEquals(new double[]{1}, result.series.get(1).xSeries, 0);
        assertNull(result.series.get(1).trend);
    }

    @Test
    void numericalHistogramAndFrequencyTable() throws Exception {
        // Three bins between the minimum 1 and maximum 4 give edges 1, 2, 3, 4.
        NumericalHistogramCard card = JSON.parse("{\"type\":\"numerical_histogram\",\"nbBins\":3,"
                + "\"column\":{\"name\":\"a\",\"type\":\"CONTINUOUS\"}}", NumericalHistogramCard.class);
        NumericalHistogramCard.NumericalHistogramCardResult result = (NumericalHistogramCard.NumericalHistogramCardResult) run(card, runner);
        assertArrayEquals(new double[]{1, 2, 3, 4}, result.histogram.edges, 1e-12);
        // The last bin holds both 3 and 4, so its upper edge is included.
        assertArrayEquals(new long[]{1, 1, 2}, result.histogram.counts);
        // The median of 1..4 is the mean of 2 and 3, and all four values are present.
        assertEquals(2.5, result.boxPlot.median, 1e-12);
        assertEquals(4, result.boxPlot.countNotMissing);

        // Turning off the histogram leaves a card that only draws the box plot. Asking again for
        // the box plot, which is already on, hands back the same instance.
        NumericalHistogramCard boxOnly = card.withShowHistogram(false);
        assertTrue(boxOnly.isBoxPlotOnly());
        assertSame(boxOnly, boxOnly.withShowBoxPlot(true));
        // The histogram slot of the plan, index 1, becomes a DummyComputation, so the plan keeps
        // its shape while skipping the work, and the result's histogram stays null.
        assertInstanceOf(DummyComputation.class, ((MultiComputation) boxOnly.compile().getComputationPlan()).computations.get(1));
        assertNull(((NumericalHistogramCard.NumericalHistogramCardResult) run(boxOnly, runner)).histogram);

        UnivariateFrequencyTableCard table = new UnivariateFrequencyTableCard();
        table.column = new Variable("v", Variable.Type.CATEGORICAL);
        // Only the two most frequent values are listed, and the rest are counted together as one
        // extra bucket.
        table.maxValues = 2;
        UnivariateFrequencyTableCard.UnivariateFrequencyTableCardResult frequencies = (UnivariateFrequencyTableCard.UnivariateFrequencyTableCardResult)
                run(table, runner("v", new String[]{"a", "a", "b", "c", "c", "c"}));
        assertEquals(Arrays.asList("c", "a"), frequencies.frequencies.values);
        // c: 3, a: 2, then the others (b): 1
        assertArrayEquals(new long[]{3, 2, 1}, frequencies.frequencies.counts);
        // The distinct count covers every value, including b, which fell into the others bucket.
        assertEquals(3, frequencies.distinctCount);
    }

    @Test
    void acfPlotAndDurbinWatsonWithTimeInfo() throws Exception {
        // Times are shuffled. Sorted by t, s reads 1, 2, 3, 4, 5 with one day between points,
        // which the coefficients and time info below depend on.
        ComputationRunner series = runner(
                "t", new String[]{"2024-01-03", "2024-01-01", "2024-01-05", "2024-01-02", "2024-01-04"},
                "s", new String[]{"3", "1", "5", "2", "4"},
                "r", new String[]{"1", "-1", "1", "-1", "-1"});
        ACFPlotCard acf = new ACFPlotCard(num("s"), num("t"), false);
        acf.setConfidenceLevel(0.95);
        ACFPlotCard.ACFPlotCardResult result = (ACFPlotCard.ACFPlotCardResult) run(acf, series);
        // With s = 1..5 in time order, the deviations are -2..2 with sum of squares 10. The lag
        // sums 4, -1 and -4 give 0.4, -0.1 and -0.4.
        assertArrayEquals(new double[]{1, 0.4, -0.1, -0.4}, Arrays.copyOf(result.coefficients, 4), 1e-12);
        // The interval at lag 1 is 0.4 ± 1.95996/√5 ≈ 0.4 ± 0.87652.
        assertArrayEquals(new double[]{-0.47652254, 1.27652254}, result.confidenceIntervals[1], 1e-8);
        assertEquals("2024-01-01", result.timeInfo.min);
        assertEquals("2024-01-05", result.timeInfo.max);
        // Five time points give four steps, each of 86,400,000 ms, one day.
        assertEquals(4, result.timeInfo.stepInfo.nSteps);
        assertEquals(86_400_000.0, result.timeInfo.stepInfo.steps.get(0).duration, 0);
        // The card also carries a box plot of s, whose median is 3.
        assertEquals(3, result.boxPlot.median, 0);

        // Passing a PACF method instead of a boolean switches the card to partial autocorrelation.
        ACFPlotCard pacf = new ACFPlotCard(num("s"), num("t"), PACF.Method.OLS);
        pacf.setConfidenceLevel(0.95);
        PACF plan = (PACF) ((MultiComputation) pacf.compile().getComputationPlan()).computations.get(0);
        // The confidence level 0.95 reaches the computation as its complement, alpha = 0.05.
        assertEquals(0.05, plan.alpha, 1e-12);
        assertEquals(PACF.Method.OLS, plan.method);

        // r ordered by time is -1, -1, 1, -1, 1: DW = (0 + 4 + 4 + 4) / 5
        DurbinWatsonCard.DurbinWatsonCardResult dw = (DurbinWatsonCard.DurbinWatsonCardResult) run(new DurbinWatsonCard(num("r"), num("t")), series);
        assertEquals(2.4, dw.statistic, 1e-12);
        // The Durbin-Watson result carries time info like the ACF card, including the latest time.
        assertEquals("2024-01-05", dw.timeInfo.max);
    }

    @Test
    void fit2DDistribution() throws Exception {
        Distribution2D.KDE2D kde = new Distribution2D.KDE2D();
        // Five x steps and four y steps for a KDE of a against c.
        Fit2DDistributionCard card = new Fit2DDistributionCard(num("a"), num("c"), 5, 4, kde);
        com.daltetra.dip.eda.compute.computations.bivariate.Fit2DDistribution plan =
                (com.daltetra.dip.eda.compute.computations.bivariate.Fit2DDistribution) card.compile().getComputationPlan();
        assertEquals(5, plan.xResolution);
        // The plan holds the very distribution instance passed to the card.
        assertSame(kde, plan.distribution);

        Fit2DDistributionCard.Fit2DDistributionCardResult result = (Fit2DDistributionCard.Fit2DDistributionCardResult) run(card, runner);
        // Five x points from min 1 to max 4 are spaced (4 - 1) / 4 = 0.75 apart.
        assertArrayEquals(new double[]{1, 1.75, 2.5, 3.25, 4}, result.result.xs, 1e-12);
        // Each density row has one value per y step, four here.
        assertEquals(4, result.result.density[0].length);
        // The points lie on the anti-diagonal: denser at (1, 4) than at (1, 1)
        assertTrue(result.result.density[0][3] > 2 * result.result.density[0][0]);

        // k is constant, so fitting fails and the card reports FAILURE instead of throwing.
        CardResult constant = run(new Fit2DDistributionCard(num("a"), num("k"), 5, 4, kde), runner);
        assertEquals(UnavailabilityReason.FAILURE, ((UnavailableCardResult) constant).reason);
    }

    @Test
    void splitFilterAndContainerWrappers() throws Exception {
        UnivariateFrequencyTableCard card = new UnivariateFrequencyTableCard();
        card.column = new Variable("a", Variable.Type.CATEGORICAL);
        // Splitting by g, which takes p, q and r, gives one group and one result per value.
        card.splitBy = new SplitBySpec(new Variable("g", Variable.Type.CATEGORICAL));
        GroupedCardResult split = (GroupedCardResult) run(card, runner);
        assertEquals(3, split.results.size());
        assertEquals(3, split.groups.size());
        // Groups come back as filters, and the first is g = p.
        assertEquals(AnumFilter.single("g", "p"), split.groups.get(0));
        // In group p, a takes 1 and 4, so there are two distinct values.
        assertEquals(2, ((UnivariateFrequencyTableCard.UnivariateFrequencyTableCardResult) split.results.get(0)).distinctCount);
        // 3 counts (values 1 and 4, and the others) and the distinct count
        assertEquals(4, split.results.get(0).computationCount);

        // Plans and card results go through JSON under their registered types
        Computation plan = card.compile().getComputationPlan();
        // Plans are compared with equals after a round trip; card results are compared through
        // their JSON text.
        assertEquals(plan, JSON.parse(JSON.json(plan), Computation.class));
        assertEquals(JSON.json(split), JSON.json(JSON.parse(JSON.json(split), CardResult.class)));
        // The type tag comes first in the written object.
        assertTrue(JSON.json(split).startsWith("{\"type\":\"groups\""));

        // A failed outer result gives one unavailable result
        CardResult failed = card.compile().buildResult(new FailedResult("boom", "ERR"), null);
        assertEquals("boom", ((UnavailableCardResult) failed).message);

        // The filter keeps only the rows of group p (a = 1 and 4)
        card.filter = AnumFilter.single("g", "p");
        // The filter applies before splitting, so only group p remains.
        split = (GroupedCardResult) run(card, runner);
        assertEquals(1, split.results.size());

        // A minimal container whose result just keeps the child results handed to it.
        AbstractCardContainer container = new AbstractCardContainer() {
            @Override
            protected AbstractCardContainerResult buildContainerResult(List<CardResult> firstResults) {
                AbstractCardContainerResult r = new AbstractCardContainerResult() {
                };
                r.results = firstResults;
                return r;
            }
        };
        // The child cards have no column; they are only compiled, never run through the engine.
        container.cards = Arrays.asList(new CDFPlotCard(), new CDFPlotCard());
        List<CardResult> children = ((AbstractCardContainer.AbstractCardContainerResult)
                container.compile().buildResult(new FailedResult("boom", null), null)).results;
        assertEquals(2, children.size());
        assertEquals(UnavailabilityReason.FAILURE, ((UnavailableCardResult) children.get(1)).reason);
    }
}
