/*
 * Checks that the double and long data-list builders fill a fixed-size array in call order with
 * bounds taken from added values only, and that an Aggregation keeps its fields through a JSON
 * round trip.
 */
package com.daltetra.dip.pivot.backend.dss;

import com.daltetra.dip.pivot.backend.dss.ds.DoubleDataListBuilder;
import com.daltetra.dip.pivot.backend.dss.ds.LongDataListBuilder;
import com.daltetra.dip.pivot.backend.model.Aggregation;
import com.daltetra.dip.utils.JSON;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class DataListBuilderTest {
    /** Skipped slots keep 0 and leave min and max alone. */
    @Test
    void buildsListsWithBounds() {
        DoubleDataListBuilder b = new DoubleDataListBuilder(3);
        b.add(2);
        b.addEmptyData();
        b.add(-1);
        DoubleDataList d = b.build();
        assertArrayEquals(new double[]{2, 0, -1}, d.data);
        assertEquals(-1, d.min);
        assertEquals(2, d.max);

        LongDataListBuilder lb = new LongDataListBuilder(2);
        lb.addEmptyData();
        // The array now holds 0 and -7, yet min and max are both -7: the empty slot plays no part
        // in the bounds.
        lb.add(-7);
        LongDataList l = lb.build();
        assertArrayEquals(new long[]{0, -7}, l.data);
        assertEquals(-7, l.min);
        assertEquals(-7, l.max);

        Aggregation a = JSON.parse(JSON.json(new Aggregation(Aggregation.Function.PERCENTILE, "c")), Aggregation.class);
        assertEquals(Aggregation.Function.PERCENTILE, a.function);
        // Only function and column went into the constructor, so NORMAL is the default the parsed
        // object must still carry.
        assertEquals(Aggregation.ComputeMode.NORMAL, a.computeMode);
        assertEquals("c", a.column);
    }
}
