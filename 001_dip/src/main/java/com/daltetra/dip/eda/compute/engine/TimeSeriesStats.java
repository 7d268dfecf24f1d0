/*
 * Computes autocorrelation and trend statistics on a series that ComputationRunner has already
 * built in time order, filling the matching result object. acf and pacf share acovf for
 * autocovariances and fill for confidence bands built from normal quantiles around each
 * coefficient. pacf uses either the Levinson-Durbin recursion over adjusted autocovariances or one
 * Ols regression per lag. durbinWatson and mannKendall work on the raw series. The standard normal
 * distribution is the only value shared between calls.
 */
package com.daltetra.dip.eda.compute.engine;

import com.daltetra.dip.eda.compute.computations.timeseries.ACF;
import com.daltetra.dip.eda.compute.computations.timeseries.CorrelationFunction.CorrelationFunctionResult;
import com.daltetra.dip.eda.compute.computations.timeseries.DurbinWatson;
import com.daltetra.dip.eda.compute.computations.timeseries.MannKendallTest;
import com.daltetra.dip.eda.compute.computations.timeseries.PACF;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.descriptive.rank.Median;
import org.apache.commons.math3.stat.regression.OLSMultipleLinearRegression;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * ACF, PACF, Durbin-Watson and Mann-Kendall over a series already ordered by time. Arguments and
 * results mean what they mean in statsmodels (acf, pacf, durbin_watson) and pyMannKendall
 * (original_test): alpha is a significance level, lag 0 is included.
 */
class TimeSeriesStats {
    /**
     * The standard normal distribution, with mean 0 and sd 1, supplies the two-sided critical
     * values and the Mann-Kendall p-value.
     */
    private static final NormalDistribution NORMAL = new NormalDistribution();

    /** Autocovariances for lags 0..nLags of the demeaned series, divided by n (or n - k if adjusted). */
    static double[] acovf(double[] x, int nLags, boolean adjusted) {
        int n = x.length;
        double mean = StatUtils.mean(x);
        double[] acov = new double[nLags + 1];
        for (int k = 0; k <= nLags; k++) {
            double s = 0;
            // The condition t + k < n limits lag k to n-k products. For example, x = [1, 2, 3] has
            // mean 2, so lag 0 gives 2/3 and lag 1 gives 0 when not adjusted.
            for (int t = 0; t + k < n; t++) s += (x[t] - mean) * (x[t + k] - mean);
            acov[k] = s / (adjusted ? n - k : n);
        }
        return acov;
    }

    static ACF.ACFResult acf(ACF c, double[] x) {
        int n = x.length;
        // The default lag count is min(floor(10 log10 n), n-1). For example, n = 100 gives 20 and
        // n = 5 gives 4.
        int nLags = c.nLags != null ? c.nLags : Math.min((int) (10 * Math.log10(n)), n - 1);
        // A lag at or beyond n would have no pairs of values.
        if (n < 2 || nLags < 0 || nLags >= n) {
            throw new IllegalArgumentException("Cannot compute " + nLags + " lags of a series of " + n + " values");
        }
        double[] acov = acovf(x, nLags, c.adjusted);
        double[] coefficients = new double[nLags + 1];
        for (int k = 0; k <= nLags; k++) coefficients[k] = acov[k] / acov[0];
        // Bartlett's formula: var(r_k) = (1 + 2 * sum_{j<k} r_j^2) / n, 0 at lag 0
        double[] variances = new double[nLags + 1];
        double sumSquares = 0;
        // variances[k] uses the squares of r_1 to r_{k-1}, so the sum is updated only after each
        // assignment. With r1 = 0.5 and n = 100: var1 = 0.01 and var2 = 0.015.
        for (int k = 1; k <= nLags; k++) {
            variances[k] = (1 + 2 * sumSquares) / n;
            sumSquares += coefficients[k] * coefficients[k];
        }
        ACF.ACFResult result = new ACF.ACFResult();
        fill(result, coefficients, variances, c.alpha);
        return result;
    }

