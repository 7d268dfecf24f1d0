/*
 * Runs the suggest_cards and list_most_frequent_values queries as the program would: each is
 * parsed from JSON into an InteractiveQuery and run against a schema and a ComputationRunner over
 * an in-memory sample. Suggestion checks look at the names of the suggested cards in order, the
 * settings of each full card and its lighter miniature, the computed miniature results and the
 * scoring of variables. AssistantSettingsCardFixer and CardMiniaturizer are also called directly,
 * and the checks confirm they return changed copies while the cards passed in keep their values.
 * Most suggestion checks share one static 20-row sample.
 */
package com.daltetra.dip.eda.worksheets.queries;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.eda.compute.computations.tests.Chi2IndTest;
import com.daltetra.dip.eda.compute.computations.tests.TTest1Samp;
import com.daltetra.dip.eda.compute.engine.ComputationResultDataStreamer;
import com.daltetra.dip.eda.compute.engine.ComputationRunner;
import com.daltetra.dip.eda.compute.engine.DataSample;
import com.daltetra.dip.eda.compute.filtering.AnumFilter;
import com.daltetra.dip.eda.compute.filtering.Filter;
import com.daltetra.dip.eda.worksheets.cards.ACFPlotCard;
import com.daltetra.dip.eda.worksheets.cards.CardResult;
import com.daltetra.dip.eda.worksheets.cards.Chi2IndTestCard;
import com.daltetra.dip.eda.worksheets.cards.Fit2DDistributionCard;
import com.daltetra.dip.eda.worksheets.cards.ParallelCoordinatesPlotCard;
import com.daltetra.dip.eda.worksheets.cards.ScatterPlot3DCard;
import com.daltetra.dip.eda.worksheets.cards.TTest1SampCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.BivariateHeaderCard;
import com.daltetra.dip.eda.worksheets.cards.bivariate_header.ScatterPlotCard;
import com.daltetra.dip.eda.worksheets.cards.common.AbstractHeaderCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.CategoricalHistogramCard;
import com.daltetra.dip.eda.worksheets.cards.univariate_header.UnivariateHeaderCard;
import com.daltetra.dip.eda.worksheets.models.Variable;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestCardsResult;
import com.daltetra.dip.eda.worksheets.queries.SuggestCards.SuggestedCard;
import com.daltetra.dip.eda.worksheets.suggester.AssistantSettingsCardFixer;
import com.daltetra.dip.eda.worksheets.suggester.CardMiniaturizer;
import com.daltetra.dip.utils.JSON;

import org.junit.jupiter.api.Test;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.stream.Collectors;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

/** suggest_cards (the analysis assistant) and list_most_frequent_values, as JSON queries run on a sample. */
class SuggestCardsTest {
    /**
     * Every column is declared STRING, and names pair with columns by position. List.of rejects a
     * null column with NullPointerException.
     */
    private static ComputationRunner runner(String[] names, String[]... columns) {
        Schema schema = new Schema();
        for (String n : names) schema.addColumn(n, Type.STRING);
        return new ComputationRunner(new DataSample(schema, List.of(columns)), new ComputationResultDataStreamer());
    }

    /** 20 rows: x = i, y = 7i mod 20 + 0.5, z = i² (numerical); a = p/q, b = u/v/w (categorical), c constant. */
    private static final String[] NAMES = {"x", "y", "a", "b", "c", "z"};
    /**
     * Static initializers run in textual order, so NAMES must stay above this line, because sample
     * reads it while RUNNER is built.
     */
    private static final ComputationRunner RUNNER = sample(false);

    /** With missingX, x is missing in the third row. */
    private static ComputationRunner sample(boolean missingX) {
        // Six columns of twenty rows, in NAMES order.
        String[][] cols = new String[6][20];
        for (int i = 0; i < 20; i++) {
            // An empty string stands for a missing value.
            cols[0][i] = missingX && i == 2 ? "" : "" + i;
            // 7 and 20 share no factor, so 7i mod 20 hits each of 0..19 exactly once. For example,
            // i = 3 gives 21 mod 20 = 1, written as 1.5.
            cols[1][i] = (7 * i % 20) + ".5";
            cols[2][i] = i % 2 == 0 ? "p" : "q";
            // b cycles u, v, w over i mod 3, so u and v get 7 rows each and w gets 6.
            cols[3][i] = "" + "uvw".charAt(i % 3);
            cols[4][i] = "k";
            // z = i², up to 19² = 361.
            cols[5][i] = "" + i * i;
        }
        return runner(NAMES, cols);
    }

