/*
 * Tests the parts of the geo join: the distance filters built by DkuFilterFactory and the bounds
 * they report, GeoJoinProcessor reshaping rows, the keys of pre-filtered datasets, and how
 * GeoJoinInputsHelper indexes the join parameters. The distance filters are evaluated on maps
 * holding a geom value against a literal geometry. The tests pin where geodesic distance decides
 * and where points well inside or outside answer directly. They also show that the unit argument
 * is ignored and that a missing geometry fails both filters. One test shares filter objects across
 * four threads and expects every thread to get correct answers.
 */
package com.daltetra.dip.dataflow.exec.geojoin;

import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.dataflow.exec.filter.FilterDesc;
import com.daltetra.dip.dataflow.exec.joinlike.ColumnDesc;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.ProcessorOutput;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.util.DatasetLocUtils.DatasetLoc;
import org.geotools.filter.visitor.ExtractBoundsFilterVisitor;
import org.geotools.geometry.jts.ReferencedEnvelope;
import org.junit.jupiter.api.Test;
import org.locationtech.jts.geom.Geometry;
import org.locationtech.jts.io.WKTReader;
import org.opengis.filter.Filter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import static org.junit.jupiter.api.Assertions.*;

class GeoJoinTest {
    private final DkuFilterFactory ff = new DkuFilterFactory();
    private final ColumnFactory cf = new StreamColumnFactory();

    private static Geometry wkt(String s) throws Exception {
        return new WKTReader().read(s);
    }

    /** The filter between the row's "geom" and a literal geometry, as a join builds it. */
    private boolean within(String literal, double meters, String point) throws Exception {
        // The distance is in metres; the unit string is passed but, as a later test shows, not
        // read.
        return ff.dwithin(ff.property("geom"), ff.literal(wkt(literal)), meters, "m").evaluate(Map.of("geom", wkt(point)));
    }

    /**
     * Same as within but for the beyond filter; whenever a geometry is present, the tests expect
     * the opposite answer to within at the same distance.
     */
    private boolean beyond(String literal, double meters, String point) throws Exception {
        return ff.beyond(ff.property("geom"), ff.literal(wkt(literal)), meters, "m").evaluate(Map.of("geom", wkt(point)));
    }

    @Test
    void geodesicDistanceDecidesAtOneDegreeOfEquator() throws Exception {
        // POINT(0 0) to POINT(1 0) is 111 319.49 m on WGS84
        assertTrue(within("POINT(1 0)", 111320, "POINT(0 0)"));
        // 111 319 m falls just short of the 111 319.49 m distance, so a one-metre step flips both
        // filters; the cut-off has to follow the geodesic to under a metre.
        assertFalse(within("POINT(1 0)", 111319, "POINT(0 0)"));
        assertFalse(beyond("POINT(1 0)", 111320, "POINT(0 0)"));
        assertTrue(beyond("POINT(1 0)", 111319, "POINT(0 0)"));
        // across the ±180° meridian: 21 204.7 m apart
        assertTrue(within("POINT(179.9 -17.8)", 25000, "POINT(-179.9 -17.8)"));
        // 20 000 m is below the 21 204.7 m between the points, while their raw longitude
        // difference is 359.8 degrees; passing shows the wrap across the meridian is taken into
        // account.
        assertFalse(within("POINT(179.9 -17.8)", 20000, "POINT(-179.9 -17.8)"));
        // The literal and the row geometry are swapped compared with the within cases, so the
        // order of the two points does not change the result.
        assertFalse(beyond("POINT(-179.9 -17.8)", 25000, "POINT(179.9 -17.8)"));
        assertTrue(beyond("POINT(-179.9 -17.8)", 20000, "POINT(179.9 -17.8)"));
    }