    static PACF.PACFResult pacf(PACF c, double[] x) {
        int n = x.length;
        // The default lag count is min(floor(10 log10 n), n/2 - 1), raised to at least 1. For
        // example, n = 100 gives 20 and n = 10 gives 4.
        int nLags = c.nLags != null ? c.nLags : Math.min((int) (10 * Math.log10(n)), n / 2 - 1);
        nLags = Math.max(nLags, 1);
        // n/2 uses integer division, so n = 11 allows an explicit nLags of at most 5.
        if (nLags > n / 2) {
            throw new IllegalArgumentException("Can only compute partial correlations for lags up to 50% of the sample size."
                    + " The requested nlags " + nLags + " must be < " + n / 2 + ".");
        }
        double[] coefficients;
        // Any method other than OLS or OLS_UNBIASED falls to the Yule-Walker branch.
        switch (c.method) {
            case OLS:
                coefficients = pacfOls(x, nLags, false);
                break;
            case OLS_UNBIASED:
                coefficients = pacfOls(x, nLags, true);
                break;
            default:
                // Yule-Walker with adjusted autocovariances, solved by the Levinson-Durbin recursion
                coefficients = levinsonDurbin(acovf(x, nLags, true), nLags);
        }
        double[] variances = new double[nLags + 1];
        // Every lag from 1 up gets variance 1/n, and lag 0 keeps 0, so its interval is [1, 1]. For
        // example, n = 100 and alpha = 0.05 give a half-width of 0.196.
        Arrays.fill(variances, 1, nLags + 1, 1.0 / n);
        PACF.PACFResult result = new PACF.PACFResult();
        fill(result, coefficients, variances, c.alpha);
        return result;
    }

    private static void fill(CorrelationFunctionResult result, double[] coefficients, double[] variances, double alpha) {
        // This is the two-sided critical value; alpha = 0.05 gives about 1.96.
        double z = NORMAL.inverseCumulativeProbability(1 - alpha / 2);
        result.coefficients = coefficients;
        result.confidenceIntervals = new double[coefficients.length][];
        for (int k = 0; k < coefficients.length; k++) {
            double half = z * Math.sqrt(variances[k]);
            result.confidenceIntervals[k] = new double[]{coefficients[k] - half, coefficients[k] + half};
        }
    }

    /** Partial autocorrelations from the autocovariances (lag 0 first). */
    static double[] levinsonDurbin(double[] acov, int nLags) {
        double[] pacf = new double[nLags + 1];
        pacf[0] = 1;
        // phi holds the autoregressive coefficients of the current order. It is cloned before each
        // update so that the update reads only the previous order's values.
        double[] phi = new double[nLags + 1];
        double sigma = acov[0];
        for (int k = 1; k <= nLags; k++) {
            double num = acov[k];
            for (int j = 1; j < k; j++) num -= phi[j] * acov[k - j];
            double phiKK = num / sigma;
            double[] next = phi.clone();
            for (int j = 1; j < k; j++) next[j] = phi[j] - phiKK * phi[k - j];
            next[k] = phiKK;
            phi = next;
            // sigma is the prediction error variance and shrinks by 1 - phiKK² at each order. For
            // example, acov [1, 0.5, 0.25] gives phi11 = 0.5, sigma = 0.75, then phi22 = 0.
            sigma *= 1 - phiKK * phiKK;
            pacf[k] = phiKK;
        }
        return pacf;
    }