    private static SuggestCardsResult suggest(String selection) throws Exception {
        return suggest(RUNNER, selection);
    }

    private static SuggestCardsResult suggest(ComputationRunner runner, String selection) throws Exception {
        // The selection is pasted into a JSON array as is, so callers pass quoted names separated
        // by commas, and an empty string gives an empty array.
        InteractiveQuery query = JSON.parse("{\"type\":\"suggest_cards\",\"selectedVariables\":[" + selection + "],"
                + "\"assistantSettings\":{\"confidenceLevel\":0.95,\"showConfidenceInterval\":true}}", InteractiveQuery.class);
        // Runs against the schema of the same sample the runner reads.
        SuggestCardsResult result = (SuggestCardsResult) query.run(runner.getSample().getSchema(), runner);
        // The written text is not checked; an exception while writing fails the test.
        JSON.json(result); // the whole result serializes, with the type of each card
        return result;
    }

    private static List<String> names(SuggestCardsResult r) {
        return r.suggestedCards.stream().map(s -> s.name).collect(Collectors.toList());
    }

    private static SuggestedCard find(SuggestCardsResult r, String name) {
        // Returns the first card with that exact name, or throws NoSuchElementException if there
        // is none.
        return r.suggestedCards.stream().filter(s -> s.name.equals(name)).findFirst().orElseThrow();
    }

