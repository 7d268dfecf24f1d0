/*
 * Runs the augmented Dickey-Fuller, KPSS and Zivot-Andrews tests on a series of doubles, each
 * entry point turning its computation's regression mode into a short code ("n", "c", "ct", "ctt"
 * or "t") that selects both regressors and tables. ADF searches lags by AIC over regressions
 * sharing the same rows, refits at the chosen lag and maps the statistic through a normal-CDF
 * polynomial. KPSS divides the squared partial sums of mean or line residuals by a
 * Bartlett-weighted long-run variance. Zivot-Andrews takes its lag from an ADF search with
 * constant and trend, then keeps the smallest lagged-level t-value over the break periods; polyval
 * and interp serve every table lookup.
 */
package com.daltetra.dip.eda.compute.engine;

import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTestADF;
import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTestKPSS;
import com.daltetra.dip.eda.compute.computations.timeseries.UnitRootTestZA;

import org.apache.commons.math3.distribution.NormalDistribution;
import org.apache.commons.math3.stat.StatUtils;
import org.apache.commons.math3.stat.regression.SimpleRegression;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The augmented Dickey-Fuller, KPSS and Zivot-Andrews unit-root tests, with the arguments, lag
 * choices and results of statsmodels' adfuller (autolag AIC), kpss (nlags "auto" when none is
 * given) and zivot_andrews (trim 0.15, autolag AIC). The p-values and critical values come from
 * the published tables: MacKinnon (1994, 2010) for ADF, Kwiatkowski et al. (1992) for KPSS and
 * the simulated Zivot-Andrews quantiles (Baum 2004) that statsmodels uses.
 */
class UnitRootTests {
    /**
     * Standard normal (mean 0, standard deviation 1); its CDF turns the ADF polynomial value into
     * a p-value.
     */
    private static final NormalDistribution NORMAL = new NormalDistribution();

