/*
 * Evaluates the leaf computations (one column, two columns, or a fetch of raw numbers) over a
 * given array of row indices of a DataSample and builds each result object. Both univariate and
 * bivariate dispatch on the concrete computation class with instanceof and throw
 * UnsupportedOperationException for any type without a branch. A NaN from sample.number is treated
 * as a missing or non-numeric value. Input that leaves nothing to compute raises
 * IllegalArgumentException rather than producing a result. Means, variances, correlations and the
 * polynomial fit come from Apache Commons Math; the empirical CDF, quantiles, time steps and 2-D
 * kernel density are computed here.
 */
package com.daltetra.dip.eda.compute.engine;

import com.daltetra.dip.eda.compute.computations.ComputationResult;
import com.daltetra.dip.eda.compute.computations.bivariate.BivariateComputation;
import com.daltetra.dip.eda.compute.computations.bivariate.Fit2DDistribution;
import com.daltetra.dip.eda.compute.computations.bivariate.FitCurve;
import com.daltetra.dip.eda.compute.computations.bivariate.Pearson;
import com.daltetra.dip.eda.compute.computations.bivariate.Spearman;
import com.daltetra.dip.eda.compute.computations.multivariate.FetchValues;
import com.daltetra.dip.eda.compute.computations.univariate.Count;
import com.daltetra.dip.eda.compute.computations.univariate.CountDistinct;
import com.daltetra.dip.eda.compute.computations.univariate.EmpiricalCDF;
import com.daltetra.dip.eda.compute.computations.univariate.MatchTimeStep;
import com.daltetra.dip.eda.compute.computations.univariate.MaxTime;
import com.daltetra.dip.eda.compute.computations.univariate.Mean;
import com.daltetra.dip.eda.compute.computations.univariate.MinTime;
import com.daltetra.dip.eda.compute.computations.univariate.Quantiles;
import com.daltetra.dip.eda.compute.computations.univariate.StdDev;
import com.daltetra.dip.eda.compute.computations.univariate.UnivariateComputation;
import com.daltetra.dip.eda.compute.curves.PolynomialCurve;
import com.daltetra.dip.eda.compute.distributions.Distribution2D;

import org.apache.commons.math3.fitting.PolynomialCurveFitter;
import org.apache.commons.math3.fitting.WeightedObservedPoints;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.correlation.PearsonsCorrelation;
import org.apache.commons.math3.stat.correlation.SpearmansCorrelation;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.IntStream;

/** The univariate, bivariate and fetch computations that cards plan, over rows of a sample. */
class ColumnStats {
    private ColumnStats() {
    }

    private static double[] numbers(DataSample sample, String column, int[] rows) {
        // Drops NaN, then throws when nothing is left, so the mean, standard deviation, quantiles
        // and CDF never run on an empty array.
        double[] x = IntStream.of(rows).mapToDouble(r -> sample.number(column, r)).filter(v -> !Double.isNaN(v)).toArray();
        if (x.length == 0) {
            throw new IllegalArgumentException("No numerical value in column " + column);
        }
        return x;
    }