    @Test
    void suggestCards() throws Exception {
        // No selection: only the no-selection suggester; every variable is scored and its card computed
        SuggestCardsResult none = suggest("");
        assertEquals(List.of("Univariate analysis", "Correlation matrix"), names(none));
        // The constant c is left out of the univariate card but is still scored below.
        assertEquals(List.of("x", "y", "a", "b", "z"), ((UnivariateHeaderCard) none.suggestedCards.get(0).card).xColumns.stream().map(v -> v.name).collect(Collectors.toList()));
        assertEquals(6, none.suggestedVariables.size());
        // c comes last, with a total score of 0 and a single explanation.
        SuggestCards.SuggestedVariable last = none.suggestedVariables.get(5);
        assertEquals("c", last.name);
        assertEquals(0.0, last.totalScore);
        assertEquals(List.of("Has a single value"), last.explanations);
        // a splits 10/10 between p and q and scores 1.
        assertEquals(1.0, none.suggestedVariables.stream().filter(v -> v.name.equals("a")).findFirst().orElseThrow().individualScore, 1e-9);
        // Every scored variable's card was computed and is available.
        assertTrue(none.suggestedVariables.stream().noneMatch(v -> v.result instanceof CardResult.UnavailableCardResult));

        // Two numerical variables: the bivariate suggester gives summary statistics only; the miniatures are lighter
        SuggestCardsResult twoNum = suggest("\"x\",\"y\",\"notAColumn\"");
        assertEquals(List.of("Univariate analysis", "Scatter plot", "Summary statistics", "Fit curve", "2D density"), names(twoNum));
        ScatterPlotCard scatter = (ScatterPlotCard) find(twoNum, "Scatter plot").card;
        ScatterPlotCard scatterMini = (ScatterPlotCard) find(twoNum, "Scatter plot").miniatureCard;
        // The full scatter plot shows up to 100000 points at size 4, and the miniature shows 200
        // points at size 8.
        assertEquals(List.of(100000, 4, 200, 8), List.of(scatter.maxNumberOfPoints, scatter.symbolSize, scatterMini.maxNumberOfPoints, scatterMini.symbolSize));
        Fit2DDistributionCard kde = (Fit2DDistributionCard) find(twoNum, "2D density").miniatureCard;
        // The miniature density is computed at 100 by 50.
        assertEquals(List.of(100, 50), List.of(kde.xResolution, kde.yResolution));

        // A very-low-cardinality categorical and a numerical: 2D histogram and box plot; the split box plot is
        // redundant with the 2D box plot and cleaned, the split histogram is kept
        List<String> catNum = names(suggest("\"a\",\"x\""));
        assertEquals(List.of("Univariate analysis", "Summary statistics", "2D histogram", "Box plot: x by a", "One-way ANOVA",
                "Kolmogorov-Smirnov test", "Univariate analysis, split by a", "Histogram, split by a",
                "Cumulative distribution function, split by a", "Fit normal distribution, split by a"), catNum);

        // Two categoricals: frequency table, mosaic plot and a chi-square test of independence; the split frequency
        // tables are cleaned
        SuggestCardsResult twoCat = suggest("\"a\",\"b\"");
        assertEquals(List.of("Univariate analysis", "Summary statistics", "Frequency table", "Mosaic plot", "Chi-square independence test",
                "Univariate analysis, split by a", "Bar chart, split by a", "Univariate analysis, split by b", "Bar chart, split by b"), names(twoCat));
        SuggestedCard chi2 = find(twoCat, "Chi-square independence test");
        // The chi-square card lists up to 5 values per variable and does not group the rest.
        assertEquals(List.of(5, 5, false), List.of(((Chi2IndTestCard) chi2.card).xMaxValues, ((Chi2IndTestCard) chi2.card).yMaxValues, ((Chi2IndTestCard) chi2.card).groupOthers));
        Chi2IndTest.Chi2IndTestResult test = ((Chi2IndTestCard.Chi2IndTestCardResult) chi2.miniatureResult).result;
        // a by b is a 2 × 3 table: p has u 4, v 3, w 3, and q has u 3, v 4, w 3, against expected
        // 3.5, 3.5, 3. The four cells off by 0.5 add 0.25 / 3.5 each, for a total of 1 / 3.5 ≈
        // 0.2857.
        assertEquals(0.2857142857, test.statistic, 1e-9);
        // With (2 − 1)(3 − 1) = 2 degrees of freedom, the chi-square upper tail is exp(−x / 2).
        assertEquals(Math.exp(-0.2857142857 / 2), test.pValue, 1e-9);
        assertEquals(2, test.dof);

        // Four variables: a bivariate analysis header card whose Y is the variable of highest entropy
        SuggestCardsResult four = suggest("\"x\",\"y\",\"a\",\"z\"");
        BivariateHeaderCard header = (BivariateHeaderCard) find(four, "Bivariate analysis").card;
        assertEquals("a", header.yColumn.name);
        // The remaining selected variables become the X columns, in selection order.
        assertEquals(List.of("x", "y", "z"), header.xColumns.stream().map(v -> v.name).collect(Collectors.toList()));
        // The 3D scatter miniature shows up to 400 points at size 8.
        assertEquals(List.of(400, 8), List.of(((ScatterPlot3DCard) find(four, "3D scatter plot").miniatureCard).maxNumberOfPoints,
                ((ScatterPlot3DCard) find(four, "3D scatter plot").miniatureCard).symbolSize));
        assertEquals(200, ((ParallelCoordinatesPlotCard) find(four, "Parallel coordinates plot, split by a").miniatureCard).maxNumberOfPoints);
        // The split univariate miniature keeps two X columns.
        assertEquals(2, ((AbstractHeaderCard) find(four, "Univariate analysis, split by a").miniatureCard).xColumns.size());

        // A missing value: NaN in the 3-D scatter miniature, written with the project's JSON and read back
        SuggestCardsResult read = JSON.parse(JSON.json(suggest(sample(true), "\"x\",\"y\",\"a\",\"z\"")), SuggestCardsResult.class);
        List<double[]> series = ((ScatterPlot3DCard.ScatterPlot3DCardResult) find(read, "3D scatter plot").miniatureResult).series;
        // The array is printed in the failure message.
        assertTrue(Double.isNaN(series.get(0)[2]), Arrays.toString(series.get(0)));

        // One numerical: a t-test whose confidence interval follows the settings
        TTest1Samp.TTest1SampResult t = ((TTest1SampCard.TTest1SampCardResult) find(suggest("\"x\""), "Student t-test").miniatureResult).result;
        // x = 0..19 has mean 9.5 and sample variance 35. The standard error is √35 / √20 ≈ 1.3229,
        // so t = 9.5 / 1.3229 ≈ 7.1813 against a mean of 0.
        assertEquals(7.1813, t.statistic, 1e-4);
        // The 95% interval is 9.5 ± 2.093 × 1.3229, using the t quantile for 19 degrees of
        // freedom, which gives 6.7311 to 12.2689.
        assertEquals(6.7311, t.confidenceInterval[0], 1e-4);
        assertEquals(12.2689, t.confidenceInterval[1], 1e-4);

        // The settings are required
        SuggestCards noSettings = new SuggestCards();
        // A query built without settings fails with NullPointerException when run.
        assertThrows(NullPointerException.class, () -> noSettings.run(RUNNER.getSample().getSchema(), RUNNER));
    }

