/*
 * Describes one aggregated measure of a pivot request: the column and type inherited from
 * ColumnWithType, the aggregation function, an optional custom expression, and a compute mode
 * applied along a chosen dimension.
 */
package com.daltetra.dip.pivot.backend.model;

import com.daltetra.j2ts.annotations.UIModel;

import javax.annotation.Nullable;

@UIModel
public class Aggregation extends ColumnWithType {
    public static enum Function {
    	COUNT,
    	COUNTD,
    	SUM,
    	AVG,
    	MAX,
        MIN,
        STDEV,
		STDEV_POPULATION,
		VARIANCE,
    	VARIANCE_POPULATION,
    	DISTINCT,
    	CUSTOM,
        OBJECT_MIN,
        OBJECT_MAX, 
        MEDIAN,
        PERCENTILE, 
    }

    public static enum ComputeMode {
        NORMAL,
        PERCENTAGE,
        AVG_RATIO,
        CUMULATIVE,
        CUMULATIVE_PERCENTAGE,
        DIFFERENCE
    }

    public String id;

    public Function function;
    @Nullable
    public String customFunction;

    /**
     * Defaults to NORMAL on dimension 0 unless set.
     */
    public ComputeMode computeMode = ComputeMode.NORMAL;
    public int computeModeDim = 0;

    public double percentile;

    /**
     * Both shorter constructors pass null for whichever of column and type they lack.
     */
    public Aggregation(Function function, String column) {
        this(function, column, null);
    }

    public Aggregation(Function function) {
        this(function, null, null);
    }

    public Aggregation(Function function, String column, AxisDef.Type type) {
        this.function = function;
        this.column = column;
        this.type = type;
    }

    /**
     * Leaves function and column null; only computeMode has a value.
     */
    public Aggregation() {
    }
}
