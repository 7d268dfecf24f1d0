package com.daltetra.dip.eda.compute.computations.tests;

/**
 * Chi-square test of independence of two categorical columns, over the xMaxValues (yMaxValues)
 * most frequent values of each, the other values as one more value when groupOthers.
 */
public class Chi2IndTest extends StatTest {
    public static final String TYPE = "chi2_ind_test";
    public String xColumn;
    public String yColumn;
    public int xMaxValues;
    public int yMaxValues;
    public boolean groupOthers;

    public Chi2IndTest(String xColumn, String yColumn, int xMaxValues, int yMaxValues, boolean groupOthers) {
        this.xColumn = xColumn;
        this.yColumn = yColumn;
        this.xMaxValues = xMaxValues;
        this.yMaxValues = yMaxValues;
        this.groupOthers = groupOthers;
    }

    private Chi2IndTest() {
        // FOR POLYJSON
    }

    public static class Chi2IndTestResult extends StatTestResult {
        public int dof;
    }
}
