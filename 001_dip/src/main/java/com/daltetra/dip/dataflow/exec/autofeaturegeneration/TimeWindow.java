/*
 * Immutable time window made of two integer bounds and a unit, used to build a column-name suffix.
 */
package com.daltetra.dip.dataflow.exec.autofeaturegeneration;

public class TimeWindow {
    public final int from;
    public final int to;
    public final WindowUnit windowUnit;

    public enum WindowUnit {
        SECOND("secs"), MINUTE("mins"), HOUR("hours"), DAY("days"), WEEK("weeks"), MONTH("months"), YEAR("years");

        public final String abbreviation;

        WindowUnit(String abbreviation) {
            this.abbreviation = abbreviation;
        }
    }

    public TimeWindow(int from, int to, WindowUnit windowUnit) {
        this.from = from;
        this.to = to;
        this.windowUnit = windowUnit;
    }

    public String getSuffix() {
        // Joins the bounds and the unit abbreviation with underscores. For example, from 0, to 7
        // with DAY gives "_0_7days". A negative bound keeps its sign, as in "_-3_0days".
        return String.format("_%d_%d%s", from, to, windowUnit.abbreviation);
    }
}
