package com.daltetra.dip.eda.compute.computations.tests;

import java.util.List;

/** One-way ANOVA of a numerical column across the maxGroups most frequent values of groupColumn. */
public class OneWayAnova extends StatTest {
    public static final String TYPE = "oneway_anova";
    public String column;
    public String groupColumn;
    public int maxGroups;

    public OneWayAnova(String column, String groupColumn, int maxGroups) {
        this.column = column;
        this.groupColumn = groupColumn;
        this.maxGroups = maxGroups;
    }

    private OneWayAnova() {
        // FOR POLYJSON
    }

    public static class OneWayAnovaResult extends StatTestResult {
        /** The groups compared, most frequent first. */
        public List<String> groups;
    }
}