    // MacKinnon (1994), N = 1: {min, star, max} statistic bounds, then the p-value polynomials
    // (lowest degree first) below and above the star
    private static final Map<String, double[]> TAU_BOUNDS = Map.of(
            "n", new double[]{-19.04, -1.04, Double.POSITIVE_INFINITY},
            "c", new double[]{-18.83, -1.61, 2.74},
            "ct", new double[]{-16.18, -2.89, 0.7},
            "ctt", new double[]{-17.17, -3.21, 0.54});
    /**
     * Used when the statistic is at or below the star value; TAU_LARGEP covers the stretch from
     * the star up to the max bound.
     */
    private static final Map<String, double[]> TAU_SMALLP = Map.of(
            "n", new double[]{0.6344, 1.2378, 3.2496e-2},
            "c", new double[]{2.1659, 1.4412, 3.8269e-2},
            "ct", new double[]{3.2512, 1.6047, 4.9588e-2},
            "ctt", new double[]{4.0003, 1.658, 4.8288e-2});
    private static final Map<String, double[]> TAU_LARGEP = Map.of(
            "n", new double[]{0.4797, 9.3557e-1, -0.6999e-1, 3.3066e-2},
            "c", new double[]{1.7339, 9.3202e-1, -1.2745e-1, -1.0368e-2},
            "ct", new double[]{2.5261, 6.1654e-1, -3.7956e-1, -6.0285e-2},
            "ctt", new double[]{3.0778, 4.9529e-1, -4.1477e-1, -5.9359e-2});
    // MacKinnon (2010), N = 1: critical value = b0 + b1/T + b2/T^2 + b3/T^3, rows 1%, 5%, 10%
    private static final Map<String, double[][]> TAU_2010 = Map.of(
            "n", new double[][]{{-2.56574, -2.2358, -3.627, 0}, {-1.94100, -0.2686, -3.365, 31.223},
                    {-1.61682, 0.2656, -2.714, 25.364}},
            "c", new double[][]{{-3.43035, -6.5393, -16.786, -79.433}, {-2.86154, -2.8903, -4.234, -40.040},
                    {-2.56677, -1.5384, -2.809, 0}},
            "ct", new double[][]{{-3.95877, -9.0531, -28.428, -134.155}, {-3.41049, -4.3904, -9.036, -45.374},
                    {-3.12705, -2.5856, -3.925, -22.380}},
            "ctt", new double[][]{{-4.37113, -11.5882, -35.819, -334.047}, {-3.83239, -5.9057, -12.490, -118.284},
                    {-3.55326, -3.6596, -5.293, -63.559}});
    // Kwiatkowski et al. (1992): critical values at 10%, 5%, 2.5%, 1%
    private static final double[] KPSS_PVALUES = {0.10, 0.05, 0.025, 0.01};
    /**
     * Both rows increase, so interp can read them as xs with the decreasing KPSS_PVALUES as ys;
     * the _CT row applies when a trend is fitted.
     */
    private static final double[] KPSS_CRIT_C = {0.347, 0.463, 0.574, 0.739};
    private static final double[] KPSS_CRIT_CT = {0.119, 0.146, 0.176, 0.216};
    // Zivot-Andrews statistic quantiles: {percent, value}
    private static final Map<String, double[][]> ZA_QUANTILES = Map.of(
            "c", new double[][]{
            {0.001, -6.78442}, {0.1, -5.83192}, {0.2, -5.68139}, {0.3, -5.58461}, {0.4, -5.51308},
            {0.5, -5.45043}, {0.6, -5.39924}, {0.7, -5.36023}, {0.8, -5.33219}, {0.9, -5.30294},
            {1, -5.27644}, {2.5, -5.0334}, {5, -4.81067}, {7.5, -4.67636}, {10, -4.56618}, {12.5, -4.4813},
            {15, -4.40507}, {17.5, -4.33947}, {20, -4.28155}, {22.5, -4.22683}, {25, -4.1783},
            {27.5, -4.13101}, {30, -4.08586}, {32.5, -4.04455}, {35, -4.0038}, {37.5, -3.96144},
            {40, -3.92078}, {42.5, -3.88178}, {45, -3.84503}, {47.5, -3.80549}, {50, -3.77031},
            {52.5, -3.73209}, {55, -3.696}, {57.5, -3.65985}, {60, -3.62126}, {65, -3.5458}, {70, -3.46848},
            {75, -3.38533}, {80, -3.29112}, {85, -3.17832}, {90, -3.04165}, {92.5, -2.95146}, {95, -2.83179},
            {96, -2.76465}, {97, -2.68624}, {98, -2.57884}, {99, -2.40044}, {99.9, -1.88932}},
            "t", new double[][]{
            {0.001, -83.9094}, {0.1, -13.8837}, {0.2, -9.13205}, {0.3, -6.32564}, {0.4, -5.60803},
            {0.5, -5.38794}, {0.6, -5.26585}, {0.7, -5.18734}, {0.8, -5.12756}, {0.9, -5.07984},
            {1, -5.03421}, {2.5, -4.65634}, {5, -4.4058}, {7.5, -4.25214}, {10, -4.13678}, {12.5, -4.03765},
            {15, -3.95185}, {17.5, -3.87945}, {20, -3.81295}, {22.5, -3.75273}, {25, -3.69836},
            {27.5, -3.64785}, {30, -3.59819}, {32.5, -3.55146}, {35, -3.50522}, {37.5, -3.45987},
            {40, -3.41672}, {42.5, -3.37465}, {45, -3.33394}, {47.5, -3.29393}, {50, -3.25316},
            {52.5, -3.21244}, {55, -3.17124}, {57.5, -3.13211}, {60, -3.09204}, {65, -3.01135},
            {70, -2.92897}, {75, -2.83614}, {80, -2.73893}, {85, -2.6284}, {90, -2.49611}, {92.5, -2.41337},
            {95, -2.3082}, {96, -2.25797}, {97, -2.19648}, {98, -2.1132}, {99, -1.99138}, {99.9, -1.67466}},
            "ct", new double[][]{
            {0.001, -38.178}, {0.1, -6.43107}, {0.2, -6.07279}, {0.3, -5.95496}, {0.4, -5.86254},
            {0.5, -5.77081}, {0.6, -5.72541}, {0.7, -5.68406}, {0.8, -5.65163}, {0.9, -5.60419},
            {1, -5.57556}, {2.5, -5.29704}, {5, -5.07332}, {7.5, -4.93003}, {10, -4.82668}, {12.5, -4.73711},
            {15, -4.6602}, {17.5, -4.5897}, {20, -4.52855}, {22.5, -4.471}, {25, -4.42011}, {27.5, -4.37387},
            {30, -4.32705}, {32.5, -4.28126}, {35, -4.23793}, {37.5, -4.19822}, {40, -4.158},
            {42.5, -4.11946}, {45, -4.08064}, {47.5, -4.04286}, {50, -4.00489}, {52.5, -3.96837},
            {55, -3.932}, {57.5, -3.89496}, {60, -3.85577}, {65, -3.77795}, {70, -3.69794}, {75, -3.61852},
            {80, -3.52485}, {85, -3.41665}, {90, -3.28527}, {92.5, -3.19724}, {95, -3.08769}, {96, -3.03088},
            {97, -2.96091}, {98, -2.85581}, {99, -2.71015}, {99.9, -2.28767}});