    static ComputationResult univariate(DataSample sample, UnivariateComputation c, int[] rows) {
        String column = c.column;
        if (c instanceof Count) {
            Count.CountResult r = new Count.CountResult();
            // Counts rows whose raw value is non-null, so text that is not a number counts as
            // well.
            r.count = IntStream.of(rows).filter(i -> sample.value(column, i) != null).count();
            return r;
        } else if (c instanceof CountDistinct) {
            CountDistinct.CountDistinctResult r = new CountDistinct.CountDistinctResult();
            // distinct() uses String equality on the raw values, so "1" and "1.0" count as two
            // values.
            r.count = IntStream.of(rows).mapToObj(i -> sample.value(column, i)).filter(v -> v != null).distinct().count();
            return r;
        } else if (c instanceof EmpiricalCDF) {
            double[] x = numbers(sample, column, rows);
            Arrays.sort(x);
            List<Double> xvals = new ArrayList<>();
            List<Double> probs = new ArrayList<>();
            for (int i = 0; i < x.length; i++) {
                // After sorting, a point is emitted only at the last copy of each value, so its
                // probability is the share of numbers at or below it. E.g. [1, 2, 2, 5] gives
                // xvals [1, 2, 5] and probs [0.25, 0.75, 1.0].
                if (i + 1 == x.length || x[i + 1] != x[i]) {
                    xvals.add(x[i]);
                    probs.add((i + 1) / (double) x.length);
                }
            }
            EmpiricalCDF.EmpiricalCDFResult r = new EmpiricalCDF.EmpiricalCDFResult();
            r.xvals = xvals.stream().mapToDouble(Double::doubleValue).toArray();
            r.probs = probs.stream().mapToDouble(Double::doubleValue).toArray();
            return r;
        } else if (c instanceof Mean) {
            Mean.MeanResult r = new Mean.MeanResult();
            r.value = StatUtils.mean(numbers(sample, column, rows));
            return r;
        } else if (c instanceof StdDev) {
            StdDev.StdDevResult r = new StdDev.StdDevResult();
            // StatUtils.variance divides by n - 1; a single number gives variance 0.
            r.value = Math.sqrt(StatUtils.variance(numbers(sample, column, rows)));
            return r;
        } else if (c instanceof Quantiles) {
            double[] x = numbers(sample, column, rows);
            Arrays.sort(x);
            Quantiles.QuantilesResult r = new Quantiles.QuantilesResult();
            r.quantiles = Arrays.stream(((Quantiles) c).freqs).map(p -> {
                // The quantile sits at position h = (n - 1) * p in the sorted array and is
                // interpolated between its two neighbours. E.g. x = [10, 20, 30, 40], p = 0.5: h =
                // 1.5, lo = 1, result 20 + 0.5 * 10 = 25. With p = 1, lo = n - 1, so the ternary
                // returns the last element.
                double h = (x.length - 1) * p;
                int lo = (int) Math.floor(h);
                return lo + 1 < x.length ? x[lo] + (h - lo) * (x[lo + 1] - x[lo]) : x[x.length - 1];
            }).toArray();
            return r;
        } else if (c instanceof MinTime || c instanceof MaxTime) {
            // The row indices come back ordered by time; the min and max report the raw text of
            // the first and last of them, and an empty ordering is rejected just below.
            int[] sorted = TimeValues.sortByTime(sample, column, rows);
            if (sorted.length == 0) {
                throw new IllegalArgumentException("No time value in column " + column);
            }
            if (c instanceof MinTime) {
                MinTime.MinTimeResult r = new MinTime.MinTimeResult();
                r.timestamp = sample.value(column, sorted[0]);
                return r;
            }
            MaxTime.MaxTimeResult r = new MaxTime.MaxTimeResult();
            r.timestamp = sample.value(column, sorted[sorted.length - 1]);
            return r;
        } else if (c instanceof MatchTimeStep) {
            // Times are parsed to numbers, NaN dropped, then sorted and deduplicated, so each step
            // is a gap between distinct times.
            double[] t = IntStream.of(rows).mapToDouble(i -> TimeValues.parse(sample.value(column, i)))
                    .filter(v -> !Double.isNaN(v)).sorted().distinct().toArray();
            if (t.length < 2) {
                throw new IllegalArgumentException("Less than 2 distinct times in column " + column);
            }
            Map<Double, Integer> counts = new LinkedHashMap<>();
            // Map keys are boxed doubles, so only gaps whose Double values are equal share an
            // entry.
            for (int i = 1; i < t.length; i++) counts.merge(t[i] - t[i - 1], 1, Integer::sum);
            MatchTimeStep.MatchTimeStepResult r = new MatchTimeStep.MatchTimeStepResult();
            r.nSteps = t.length - 1;
            // Orders by count descending, then by gap ascending, and keeps maxSteps entries. E.g.
            // t = [0, 10, 20, 25, 35] gives gaps 10, 10, 5, 10, hence steps [(10, 3), (5, 1)] and
            // nSteps 4.
            r.steps = counts.entrySet().stream()
                    .sorted(Comparator.comparingInt((Map.Entry<Double, Integer> e) -> -e.getValue()).thenComparingDouble(Map.Entry::getKey))
                    .limit(((MatchTimeStep) c).maxSteps)
                    .map(e -> new MatchTimeStep.MatchTimeStepResult.Step(e.getKey(), e.getValue()))
                    .collect(Collectors.toList());
            return r;
        }
        // Reached by a univariate type that has no branch above.
        throw new UnsupportedOperationException("Unsupported computation: " + c.getClass().getSimpleName());
    }