    @Test
    void geodesicFiltersGiveEachThreadItsOwnDistance() throws Exception {
        // 1° of the equator (111 319.49 m) within 111 320 m; 2° (222 638.98 m) beyond 222 638 m: both need the geodesic
        Map<String, Object> origin = Map.of("geom", wkt("POINT(0 0)"));
        // Pair 0 tests POINT(1 0) at 111 320 m, which the origin is within; pair 1 tests POINT(2
        // 0) at 222 638 m, which the origin is beyond, because 222 638.98 m exceeds it.
        Filter[][] pairs = {
                {ff.dwithin(ff.property("geom"), ff.literal(wkt("POINT(1 0)")), 111320, "m"), ff.beyond(ff.property("geom"), ff.literal(wkt("POINT(1 0)")), 111320, "m")},
                {ff.dwithin(ff.property("geom"), ff.literal(wkt("POINT(2 0)")), 222638, "m"), ff.beyond(ff.property("geom"), ff.literal(wkt("POINT(2 0)")), 222638, "m")}};
        ExecutorService pool = Executors.newFixedThreadPool(4);
        try {
            List<Future<Integer>> wrong = new ArrayList<>();
            // Even threads use pair 0 and expect within to be true; odd threads use pair 1 and
            // expect false. Two threads share each filter object while the two pairs need
            // different distances at the same moment.
            for (int t = 0; t < 4; t++) {
                Filter[] pair = pairs[t % 2];
                boolean within = t % 2 == 0;
                wrong.add(pool.submit(() -> {
                    int n = 0;
                    for (int i = 0; i < 500000; i++) {
                        // Counts wrong answers: dwithin must equal the expected flag and beyond
                        // must be its opposite, so any state mixed up between threads gives a
                        // nonzero count over 500 000 rounds.
                        n += (pair[0].evaluate(origin) != within ? 1 : 0) + (pair[1].evaluate(origin) == within ? 1 : 0);
                    }
                    return n;
                }));
            }
            for (Future<Integer> f : wrong) {
                // f.get rethrows an exception from a task, so a crash fails the test as well as a
                // wrong count.
                assertEquals(0, f.get());
            }
        } finally {
            // Shut down in finally so the pool's threads end even when an assertion fails.
            pool.shutdown();
        }
    }

    @Test
    void planarShortcutsUnitsAndMissingGeometry() throws Exception {
        // well inside / well outside the degree bounds
        assertTrue(within("POINT(1 0)", 111320, "POINT(0.5 0)"));
        // POINT(4 0) is three degrees from POINT(1 0), far past 111 320 m, so beyond holds and
        // within does not.
        assertTrue(beyond("POINT(1 0)", 111320, "POINT(4 0)"));
        assertFalse(within("POINT(1 0)", 111320, "POINT(4 0)"));
        // at 80°N five degrees of longitude are about 97 km: still within 100 km
        assertTrue(within("POINT(0 80)", 100000, "POINT(5 80)"));
        assertFalse(beyond("POINT(0 80)", 100000, "POINT(5 80)"));
        // units are not read: the distance is always metres
        assertTrue(ff.dwithin(ff.property("geom"), ff.literal(wkt("POINT(1 0)")), 111320, "km").evaluate(Map.of("geom", wkt("POINT(0 0)"))));
        // a row without a geometry matches neither
        Filter w = ff.dwithin(ff.property("geom"), ff.literal(wkt("POINT(1 0)")), 111320, "m");
        Filter b = ff.beyond(ff.property("geom"), ff.literal(wkt("POINT(1 0)")), 111320, "m");
        // Map.of() has no geom entry; both filters return false, so beyond is not simply the
        // negation of within.
        assertFalse(w.evaluate(Map.of()));
        assertFalse(b.evaluate(Map.of()));
    }

    @Test
    void boundsVisitorGetsLiteralEnvelopeExpandedByMaxDegrees() throws Exception {
        // The bounds are the literal POINT(1 0) widened by 1.006902 degrees on every side, giving
        // x from -0.006902 to 2.006902 and y from -1.006902 to 1.006902.
        Object bounds = ff.dwithin(ff.property("geom"), ff.literal(wkt("POINT(1 0)")), 111320, "m")
                .accept(new ExtractBoundsFilterVisitor(), null);
        ReferencedEnvelope env = (ReferencedEnvelope) bounds;
        assertEquals(-0.006902, env.getMinX(), 1e-6);
        assertEquals(2.006902, env.getMaxX(), 1e-6);
        assertEquals(-1.006902, env.getMinY(), 1e-6);
        assertEquals(1.006902, env.getMaxY(), 1e-6);
    }

    /**
     * Builds schema columns from names alone, with null as the second constructor argument.
     */
    private static List<SchemaColumn> cols(String... names) {
        List<SchemaColumn> l = new ArrayList<>();
        for (String n : names) {
            l.add(new SchemaColumn(n, null));
        }
        return l;
    }

    /** Runs one row (a=1, b=2, c=3) through the processor and returns what reaches downstream. */
    private Row reshape(List<SchemaColumn> outputs, List<Integer> indexes) throws Exception {
        StreamRowFactory rf = new StreamRowFactory();
        List<Row> out = new ArrayList<>();
        // Collects emitted rows; the other callbacks do nothing, since the test pushes one row and
        // signals no end.
        ProcessorOutput downstream = new ProcessorOutput() {
            public void emitRow(Row row) { out.add(row); }
            public void lastRowEmitted() { }
            public void cancel() { }
            public void setMaxMemoryUsed(long size) { }
        };
        // The input columns are a, b and c; outputs and indexes decide which input value each
        // output column gets.
        GeoJoinProcessor p = new GeoJoinProcessor(downstream, cols("a", "b", "c"), cf, outputs, indexes, rf);
        Row in = rf.row();
        in.put(cf.column("a"), "1");
        in.put(cf.column("b"), "2");
        in.put(cf.column("c"), "3");
        p.emitRow(in);
        assertEquals(1, out.size());
        return out.get(0);
    }

