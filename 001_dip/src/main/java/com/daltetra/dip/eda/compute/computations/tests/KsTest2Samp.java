package com.daltetra.dip.eda.compute.computations.tests;

import java.util.List;

/**
 * Two-sample Kolmogorov-Smirnov test: the numerical column in the two most frequent values of
 * groupColumn.
 */
public class KsTest2Samp extends StatTest {
    public static final String TYPE = "ks_test_2samp";
    public String column;
    public String groupColumn;

    public KsTest2Samp(String column, String groupColumn) {
        this.column = column;
        this.groupColumn = groupColumn;
    }

    private KsTest2Samp() {
        // FOR POLYJSON
    }

    public static class KsTest2SampResult extends StatTestResult {
        public List<String> groups;
    }
}
