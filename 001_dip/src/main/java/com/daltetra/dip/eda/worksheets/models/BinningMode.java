package com.daltetra.dip.eda.worksheets.models;

/** How a numerical histogram places its bins. */
public enum BinningMode {
    /** nbBins bins of equal width between the minimum and the maximum. */
    AUTO,
    /** The given custom boundaries. */
    CUSTOM
}
