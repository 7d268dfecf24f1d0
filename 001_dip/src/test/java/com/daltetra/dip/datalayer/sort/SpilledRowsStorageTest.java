/*
 * Checks that sorted rows spilled to disk by SpilledRowsStorage come back intact from any recorded
 * offset, and that RowsComparator orders rows by column type, direction and null placement. Each
 * test fills the shared schema field before it builds sort specs, because spec looks columns up in
 * that schema. The spill test runs a fixed sequence: wrap rows with handle, sort them, spill them,
 * finish writing, then read back through readers that seek around the file. It ends by closing the
 * storage, which removes the folder it wrote.
 */
package com.daltetra.dip.datalayer.sort;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datalayer.utils.SpilledRowsWithPositions;
import com.daltetra.dip.datasets.Type;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class SpilledRowsStorageTest {
    private final StreamColumnFactory cf = new StreamColumnFactory();
    private final StreamRowFactory rf = new StreamRowFactory();
    private final Schema schema = new Schema();

    /**
     * Builds a two-column row and pairs it with a number that records its input position, so the
     * order after sorting can be checked by number.
     */
    private NumberedRow row(long number, String a, String b) {
        Row r = rf.row();
        r.put(cf.column("a"), a);
        r.put(cf.column("b"), b);
        return new NumberedRow(r, number);
    }

    /**
     * Returns null for a null row so that readers at end of data can be passed straight through;
     * Arrays.asList keeps null cell values, which List.of would reject.
     */
    private List<String> values(Row r) {
        return r == null ? null : Arrays.asList(r.get(cf.column("a")), r.get(cf.column("b")));
    }

    /**
     * Looks the column up in the schema field, so the test must add that column before calling
     * this.
     */
    private Sorter.SortSpec spec(String column, boolean ascending) {
        return new Sorter.SortSpec(schema.getColumn(column), cf.column(column), ascending);
    }

    /**
     * Each row is first wrapped by storage.handle, then sorted on column a, then spilled, so
     * offsets follow sorted order and not input order.
     */
    @Test
    void spillSortedRowsThenReadBackByOffset(@TempDir File tmp) throws Exception {
        schema.addColumn("a", Type.STRING);
        schema.addColumn("b", Type.STRING);
        List<Column> columns = SpilledRowsStorage.factoryColumnsOfSchema(cf, schema);
        Sorter.MergeSortParams params = new Sorter.MergeSortParams();
        params.chunkReadBufferSize = 8; // smaller than a record: every read refills
        File folder = new File(tmp, "sort");
        SpilledRowsStorage storage = new SpilledRowsStorage(folder, columns, params);

        List<NumberedRow> rows = new ArrayList<>();
        for (NumberedRow r : List.of(row(0, "é", "x"), row(1, "ab", null), row(2, "b", ""))) {
            rows.add(new NumberedRow(storage.handle(r.row), r.number));
        }
        // Ascending on a gives "ab" < "b" < "é", because é sorts after every ASCII letter, so the
        // sorted order is rows 1, 2, 0.
        new RowsComparator(List.of(spec("a", true)), RowsComparator.NullsOrdering.AUTO).sort(rows);
        SpilledRowsWithPositions spilled = storage.spillWithPositions(rows);
        storage.doneWriting();

        // This is the first spill into the file, so it starts at offset 0 and holds all three
        // rows.
        assertEquals(3, spilled.spilledRows.rowCount);
        assertEquals(0L, spilled.spilledRows.fileStart);
        // Positions are keyed by row number: row 1 at 0, row 2 at 14 and row 0 at 27. That makes
        // the records 14 bytes ("ab" with a null b) and 13 bytes ("b" with an empty b).
        assertEquals(List.of(0L, 14L, 27L), List.of(spilled.positions.get(1L), spilled.positions.get(2L), spilled.positions.get(0L)));
        byte[] bytes = Files.readAllBytes(new File(folder, "spills").toPath());
        // The first four bytes hold 14, the length of this whole record and so the offset of the
        // next one; the next four hold 2, the byte length of "ab".
        assertArrayEquals(new byte[]{0, 0, 0, 14, 0, 0, 0, 2, 0, 0, 0, 0, 'a', 'b'}, Arrays.copyOf(bytes, 14));
        // The low byte of the third record's big-endian length prefix is 15. "é" takes two UTF-8
        // bytes, and "x" takes one.
        assertEquals(15, bytes[27 + 3]);

        SimpleRowsFileReader reader = storage.newReader(rf, cf);
        // A seek straight to the last record; the next read after it must report end of data with
        // null.
        reader.position(27);
        assertEquals(Arrays.asList("é", "x"), values(reader.next()));
        assertNull(reader.next());
        reader.position(14); // after end of data: the filler must reset the buffer the reader flipped
        assertEquals(Arrays.asList("b", null), values(reader.next())); // "" comes back as null
        reader.position(0);
        assertEquals(Arrays.asList("ab", null), values(reader.next()));
        // After a seek, reading continues in sequence from that point.
        assertEquals(Arrays.asList("b", null), values(reader.next()));

        params.chunkReadBufferSize = 16; // holds a record: a far seek, then a seek back, must not reuse bytes of [0, 16)
        // The new buffer size is set on the same params object the storage was built with, before
        // this second reader is created.
        SimpleRowsFileReader wide = storage.newReader(rf, cf);
        // This first read loads the bytes from offset 0 into the 16-byte buffer.
        assertEquals(Arrays.asList("ab", null), values(wide.next()));
        wide.position(27);
        wide.position(14);
        assertEquals(Arrays.asList("b", null), values(wide.next()));

        // Closing the storage deletes the whole spill folder, not just the file.
        storage.close();
        assertFalse(folder.exists());
    }

    /**
     * All three sorts act in place on the same list, so each one starts from the order the
     * previous one left.
     */
    @Test
    void comparatorOrdersByTypeDirectionAndNullsAndIsStable() {
        schema.addColumn("n", Type.INT);
        schema.addColumn("s", Type.STRING);
        List<NumberedRow> rows = new ArrayList<>();
        // The empty string in the INT column n is treated as a missing value by the comparator.
        String[][] data = {{"10", "x"}, {"9", "y"}, {"", "z"}, {"10", "w"}};
        for (int i = 0; i < data.length; i++) {
            Row r = rf.row();
            r.put(cf.column("n"), data[i][0]);
            r.put(cf.column("s"), data[i][1]);
            rows.add(new NumberedRow(r, i));
        }
        new RowsComparator(List.of(spec("n", true)), RowsComparator.NullsOrdering.AUTO).sort(rows);
        // Numeric order puts 9 before 10, where string order would not. AUTO puts the missing
        // value first when ascending, and rows 0 and 3 tie on 10 and keep their input order.
        assertEquals(List.of(2L, 1L, 0L, 3L), rows.stream().map(r -> r.number).toList());
        new RowsComparator(List.of(spec("n", false)), RowsComparator.NullsOrdering.AUTO).sort(rows);
        // Descending with AUTO moves the missing value last; the tie 0, 3 keeps its order from the
        // previous sort.
        assertEquals(List.of(0L, 3L, 1L, 2L), rows.stream().map(r -> r.number).toList());
        new RowsComparator(List.of(spec("n", false), spec("s", true)), RowsComparator.NullsOrdering.NULLS_FIRST).sort(rows);
        // NULLS_FIRST puts row 2 first. The two rows with 10 then order by s ascending, so row 3
        // ("w") comes before row 0 ("x").
        assertEquals(List.of(2L, 3L, 0L, 1L), rows.stream().map(r -> r.number).toList());
    }
}
