/*
 * Checks CpuQuantity's millicpu conversion limits and StringBlock's offsets and debug appends.
 */
package com.daltetra.dip.containers.exec.kubernetes;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import com.daltetra.dip.io.StringBlock;

import org.junit.jupiter.api.Test;

class CpuQuantityTest {
    /** Millicpus, truncated, bounded by Integer.MAX_VALUE. */
    @Test
    void millicpus() {
        assertEquals(1500, new CpuQuantity("1.5").getAsMilli());
        // 0.0005 cpu is 0.5 millicpu, truncated to 0.
        assertEquals(0, new CpuQuantity("0.0005").getAsMilli());
        assertEquals(500, new CpuQuantity("500m").getAsMilli());
        assertEquals(Integer.MAX_VALUE, new CpuQuantity("2147483.647").getAsMilli());
        // One millicpu above Integer.MAX_VALUE is expected to throw IndexOutOfBoundsException.
        assertThrows(IndexOutOfBoundsException.class, () -> new CpuQuantity("2147483.648").getAsMilli());
    }

    /** Offsets are running totals of the appended lengths. */
    @Test
    void stringBlock() {
        StringBlock b = new StringBlock(2);
        b.append(3);
        b.append(5);
        assertEquals(0, b.offsets[0]);
        // With lengths 3 then 5, the second entry starts at 0 + 3.
        assertEquals(3, b.offsets[1]);
        StringBlock d = new StringBlock(2);
        d.debugAppend("ab");
        d.debugAppend("cde");
        // Index 1 is the second appended string.
        assertEquals("cde", d.getSlow(1));
    }
}
