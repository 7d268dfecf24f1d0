package com.daltetra.dip.pivot.backend.dss;

import com.daltetra.dip.io.LinoReader;
import com.daltetra.dip.pivot.backend.model.AxisElt;

import java.io.IOException;
import java.util.List;

/**
 * Bins the records of a columnar sample along one chart axis: observe every block first, then
 * read the bins of the same blocks in the same order.
 */
public interface LinoAxisHandler {
    void observe(LinoReader reader, int blockIdx, boolean[] filters) throws IOException;

    int getNbBins();

    void getBins(LinoReader reader, int blockIdx, int[] ret, boolean[] filters) throws IOException;

    List<AxisElt> getAxisElts();
}
