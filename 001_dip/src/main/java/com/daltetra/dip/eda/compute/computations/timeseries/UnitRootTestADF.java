/*
 * Unit-root test of the ADF kind, carrying a regression mode from its own four-value enum and an
 * optional lag count.
 */
package com.daltetra.dip.eda.compute.computations.timeseries;

import javax.annotation.Nullable;

public class UnitRootTestADF extends UnitRootTest {
    public static final String TYPE = "unit_root_adf";
    public RegressionMode regressionMode;
    @Nullable
    public Integer nLags;

    public UnitRootTestADF(String seriesColumn, String timeColumn, RegressionMode regressionMode, @Nullable Integer nLags) {
        this.seriesColumn = seriesColumn;
        this.timeColumn = timeColumn;
        this.regressionMode = regressionMode;
        this.nLags = nLags;
    }

    /**
     * Separate from the KPSS and ZA enums of the same name, so values cannot be passed between
     * these classes.
     */
    public enum RegressionMode {
        CONSTANT_ONLY,
        CONSTANT_WITH_LINEAR_TREND,
        CONSTANT_WITH_LINEAR_QUADRATIC_TREND,
        NO_CONSTANT_NO_TREND
    }

    private UnitRootTestADF() {
    }

    public static class UnitRootTestADFResult extends UnitRootTestResult {
    }
}
