package com.daltetra.dip.eda.worksheets.suggester;

import com.daltetra.dip.utils.ImmutableValueObject;

import javax.annotation.Nullable;

/**
 * What the sniffer found out about a column: its number of distinct values, whether all its
 * values are numbers or times, and the normalized entropy of its values (for a categorical
 * column of more than one value, else null).
 */
public class SniffedVariable extends ImmutableValueObject {
    /** Numbers with more distinct values than this are numerical, the others categorical. */
    static final int MAX_NUMERICAL_CATEGORIES = 10;
    static final int VERY_LOW_CARDINALITY = 5;

    public String name;
    public boolean selected;
    public long cardinality;
    public boolean allNumbers;
    public boolean allTimes;
    @Nullable
    public Double entropy;

    public boolean isSelected() {
        return selected;
    }

    public boolean isLikelyNumerical() {
        return allNumbers && cardinality > MAX_NUMERICAL_CATEGORIES;
    }

    /** Times that are not numbers. */
    public boolean isLikelyTime() {
        return allTimes && !allNumbers;
    }

    public boolean isLikelyCategorical() {
        return !isLikelyNumerical() && !isLikelyTime();
    }

    public boolean hasVeryLowCardinality() {
        return cardinality <= VERY_LOW_CARDINALITY;
    }
}