    @Test
    void fixersAndMiniaturizer() {
        Variable x = new Variable("x", Variable.Type.CONTINUOUS);
        SuggestCards.AssistantSettings settings = new SuggestCards.AssistantSettings();
        settings.confidenceLevel = 0.9;
        settings.showConfidenceInterval = false;
        settings.highlightFilter = AnumFilter.single("a", "p");
        // The fixer copies the level, interval flag and highlight filter of these settings onto
        // the cards it fixes.
        AssistantSettingsCardFixer fixer = new AssistantSettingsCardFixer(settings);

        TTest1SampCard ttest = new TTest1SampCard();
        ttest.column = x;
        // fix returns a changed copy rather than editing the card.
        TTest1SampCard fixedTest = (TTest1SampCard) fixer.fix(ttest);
        assertEquals(List.of(0.9, false), List.of(fixedTest.confidenceLevel, fixedTest.showConfidenceInterval));
        // The original keeps its defaults of 0.95 and true.
        assertEquals(List.of(0.95, true), List.of(ttest.confidenceLevel, ttest.showConfidenceInterval));
        CategoricalHistogramCard bars = new CategoricalHistogramCard();
        Filter highlight = ((CategoricalHistogramCard) fixer.fix(bars)).highlightFilter;
        assertEquals(settings.highlightFilter, highlight);
        // The original histogram still has no highlight.
        assertNull(bars.highlightFilter);
        ACFPlotCard acf = new ACFPlotCard(x, new Variable("t", Variable.Type.CATEGORICAL), false);
        acf.showSummary = true;
        // The ACF card also takes the settings' confidence level.
        assertEquals(0.9, ((ACFPlotCard) fixer.fix(acf)).confidenceLevel);

        CardMiniaturizer mini = new CardMiniaturizer();
        // Minifying turns off the summary on the copy only.
        assertFalse(((ACFPlotCard) mini.minify(acf)).showSummary);
        assertTrue(acf.showSummary);
        UnivariateHeaderCard header = new UnivariateHeaderCard();
        header.xColumns = new ArrayList<>(Collections.nCopies(8, x));
        // A header card with eight X columns is cut to five.
        assertEquals(5, ((AbstractHeaderCard) mini.minify(header)).xColumns.size());
        Fit2DDistributionCard small = (Fit2DDistributionCard) mini.minify(new Fit2DDistributionCard(x, x, 60, 40, null));
        // Resolutions of 60 by 40 are left as they are.
        assertEquals(List.of(60, 40), List.of(small.xResolution, small.yResolution));
    }

    @Test
    void listMostFrequentValues() throws Exception {
        ComputationRunner runner = runner(new String[]{"v"}, new String[]{"a", "a", "b", "c", "c", "c"});
        // Runs with a null schema; the query reads the column through the runner.
        InteractiveQuery query = JSON.parse("{\"type\":\"list_most_frequent_values\",\"column\":\"v\",\"maxValues\":2}", InteractiveQuery.class);
        // c occurs three times and a twice, so those two are kept in that order and b is dropped.
        assertEquals(List.of("c", "a"), ((ListMostFrequentValues.ListMostFrequentValuesResult) query.run(null, runner)).values);

        ListMostFrequentValues missing = new ListMostFrequentValues();
        missing.column = "nope";
        missing.maxValues = 2;
        // An unknown column surfaces as a RuntimeException whose message wraps the lookup failure.
        RuntimeException e = assertThrows(RuntimeException.class, () -> missing.run(null, runner));
        assertEquals("Could not fetch values of \"nope\": Column not found: nope", e.getMessage());
    }
}
