/*
 * Unit-root test of the KPSS kind with a two-value regression mode and an optional lag count; its
 * result has the shared unit-root fields.
 */
package com.daltetra.dip.eda.compute.computations.timeseries;

import javax.annotation.Nullable;

public class UnitRootTestKPSS extends UnitRootTest {

    public static final String TYPE = "unit_root_kpss";
    public RegressionMode regressionMode;
    @Nullable
    public Integer nLags;

    /**
     * Only two modes here, unlike the four of ADF; the two enums are not interchangeable.
     */
    public enum RegressionMode {
        CONSTANT,
        CONSTANT_WITH_TREND
    }

    public UnitRootTestKPSS(String seriesColumn, String timeColumn, RegressionMode regressionMode, @Nullable Integer nLags) {
        this.seriesColumn = seriesColumn;
        this.timeColumn = timeColumn;
        this.regressionMode = regressionMode;
        this.nLags = nLags;
    }

    private UnitRootTestKPSS() {
    }

    public static class UnitRootTestKPSSResult extends UnitRootTestResult {
    }
}
