package com.daltetra.dip.pivot.backend.dss.facets;

import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.io.LinoReader;

import java.io.IOException;

/**
 * A chart filter, applied to one row or to a block of a columnar sample, where it clears the
 * flags of the records it drops.
 */
public interface AxisFilter {
    boolean filter(Row row);

    void filter(LinoReader r, int blockIdx, boolean[] ret) throws IOException;
}
