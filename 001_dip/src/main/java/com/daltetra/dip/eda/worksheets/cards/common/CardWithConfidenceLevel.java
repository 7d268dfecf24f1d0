package com.daltetra.dip.eda.worksheets.cards.common;

/** Cards that show statistics at a confidence level (e.g. 0.95). */
public interface CardWithConfidenceLevel {
    void setConfidenceLevel(double value);
}
