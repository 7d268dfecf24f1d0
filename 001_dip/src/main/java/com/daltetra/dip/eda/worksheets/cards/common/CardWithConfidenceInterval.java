package com.daltetra.dip.eda.worksheets.cards.common;

/** Cards that can show the confidence interval of a statistic. */
public interface CardWithConfidenceInterval {
    void setShowConfidenceInterval(boolean value);
}