    static ComputationResult bivariate(DataSample sample, BivariateComputation c, int[] rows) {
        // Keeps only rows where both columns give a number, so x[k] and y[k] come from the same
        // row.
        int[] both = IntStream.of(rows)
                .filter(r -> !Double.isNaN(sample.number(c.xColumn, r)) && !Double.isNaN(sample.number(c.yColumn, r))).toArray();
        if (both.length == 0) {
            throw new IllegalArgumentException("No row with numbers in both " + c.xColumn + " and " + c.yColumn);
        }
        double[] x = IntStream.of(both).mapToDouble(r -> sample.number(c.xColumn, r)).toArray();
        double[] y = IntStream.of(both).mapToDouble(r -> sample.number(c.yColumn, r)).toArray();
        if (c instanceof Pearson || c instanceof Spearman) {
            // A correlation needs at least two pairs; fewer are rejected here with a message.
            if (x.length < 2) {
                throw new IllegalArgumentException("At least 2 rows are needed for a correlation");
            }
            double corr = c instanceof Pearson ? new PearsonsCorrelation().correlation(x, y)
                    : new SpearmansCorrelation().correlation(x, y);
            // A constant column makes the coefficient NaN, which is reported as an error instead
            // of being stored.
            if (Double.isNaN(corr)) {
                throw new IllegalArgumentException("Correlation of " + c.xColumn + " and " + c.yColumn + " is undefined (constant values)");
            }
            if (c instanceof Pearson) {
                Pearson.PearsonResult r = new Pearson.PearsonResult();
                r.correlation = corr;
                return r;
            }
            Spearman.SpearmanResult r = new Spearman.SpearmanResult();
            r.correlation = corr;
            return r;
        } else if (c instanceof FitCurve) {
            // The cast means only PolynomialCurve is handled; another Curve subclass fails here
            // with a ClassCastException.
            PolynomialCurve curve = (PolynomialCurve) ((FitCurve) c).curve;
            // A degree-d polynomial has d + 1 coefficients, so it needs more than d distinct x
            // values; e.g. degree 2 over x in {1, 1, 3} has only 2 and is rejected.
            if (Arrays.stream(x).distinct().count() <= curve.degree) {
                throw new IllegalArgumentException("Not enough distinct values of " + c.xColumn + " to fit a polynomial of degree " + curve.degree);
            }
            WeightedObservedPoints points = new WeightedObservedPoints();
            for (int i = 0; i < x.length; i++) points.add(x[i], y[i]);
            FitCurve.FitCurveResult r = new FitCurve.FitCurveResult();
            // A least-squares fit with unit weights; the coefficients come back lowest power
            // first, the order ParametrizedPolynomialCurve expects.
            r.parametrized = new PolynomialCurve.ParametrizedPolynomialCurve(
                    PolynomialCurveFitter.create(curve.degree).fit(points.toList()));
            return r;
        } else if (c instanceof Fit2DDistribution) {
            return kde((Fit2DDistribution) c, x, y);
        }
        // Reached by a bivariate type that has no branch above.
        throw new UnsupportedOperationException("Unsupported computation: " + c.getClass().getSimpleName());
    }

    /**
     * Returns resolution evenly spaced points from min to max of v, both ends included; resolution
     * 1 gives only the minimum and avoids dividing by zero. E.g. values spanning 0..10 with
     * resolution 3 give [0, 5, 10].
     */
    private static double[] grid(double[] v, int resolution) {
        double min = StatUtils.min(v);
        double max = StatUtils.max(v);
        return IntStream.range(0, resolution)
                .mapToDouble(i -> resolution == 1 ? min : min + (max - min) * i / (resolution - 1)).toArray();
    }

    private static ComputationResult kde(Fit2DDistribution c, double[] x, double[] y) {
        Distribution2D.KDE2D kde = (Distribution2D.KDE2D) c.distribution;
        // Scott's factor for two dimensions, n^(-1/(d+4)) with d = 2; e.g. n = 64 gives 0.5.
        double scott = Math.pow(x.length, -1.0 / 6);
        double hx = Math.sqrt(StatUtils.variance(x)) * scott * kde.xRelativeBandwidth;
        double hy = Math.sqrt(StatUtils.variance(y)) * scott * kde.yRelativeBandwidth;
        // Written with negation so that a NaN bandwidth is rejected as well as zero or negative
        // ones; a constant column has zero variance.
        if (!(hx > 0) || !(hy > 0)) {
            throw new IllegalArgumentException("Cannot fit a density: a column has no spread");
        }
        Fit2DDistribution.Fit2DDistributionResult r = new Fit2DDistribution.Fit2DDistributionResult();
        r.xs = grid(x, c.xResolution);
        r.ys = grid(y, c.yResolution);
        // Indexed [x][y]: the first index walks the x grid, the second the y grid.
        r.density = new double[r.xs.length][r.ys.length];
        for (int i = 0; i < r.xs.length; i++) {
            for (int j = 0; j < r.ys.length; j++) {
                double s = 0;
                // Sums an unnormalized Gaussian kernel centred on every point, so the cost is
                // xResolution * yResolution * n.
                for (int k = 0; k < x.length; k++) {
                    double u = (r.xs[i] - x[k]) / hx;
                    double v = (r.ys[j] - y[k]) / hy;
                    s += Math.exp(-(u * u + v * v) / 2);
                }
                // Divides by 2π·hx·hy·n, the constant of a product of two Gaussians averaged over
                // n points, so each cell holds a density value.
                r.density[i][j] = s / (2 * Math.PI * hx * hy * x.length);
            }
        }
        return r;
    }

    static ComputationResult fetchValues(DataSample sample, FetchValues c, int[] rows) {
        FetchValues.FetchValuesResult r = new FetchValues.FetchValuesResult();
        // One array per column, each of length rows.length, with NaN kept in place; unlike the
        // other methods nothing is dropped and no empty check is made.
        r.series = c.columns.stream()
                .map(column -> IntStream.of(rows).mapToDouble(i -> sample.number(column, i)).toArray())
                .collect(Collectors.toList());
        return r;
    }
}