    /** Lag k: last coefficient of x_t on (1, x_{t-1}, ..., x_{t-k}) over t >= k; adjusted scales by n/(n-k). */
    static double[] pacfOls(double[] x, int nLags, boolean adjusted) {
        int n = x.length;
        double[] pacf = new double[nLags + 1];
        pacf[0] = 1;
        for (int k = 1; k <= nLags; k++) {
            double[] y = new double[n - k];
            double[][] lags = new double[n - k][k];
            // Lag k regresses x_t on its k previous values over the n-k rows where all of them
            // exist.
            for (int t = k; t < n; t++) {
                y[t - k] = x[t];
                for (int j = 1; j <= k; j++) lags[t - k][j - 1] = x[t - j];
            }
            // beta[0] is the intercept, so beta[k] is the coefficient of x_{t-k}.
            pacf[k] = Ols.fit(y, lags, true).beta[k];
        }
        if (adjusted) {
            // Each lag is scaled by n/(n-k), which is 1 at k = 0, so pacf[0] stays 1; for example,
            // n = 50 and k = 5 give 50/45.
            for (int k = 0; k <= nLags; k++) pacf[k] *= (double) n / (n - k);
        }
        return pacf;
    }

    static DurbinWatson.DurbinWatsonResult durbinWatson(double[] e) {
        double num = 0;
        // Sums the squared differences between successive values and divides by the sum of squares
        // of the values themselves, not of deviations from the mean.
        for (int t = 1; t < e.length; t++) num += (e[t] - e[t - 1]) * (e[t] - e[t - 1]);
        DurbinWatson.DurbinWatsonResult result = new DurbinWatson.DurbinWatsonResult();
        result.statistic = num / StatUtils.sumSq(e);
        return result;
    }

    static MannKendallTest.MannKendallTestResult mannKendall(MannKendallTest c, double[] x) {
        int n = x.length;
        double s = 0;
        // S sums the sign over every pair with j after k, and equal values add 0. For example, [1,
        // 3, 2] gives +1 + 1 - 1 = 1.
        for (int k = 0; k < n - 1; k++) {
            for (int j = k + 1; j < n; j++) s += Math.signum(x[j] - x[k]);
        }
        // Var(S) with the correction for tied groups
        Map<Double, Integer> ties = new HashMap<>();
        // Tied groups are found by exact double equality. With no ties, n = 3 gives 3·2·11/18 ≈
        // 3.667.
        for (double v : x) ties.merge(v, 1, Integer::sum);
        double variance = n * (n - 1.0) * (2 * n + 5);
        for (int tp : ties.values()) variance -= tp * (tp - 1.0) * (2 * tp + 5);
        variance /= 18;
        // S is moved one step toward zero as a continuity correction, so S = 1 gives z = 0.
        double z = s > 0 ? (s - 1) / Math.sqrt(variance) : s < 0 ? (s + 1) / Math.sqrt(variance) : 0;
        double p = 2 * (1 - NORMAL.cumulativeProbability(Math.abs(z)));
        // The trend is significant only when |z| exceeds the two-sided critical value, and the
        // sign of z then gives its direction.
        boolean significant = Math.abs(z) > NORMAL.inverseCumulativeProbability(1 - c.alpha / 2);

        MannKendallTest.MannKendallTestResult result = new MannKendallTest.MannKendallTestResult();
        result.statistic = z;
        result.pValue = p;
        result.trend = !significant ? MannKendallTest.Trend.NO_TREND
                : z > 0 ? MannKendallTest.Trend.INCREASING : MannKendallTest.Trend.DECREASING;
        // n(n-1)/2 is the number of pairs, so [1, 3, 2] gives tau = 1/3.
        result.tau = s / (0.5 * n * (n - 1));
        result.score = s;
        result.variance = variance;
        // Sen's slope: median of the pairwise slopes over positions; the line passes through
        // (median position, median value)
        if (n >= 2) {
            List<Double> slopes = new ArrayList<>();
            for (int i = 0; i < n - 1; i++) {
                // The slopes use position differences. For [1, 3, 2] they are 2, 0.5 and -1, so
                // the median slope is 0.5 and the intercept is 2 - 1·0.5 = 1.5.
                for (int j = i + 1; j < n; j++) slopes.add((x[j] - x[i]) / (j - i));
            }
            Median median = new Median();
            result.slope = median.evaluate(slopes.stream().mapToDouble(Double::doubleValue).toArray());
            result.intercept = median.evaluate(x) - (n - 1) / 2.0 * result.slope;
        }
        return result;
    }
}
