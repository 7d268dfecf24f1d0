package com.daltetra.dip.datalayer.utils;

import com.daltetra.dip.datalayer.sort.SpilledRows;

import java.util.Map;

/** A spilled batch and, for each row number in it, the offset of its record in the spill file. */
public class SpilledRowsWithPositions {
    public final SpilledRows spilledRows;
    public final Map<Long, Long> positions;

    public SpilledRowsWithPositions(SpilledRows spilledRows, Map<Long, Long> positions) {
        this.spilledRows = spilledRows;
        this.positions = positions;
    }
}
