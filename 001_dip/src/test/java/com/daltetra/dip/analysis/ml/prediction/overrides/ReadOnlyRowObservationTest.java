/*
 * Checks that a row view wrapped around a RawObservation answers reads from the observation's
 * value map and throws an Error for every write or row-state call. Separate column objects made
 * with the same name find the same value.
 */
package com.daltetra.dip.analysis.ml.prediction.overrides;

import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.scoring.util.RawObservation;
import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class ReadOnlyRowObservationTest {

    @Test
    void readsOnly() {
        Map<String, Object> values = new HashMap<>();
        values.put("a", 1.5);
        values.put("n", null);
        ReadOnlyRowObservation row = new ReadOnlyRowObservation(new RawObservation(values));
        ColumnFactory cf = new StreamColumnFactory();
        // The double 1.5 reads back as the string "1.5" through get, and as the number through
        // getAsDoubleOrNaN; a missing key gives NaN and null.
        assertEquals("1.5", row.get(cf.column("a")));
        assertEquals(1.5, row.getAsDoubleOrNaN(cf.column("a")));
        assertTrue(Double.isNaN(row.getAsDoubleOrNaN(cf.column("b"))));
        assertNull(row.get(cf.column("b")));
        assertEquals("d", row.get(cf.column("b"), "d"));
        // The default applies only to an absent key: "n" is present with a null value, so null
        // comes back rather than "d", and empty() is true for it.
        assertNull(row.get(cf.column("n"), "d"));
        assertTrue(row.empty(cf.column("n")));
        // Writes and row-context queries fail with an Error, not an exception, so assertThrows
        // needs Error.class.
        assertThrows(Error.class, () -> row.put(cf.column("a"), "2"));
        assertThrows(Error.class, () -> row.with(cf, "a", "2"));
        assertThrows(Error.class, row::isDeleted);
        assertThrows(Error.class, row::getRowContext);
    }
}
