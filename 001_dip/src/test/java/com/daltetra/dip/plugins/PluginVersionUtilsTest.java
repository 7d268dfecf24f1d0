package com.daltetra.dip.plugins;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import org.junit.jupiter.api.Test;

/**
 * Checks that plug-in versions compare part by part as numbers, with missing parts counted as 0
 * and non-numeric parts rejected.
 */
class PluginVersionUtilsTest {
    @Test
    void comparesNumericPartsPaddedWithZeros() {
        // 10 beats 9 as a number, although "1.10" sorts before "1.9" as text.
        assertEquals(1, PluginVersionUtils.comparePluginVersion("1.10", "1.9"));
        assertEquals(0, PluginVersionUtils.comparePluginVersion("1.2", "1.2.0"));
        assertEquals(-1, PluginVersionUtils.comparePluginVersion("1.2.3", "1.3"));
        assertThrows(NumberFormatException.class, () -> PluginVersionUtils.comparePluginVersion("1.0-beta", "1.0"));
    }
}
