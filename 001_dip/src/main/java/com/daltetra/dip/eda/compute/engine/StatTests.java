/*
 * Runs chi-square independence, one-sample t, one-way ANOVA and two-sample Kolmogorov-Smirnov
 * tests with commons-math over rows of a DataSample. Numeric inputs drop every row whose value is
 * missing or not a number. Categorical splits come from GroupingComputer using an AnumGrouping on
 * the relevant column. Bad input raises IllegalArgumentException, which ComputationRunner turns
 * into a failed result. Any StatTest that is not a Chi2IndTest, TTest1Samp or OneWayAnova is
 * handled as a KsTest2Samp.
 */
package com.daltetra.dip.eda.compute.engine;

import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.tests.Chi2IndTest;
import com.daltetra.dip.eda.compute.computations.tests.KsTest2Samp;
import com.daltetra.dip.eda.compute.computations.tests.OneWayAnova;
import com.daltetra.dip.eda.compute.computations.tests.StatTest;
import com.daltetra.dip.eda.compute.computations.tests.TTest1Samp;
import com.daltetra.dip.eda.compute.grouping.AnumGrouping;
import com.daltetra.dip.eda.compute.grouping.GroupingComputer;

import org.apache.commons.math3.distribution.TDistribution;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.inference.ChiSquareTest;
import org.apache.commons.math3.stat.inference.KolmogorovSmirnovTest;
import org.apache.commons.math3.stat.inference.TTest;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.IntStream;

/** The statistical tests that the assistant's cards plan, over rows of a sample (commons-math). */
class StatTests {
    private StatTests() {
    }

    private static double[] numbers(DataSample sample, String column, int[] rows) {
        // DataSample.number gives NaN for missing or unparseable values, and those are dropped, so
        // the array can be shorter than rows; for example, "1", "x", "", "3" give [1, 3].
        return IntStream.of(rows).mapToDouble(r -> sample.number(column, r)).filter(v -> !Double.isNaN(v)).toArray();
    }

    private static GroupingComputer.Groups groups(DataSample sample, String column, int maxValues, boolean others, int[] rows) {
        // maxValues and others are passed unchanged to the AnumGrouping; each entry of the
        // returned rows holds one group's row indices.
        return new GroupingComputer(sample).compute(new AnumGrouping(column, maxValues, others), rows);
    }

    static ComputationResult compute(DataSample sample, StatTest test, int[] rows) {
        if (test instanceof Chi2IndTest) {
            Chi2IndTest t = (Chi2IndTest) test;
            GroupingComputer.Groups xs = groups(sample, t.xColumn, t.xMaxValues, t.groupOthers, rows);
            GroupingComputer.Groups ys = groups(sample, t.yColumn, t.yMaxValues, t.groupOthers, rows);
            List<long[]> table = new ArrayList<>();
            // Builds the contingency table: cell [i][j] counts the rows that fall in both x group
            // i and y group j. For example, x rows {1, 2, 5} and y rows {2, 5, 9} give 2.
            for (int[] xRows : xs.rows) {
                long[] line = new long[ys.rows.size()];
                Set<Integer> inX = new HashSet<>();
                IntStream.of(xRows).forEach(inX::add);
                for (int j = 0; j < line.length; j++) {
                    line[j] = IntStream.of(ys.rows.get(j)).filter(inX::contains).count();
                }
                table.add(line);
            }
            long[][] counts = table.toArray(new long[0][]);
            // Every line has ys.rows.size() cells, so checking the first line covers them all; the
            // table must be at least 2 by 2. dof is (rows-1)*(cols-1), so a 3 by 4 table gives 6.
            if (counts.length < 2 || counts[0].length < 2) {
                throw new IllegalArgumentException("A chi-square test needs at least 2 values in each column");
            }
            Chi2IndTest.Chi2IndTestResult r = new Chi2IndTest.Chi2IndTestResult();
            r.statistic = new ChiSquareTest().chiSquare(counts);
            r.pValue = new ChiSquareTest().chiSquareTest(counts);
            r.dof = (counts.length - 1) * (counts[0].length - 1);
            return r;
        } else if (test instanceof TTest1Samp) {
            TTest1Samp t = (TTest1Samp) test;
            double[] x = numbers(sample, t.column, rows);
            // Fewer than two numeric values leave the sample variance undefined, so such input is
            // rejected here.
            if (x.length < 2) {
                throw new IllegalArgumentException("A t-test needs at least 2 values of " + t.column);
            }
            TTest1Samp.TTest1SampResult r = new TTest1Samp.TTest1SampResult();
            r.statistic = new TTest().t(t.hypothesizedMean, x);
            r.pValue = new TTest().tTest(t.hypothesizedMean, x);
            r.mean = StatUtils.mean(x);
            if (t.confidenceLevel != null) {
                // The half-width is the Student t quantile at (1 + level) / 2 with n-1 degrees of
                // freedom, times the standard error sqrt(variance / n). For example, a level of
                // 0.95 uses the 0.975 quantile.
                double half = new TDistribution(x.length - 1).inverseCumulativeProbability((1 + t.confidenceLevel) / 2)
                        * Math.sqrt(StatUtils.variance(x) / x.length);
                r.confidenceInterval = new double[]{r.mean - half, r.mean + half};
            }
            return r;
        }
        String column = test instanceof OneWayAnova ? ((OneWayAnova) test).column : ((KsTest2Samp) test).column;
        String groupColumn = test instanceof OneWayAnova ? ((OneWayAnova) test).groupColumn : ((KsTest2Samp) test).groupColumn;
        // ANOVA groups by up to maxGroups values of groupColumn and KS by 2; others is always
        // false here.
        GroupingComputer.Groups gs = groups(sample, groupColumn, test instanceof OneWayAnova ? ((OneWayAnova) test).maxGroups : 2, false, rows);
        List<double[]> samples = new ArrayList<>();
        // Each group yields its own numeric sample, and a group can end up empty once its missing
        // values are dropped.
        gs.rows.forEach(g -> samples.add(numbers(sample, column, g)));
        if (samples.size() < 2) {
            throw new IllegalArgumentException("The test needs at least 2 groups of " + groupColumn);
        }
        // These labels are in the same order as samples, so the labels reported in the result name
        // the groups that were tested.
        List<String> values = gs.result.asAnum().values;
        if (test instanceof OneWayAnova) {
            OneWayAnova.OneWayAnovaResult r = new OneWayAnova.OneWayAnovaResult();
            r.statistic = new org.apache.commons.math3.stat.inference.OneWayAnova().anovaFValue(samples);
            r.pValue = new org.apache.commons.math3.stat.inference.OneWayAnova().anovaPValue(samples);
            r.groups = values;
            return r;
        }
        KsTest2Samp.KsTest2SampResult r = new KsTest2Samp.KsTest2SampResult();
        // Only the first two samples are compared.
        r.statistic = new KolmogorovSmirnovTest().kolmogorovSmirnovStatistic(samples.get(0), samples.get(1));
        r.pValue = new KolmogorovSmirnovTest().kolmogorovSmirnovTest(samples.get(0), samples.get(1));
        r.groups = values;
        return r;
    }
}