    /**
     * Any mode not matched below keeps the default code "c"; the code then picks the bounds,
     * polynomials and critical-value rows.
     */
    static UnitRootTestADF.UnitRootTestADFResult adf(UnitRootTestADF c, double[] x) {
        String regression = "c";
        if (c.regressionMode == UnitRootTestADF.RegressionMode.CONSTANT_WITH_LINEAR_TREND) regression = "ct";
        if (c.regressionMode == UnitRootTestADF.RegressionMode.CONSTANT_WITH_LINEAR_QUADRATIC_TREND) regression = "ctt";
        if (c.regressionMode == UnitRootTestADF.RegressionMode.NO_CONSTANT_NO_TREND) regression = "n";
        Adf adf = adf(x, c.nLags, regression);
        UnitRootTestADF.UnitRootTestADFResult result = new UnitRootTestADF.UnitRootTestADFResult();
        result.statistic = adf.statistic;
        result.usedLag = adf.usedLag;
        result.nObservations = adf.nObs;
        double[] bounds = TAU_BOUNDS.get(regression);
        // Outside the polynomial range the p-value is clamped to 1 or 0; for "n" the upper bound
        // is infinite, so only the lower clamp can apply.
        if (adf.statistic > bounds[2]) {
            result.pValue = 1;
        } else if (adf.statistic < bounds[0]) {
            result.pValue = 0;
        } else {
            // Example for "c" and statistic -3.0: -3.0 <= -1.61 picks TAU_SMALLP, polyval gives
            // 2.1659 - 4.3236 + 0.3444 = -1.8133, and its normal CDF is about 0.035.
            double[] poly = adf.statistic <= bounds[1] ? TAU_SMALLP.get(regression) : TAU_LARGEP.get(regression);
            result.pValue = NORMAL.cumulativeProbability(polyval(poly, adf.statistic));
        }
        String[] keys = {"1%", "5%", "10%"};
        result.criticalValues = new LinkedHashMap<>();
        // Passing 1/nObs makes polyval compute b0 + b1/T + b2/T^2 + b3/T^3, and insertion order
        // keeps the keys as 1%, 5%, 10%. Example "c", 5%, T = 100: -2.86154 - 0.02890 - 0.00042 -
        // 0.00004 is about -2.8909.
        for (int i = 0; i < 3; i++) {
            result.criticalValues.put(keys[i], polyval(TAU_2010.get(regression)[i], 1.0 / adf.nObs));
        }
        return result;
    }

    /**
     * Raw output of the lag search, before any table lookup; nObs is the row count of the final
     * regression.
     */
    private static class Adf {
        double statistic;
        int usedLag;
        int nObs;
    }

