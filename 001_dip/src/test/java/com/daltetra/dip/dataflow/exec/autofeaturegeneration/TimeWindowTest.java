/*
 * Checks that TimeWindow.getSuffix renders start, end and unit as _start_endunit, with the unit in
 * lower-case plural; for example, 0, 7, DAY gives _0_7days.
 */
package com.daltetra.dip.dataflow.exec.autofeaturegeneration;

import static org.junit.jupiter.api.Assertions.assertEquals;

import org.junit.jupiter.api.Test;

/** The suffix of generated feature names. */
class TimeWindowTest {
    @Test
    void suffix() {
        assertEquals("_0_7days", new TimeWindow(0, 7, TimeWindow.WindowUnit.DAY).getSuffix());
        assertEquals("_1_3hours", new TimeWindow(1, 3, TimeWindow.WindowUnit.HOUR).getSuffix());
    }
}
