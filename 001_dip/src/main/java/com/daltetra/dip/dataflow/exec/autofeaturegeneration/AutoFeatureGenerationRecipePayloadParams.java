package com.daltetra.dip.dataflow.exec.autofeaturegeneration;

import java.util.ArrayList;
import java.util.List;

/**
 * Settings read by the feature generators.
 */
public class AutoFeatureGenerationRecipePayloadParams {
    public enum DatePart {
        YEAR, MONTH, DAY, HOUR, DAY_OF_WEEK
    }

    public enum Aggregation {
        AVG, MIN, MAX, SUM
    }

    /** Parts taken from each DATE column. */
    public List<DatePart> dateParts = new ArrayList<>();
    /** Aggregations of the NUMERIC columns of related rows. */
    public List<Aggregation> aggregations = new ArrayList<>();
    /** Windows of the aggregations; an empty list aggregates all related rows. */
    public List<TimeWindow> timeWindows = new ArrayList<>();
}
