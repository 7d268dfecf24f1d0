/*
 * Base for computations on one series column ordered by a time column.
 */
package com.daltetra.dip.eda.compute.computations.timeseries;

import com.daltetra.dip.eda.compute.computations.Computation;

public abstract class TimeSeriesComputation extends Computation {
    public String timeColumn;
    public String seriesColumn;
}