    private static Adf adf(double[] x, Integer maxLagOrNull, String regression) {
        int n = x.length;
        // A constant series is refused here, before any regression is fitted.
        if (StatUtils.max(x) == StatUtils.min(x)) {
            throw new IllegalArgumentException("Invalid input, x is constant");
        }
        // Deterministic terms per code: 0 for "n", 1 for "c", 2 for "ct", 3 for "ctt"; more terms
        // lower the largest lag the sample supports.
        int nTrend = regression.equals("n") ? 0 : regression.length();
        int maxLag;
        if (maxLagOrNull == null) {
            // Default upper lag is the smaller of n/2 - nTrend - 1 (integer division) and ceil(12
            // * (n/100)^0.25); example n = 100 with "c": min(48, 12) = 12.
            maxLag = Math.min(n / 2 - nTrend - 1, (int) Math.ceil(12.0 * Math.pow(n / 100.0, 0.25)));
            if (maxLag < 0) {
                throw new IllegalArgumentException("sample size is too short to use selected regression component");
            }
        } else {
            maxLag = maxLagOrNull;
            // A supplied lag is the upper end of the AIC search, not a fixed lag, and must respect
            // the same n/2 - nTrend - 1 limit.
            if (maxLag > n / 2 - nTrend - 1) {
                throw new IllegalArgumentException("maxlag must be less than (nobs/2 - 1 - ntrend) where n trend is the number"
                        + " of included deterministic regressors");
            }
        }
        // Lag chosen by AIC over the same rows (those that have maxLag lagged differences)
        int bestLag = 0;
        double bestAic = Double.POSITIVE_INFINITY;
        // Passing maxLag as start makes every candidate fit over the same n - 1 - maxLag rows, so
        // their AICs compare; the strict < keeps the smallest lag on ties.
        for (int lag = 0; lag <= maxLag; lag++) {
            double aic = adfRegression(x, maxLag, lag, regression).aic;
            if (aic < bestAic) {
                bestAic = aic;
                bestLag = lag;
            }
        }
        Adf adf = new Adf();
        // The refit with start = bestLag uses all n - 1 - bestLag rows; the code reads the
        // lagged-level t-value at index 1 when a constant is requested from Ols.fit and at index 0
        // for "n".
        adf.statistic = adfRegression(x, bestLag, bestLag, regression).tValues[regression.equals("n") ? 0 : 1];
        adf.usedLag = bestLag;
        adf.nObs = n - 1 - bestLag;
        return adf;
    }

    /** dx_t on x_t, dx_{t-1..t-lag} and the trend terms, over t from start to n - 2. */
    private static Ols adfRegression(double[] x, int start, int lag, String regression) {
        // Needs start >= lag so x[t - lag] exists on the first row. Example length 10, start 2,
        // lag 2: 7 rows, the first with y = x3 - x2 and regressors x2, x2 - x1, x1 - x0.
        int rows = x.length - 1 - start;
        int nTrendCols = regression.equals("ct") ? 1 : regression.equals("ctt") ? 2 : 0;
        double[] y = new double[rows];
        double[][] exog = new double[rows][1 + lag + nTrendCols];
        for (int i = 0; i < rows; i++) {
            int t = start + i;
            y[i] = x[t + 1] - x[t];
            exog[i][0] = x[t];
            for (int j = 1; j <= lag; j++) exog[i][j] = x[t - j + 1] - x[t - j];
            // Trend columns count 1, 2, ... from the first used row, not from t; the constant is
            // requested from Ols.fit for every code but "n".
            for (int p = 1; p <= nTrendCols; p++) exog[i][lag + p] = Math.pow(i + 1, p);
        }
        return Ols.fit(y, exog, !regression.equals("n"));
    }

    /**
     * Residuals come from the mean, or from a least-squares line against times 1..n for
     * CONSTANT_WITH_TREND, and feed both the lag choice and the statistic.
     */
    static UnitRootTestKPSS.UnitRootTestKPSSResult kpss(UnitRootTestKPSS c, double[] x) {
        int n = x.length;
        boolean trend = c.regressionMode == UnitRootTestKPSS.RegressionMode.CONSTANT_WITH_TREND;
        double[] resid = new double[n];
        if (trend) {
            SimpleRegression reg = new SimpleRegression();
            for (int t = 0; t < n; t++) reg.addData(t + 1, x[t]);
            for (int t = 0; t < n; t++) resid[t] = x[t] - reg.predict(t + 1);
        } else {
            double mean = StatUtils.mean(x);
            for (int t = 0; t < n; t++) resid[t] = x[t] - mean;
        }
        double[] crit = trend ? KPSS_CRIT_CT : KPSS_CRIT_C;
        int nLags;
        if (c.nLags == null) {
            // The automatic lag is capped at n - 1; a supplied lag must already be below n or the
            // call fails.
            nLags = Math.min(kpssAutoLag(resid), n - 1);
        } else {
            nLags = c.nLags;
            if (nLags >= n) {
                throw new IllegalArgumentException("lags (" + nLags + ") must be < number of observations (" + n + ")");
            }
        }
        double eta = 0;
        double cumsum = 0;
        for (double r : resid) {
            cumsum += r;
            eta += cumsum * cumsum;
        }
        eta /= (double) n * n;
        double sHat = StatUtils.sumSq(resid);
        // Long-run variance: residual sum of squares plus twice each lag product weighted by 1 -
        // i/(nLags + 1), all over n; nLags = 2 gives weights 2/3 and 1/3.
        for (int i = 1; i <= nLags; i++) {
            sHat += 2 * lagProduct(resid, i) * (1.0 - i / (nLags + 1.0));
        }
        sHat /= n;

        UnitRootTestKPSS.UnitRootTestKPSSResult result = new UnitRootTestKPSS.UnitRootTestKPSSResult();
        result.statistic = eta / sHat;
        // The p-value is clamped to 0.10 below the first critical value and to 0.01 above the
        // last. Example "c", statistic 0.5: between 0.463 and 0.574, p = 0.05 - 0.025 *
        // (0.037/0.111), about 0.0417.
        result.pValue = interp(result.statistic, crit, KPSS_PVALUES);
        result.usedLag = nLags;
        result.nObservations = n;
        result.criticalValues = new LinkedHashMap<>();
        String[] keys = {"10%", "5%", "2.5%", "1%"};
        for (int i = 0; i < 4; i++) result.criticalValues.put(keys[i], crit[i]);
        return result;
    }