    @Test
    void processorMapsOutputsThroughIndexes() throws Exception {
        // Output i takes input column indexes[i]: x takes index 2 (c = 3) and y index 0 (a = 1).
        // Input names that are not output columns, like a, are absent from the result.
        Row r = reshape(cols("x", "y"), List.of(2, 0));
        assertEquals("3", r.get(cf.column("x")));
        assertEquals("1", r.get(cf.column("y")));
        assertNull(r.get(cf.column("a")));
    }

    @Test
    void processorReadsUnindexedOutputsByNameAndLeavesBadIndexesNull() throws Exception {
        // x has index 7, past the three input columns, so it stays null; b has no index entry and
        // is read from the input column of the same name, giving 2.
        Row r = reshape(cols("x", "b"), List.of(7));
        assertNull(r.get(cf.column("x")));
        assertEquals("2", r.get(cf.column("b")));
    }

    private static FilterDesc filter(boolean enabled, boolean distinct, String expression) {
        FilterDesc f = new FilterDesc();
        f.enabled = enabled;
        f.distinct = distinct;
        f.expression = expression;
        return f;
    }

    @Test
    void preFilterKeysMatchOnLocationDistinctAndGrel() throws Exception {
        DatasetLoc a = new DatasetLoc("P", "a");
        // Keys built from equal but separate DatasetLoc and FilterDesc objects must be equal and
        // hash alike, so equality compares contents rather than identity.
        DatasetPreFilterKey k = new DatasetPreFilterKey(a, filter(true, false, "x > 1"));
        DatasetPreFilterKey same = new DatasetPreFilterKey(new DatasetLoc("P", "a"), filter(true, false, "x > 1"));
        assertEquals(k, same);
        assertEquals(k.hashCode(), same.hashCode());
        // Changing the dataset name, the expression or the distinct flag each breaks equality.
        assertNotEquals(k, new DatasetPreFilterKey(new DatasetLoc("P", "b"), filter(true, false, "x > 1")));
        assertNotEquals(k, new DatasetPreFilterKey(a, filter(true, false, "x > 2")));
        assertNotEquals(k, new DatasetPreFilterKey(a, filter(true, true, "x > 1")));
        // a disabled filter is no filter, unless it asks for distinct rows
        assertEquals(new DatasetPreFilterKey(a, null), new DatasetPreFilterKey(a, filter(false, false, "x > 1")));
        assertNotEquals(new DatasetPreFilterKey(a, null), new DatasetPreFilterKey(a, filter(false, true, "x > 1")));
    }

    private static ColumnDesc col(String name, int table) {
        ColumnDesc c = new ColumnDesc();
        c.name = name;
        c.table = table;
        return c;
    }

    /**
     * Builds a join of table t1 to table t2 with a single condition pairing column c1 of t1 with
     * c2 of t2.
     */
    private static GeoJoinRecipePayloadParams.JoinDesc join(int t1, String c1, int t2, String c2) {
        GeoJoinRecipePayloadParams.JoinDesc j = new GeoJoinRecipePayloadParams.JoinDesc();
        j.table1 = t1;
        j.table2 = t2;
        GeoJoinRecipePayloadParams.MatchingCondition c = new GeoJoinRecipePayloadParams.MatchingCondition();
        c.column1 = col(c1, t1);
        c.column2 = col(c2, t2);
        j.on.add(c);
        return j;
    }

    @Test
    void inputsHelperIndexesJoinsByTable2AndGroupsOutputColumns() {
        GeoJoinRecipePayloadParams p = new GeoJoinRecipePayloadParams();
        GeoJoinRecipePayloadParams.JoinDesc first = join(0, "g", 1, "h");
        // Both joins have table2 = 1. The later one is the entry kept in joinMatrix, yet the join
        // columns of table 1 gather h and h2 from both.
        GeoJoinRecipePayloadParams.JoinDesc second = join(2, "k", 1, "h2");
        p.joins.addAll(List.of(first, second));
        // Selected columns carry their table index, and outputColumnNames groups by it: table 0
        // gives id and g, table 1 gives none, and name belongs to table 2.
        p.getSelectedColumns().addAll(List.of(col("id", 0), col("g", 0), col("name", 2)));
        GeoJoinInputsHelper h = new GeoJoinInputsHelper(p);
        assertSame(second, h.joinMatrix.get(1));
        assertEquals(Set.of("h", "h2"), h.joinColumnsPerVirtualInput.get(1));
        assertEquals(Set.of("id", "g"), h.outputColumnNames(0));
        assertEquals(Set.of(), h.outputColumnNames(1));
    }
}
