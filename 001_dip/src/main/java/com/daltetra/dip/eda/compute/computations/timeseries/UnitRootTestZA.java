/*
 * Unit-root test of the ZA kind with its own three-value regression mode and an optional lag
 * count. Its result adds nothing to the shared unit-root fields.
 */
package com.daltetra.dip.eda.compute.computations.timeseries;

import javax.annotation.Nullable;

public class UnitRootTestZA extends UnitRootTest {
    public static final String TYPE = "unit_root_za";

    public UnitRootTestZA(String seriesColumn, String timeColumn, RegressionMode regressionMode, @Nullable Integer nLags) {
        this.seriesColumn = seriesColumn;
        this.timeColumn = timeColumn;
        this.regressionMode = regressionMode;
        this.nLags = nLags;
    }

    /**
     * regressionMode uses this class's own enum, not the ADF or KPSS one.
     */
    public RegressionMode regressionMode;
    /**
     * May be null; it is stored as given, with no default.
     */
    @Nullable
    public Integer nLags;

    public enum RegressionMode {
        CONSTANT_ONLY,
        TREND_ONLY,
        CONSTANT_WITH_TREND
    }

    private UnitRootTestZA() {
    }

    public static class UnitRootTestZAResult extends UnitRootTestResult {
    }
}