    /**
     * Sum of r[t] * r[t - lag] for t from lag up; 0 when lag reaches the array length.
     */
    private static double lagProduct(double[] r, int lag) {
        double s = 0;
        for (int t = lag; t < r.length; t++) s += r[t] * r[t - lag];
        return s;
    }

    // Hobijn et al. (1998) automatic bandwidth, as statsmodels computes it
    private static int kpssAutoLag(double[] resid) {
        int n = resid.length;
        // Number of autocovariance lags, floor(n^(2/9)); for n = 100 that is 2.
        int covLags = (int) Math.pow(n, 2.0 / 9.0);
        double s0 = StatUtils.sumSq(resid) / n;
        double s1 = 0;
        for (int i = 1; i <= covLags; i++) {
            // Each lag's product enters scaled by 2/n, into s0 as is and into s1 times the lag
            // number.
            double prod = lagProduct(resid, i) / (n / 2.0);
            s0 += prod;
            s1 += i * prod;
        }
        double sHat = s1 / s0;
        // Squaring before the cube root gives |s1/s0|^(2/3), so a negative ratio still yields a
        // non-negative lag; the int cast truncates toward zero.
        double gammaHat = 1.1447 * Math.pow(sHat * sHat, 1.0 / 3.0);
        return (int) (gammaHat * Math.pow(n, 1.0 / 3.0));
    }

    /**
     * Modes other than TREND_ONLY and CONSTANT_WITH_TREND fall back to "c".
     */
    static UnitRootTestZA.UnitRootTestZAResult za(UnitRootTestZA c, double[] x) {
        String regression = c.regressionMode == UnitRootTestZA.RegressionMode.TREND_ONLY ? "t"
                : c.regressionMode == UnitRootTestZA.RegressionMode.CONSTANT_WITH_TREND ? "ct" : "c";
        int n = x.length;
        // The lag of an ADF test with constant and trend, then one regression per break period
        int lags = adf(x, c.nLags, "ct").usedLag;
        // Example n = 100: trimCount 15, so break periods run from 16 to 85.
        int trimCount = (int) (n * 0.15);
        // Column layout: 0 constant, 1 to cols - 2 break and trend terms, cols - 1 the lagged
        // level, then one column per lagged difference; "ct" needs one more break column.
        int cols = regression.equals("ct") ? 5 : 4;
        // tConst[i] is the scaled trend at step i + 1; it holds n + 1 entries because the largest
        // index used, lags + 2 + (rows - 1), equals n.
        double cConst = 1 / Math.sqrt(n);
        double[] tConst = new double[n + 1];
        for (int i = 0; i <= n; i++) tConst[i] = (i + 1) * Math.sqrt(3) / Math.pow(n, 1.5);

        // Standardised differences (endog and lagged regressors) and lagged levels
        double[] dx = new double[n - 1];
        for (int t = 0; t < n - 1; t++) dx[t] = x[t + 1] - x[t];
        double dxNorm = Math.sqrt(StatUtils.sumSq(dx));
        double xNorm = Math.sqrt(StatUtils.sumSq(x));
        // Only the break and trend columns change per period; the constant, the level and the
        // lagged differences are filled once here.
        int rows = n - 1 - lags;
        double[] y = new double[rows];
        double[][] exog = new double[rows][cols + lags];
        for (int i = 0; i < rows; i++) {
            y[i] = dx[lags + i] / dxNorm;
            exog[i][0] = cConst;
            exog[i][cols - 1] = x[lags + i] / xNorm;
            for (int j = 1; j <= lags; j++) exog[i][cols - 1 + j] = dx[lags + i - j] / dxNorm;
        }

        // The smallest t-statistic on the lagged level over the break periods
        double statistic = Double.POSITIVE_INFINITY;
        for (int period = trimCount + 1; period <= n - trimCount; period++) {
            // cutoff moves the break period into row coordinates, which start lags + 1 steps into
            // the series. Example n = 100, lags 3: cutoffs run from 12 to 81.
            int cutoff = period - (lags + 1);
            if (cutoff < 1) {
                throw new IllegalArgumentException("ZA: too many lags (" + lags + ") for the trimmed break periods");
            }
            for (int i = 0; i < rows; i++) {
                if (!regression.equals("t")) {
                    // The level dummy is 0 before cutoff and cConst from it on; with "ct" the
                    // broken trend starts at tConst[1] on row cutoff.
                    exog[i][1] = i < cutoff ? 0 : cConst;
                    exog[i][2] = tConst[lags + 2 + i];
                    if (regression.equals("ct")) exog[i][3] = i < cutoff ? 0 : tConst[1 + i - cutoff];
                } else {
                    // For "t" the broken trend starts one row earlier, at tConst[0] on row cutoff
                    // - 1.
                    exog[i][1] = tConst[lags + 2 + i];
                    exog[i][2] = i < cutoff - 1 ? 0 : tConst[i - (cutoff - 1)];
                }
            }
            // Column 0 already holds the constant, so Ols.fit is asked to add none.
            statistic = Math.min(statistic, Ols.fit(y, exog, false).tValues[cols - 1]);
        }

        double[][] table = ZA_QUANTILES.get(regression);
        double[] percents = new double[table.length];
        double[] values = new double[table.length];
        for (int i = 0; i < table.length; i++) {
            percents[i] = table[i][0];
            values[i] = table[i][1];
        }
        UnitRootTestZA.UnitRootTestZAResult result = new UnitRootTestZA.UnitRootTestZAResult();
        result.statistic = statistic;
        // interp maps the statistic through the increasing quantile values to a percent clamped to
        // 0.001..99.9, then divides by 100. Example "c", statistic -4.0: between -4.0038 (35) and
        // -3.96144 (37.5) gives about 35.22, so p is about 0.352.
        result.pValue = interp(statistic, values, percents) / 100.0;
        result.usedLag = lags;
        result.nObservations = n;
        result.criticalValues = new LinkedHashMap<>();
        // Critical values are read the other way, percent to value; 1, 5 and 10 are table rows, so
        // for "c" they are -5.27644, -4.81067 and -4.56618.
        result.criticalValues.put("1%", interp(1, percents, values));
        result.criticalValues.put("5%", interp(5, percents, values));
        result.criticalValues.put("10%", interp(10, percents, values));
        return result;
    }

    /** c[0] + c[1] x + c[2] x^2 + ... */
    private static double polyval(double[] c, double x) {
        double v = 0;
        // Horner's rule from the highest coefficient down; {2.1659, 1.4412, 0.038269} at -3 gives
        // 1.3264, then -1.8133.
        for (int i = c.length - 1; i >= 0; i--) v = v * x + c[i];
        return v;
    }

    /** Linear interpolation in increasing xs, clamped to the end values (as numpy.interp). */
    private static double interp(double x, double[] xs, double[] ys) {
        // Expects xs non-empty and ascending; an x equal to xs[i] returns ys[i].
        if (x <= xs[0]) return ys[0];
        for (int i = 1; i < xs.length; i++) {
            if (x <= xs[i]) return ys[i - 1] + (ys[i] - ys[i - 1]) * (x - xs[i - 1]) / (xs[i] - xs[i - 1]);
        }
        return ys[ys.length - 1];
    }
}
