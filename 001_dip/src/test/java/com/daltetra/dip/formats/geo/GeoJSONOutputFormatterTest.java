/*
 * Feeds rows through GeoJSONOutputFormatter (schema, warnings context, header, one format call per
 * row, footer) into a byte buffer, then reads the output back as JSON. The tests cover rows
 * dropped for blank or invalid geometry and the warning that comes with an invalid one. They also
 * cover JSON typing of numeric properties, a GEOPOINT geometry column and the refusal of a schema
 * with no geo column.
 */
package com.daltetra.dip.formats.geo;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.warnings.WarningsContext;
import org.json.JSONObject;
import org.junit.jupiter.api.Test;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.List;

import static org.junit.jupiter.api.Assertions.*;

class GeoJSONOutputFormatterTest {
    /**
     * Values map to schema columns by position, so a row array shorter than the schema leaves the
     * remaining columns unset.
     */
    private static String write(Schema schema, WarningsContext wc, String[]... rows) throws Exception {
        GeoJSONOutputFormatter f = new GeoJSONOutputFormatter();
        f.setOutputSchema(schema);
        f.setWarningsContext(wc);
        StreamColumnFactory cf = new StreamColumnFactory();
        ByteArrayOutputStream os = new ByteArrayOutputStream();
        f.header(cf, os);
        for (String[] values : rows) {
            Row row = new StreamRowFactory().row();
            for (int i = 0; i < values.length; i++) {
                row.put(cf.column(schema.getColumns().get(i).getName()), values[i]);
            }
            f.format(row, cf, os);
        }
        f.footer(cf, os);
        return os.toString(StandardCharsets.UTF_8);
    }

    @Test
    void featureCollectionSkipsBlankGeometryAndWarnsOnBadGeopoint() throws Exception {
        Schema schema = new Schema();
        schema.addColumn("name", Type.STRING);
        schema.addColumn("n", Type.INT);
        schema.addColumn("big", Type.BIGINT);
        schema.addColumn("g", Type.GEOMETRY);
        WarningsContext wc = new WarningsContext();
        // Row b has empty geometry and is left out with no warning. Row c has unparsable geometry
        // and is left out with one warning. Only row a remains in the output.
        String out = write(schema, wc,
                new String[]{"a", "3", "3000000000", "POINT(1 2)"},
                new String[]{"b", "", "", ""},
                new String[]{"c", "4", "", "not a point"});

        JSONObject expected = new JSONObject("{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\","
                + "\"geometry\":{\"type\":\"Point\",\"coordinates\":[1,2]},\"properties\":{\"name\":\"a\",\"n\":3,\"big\":3000000000}}]}");
        // similar compares content regardless of key order, while the startsWith check pins the
        // literal order of the first keys.
        assertTrue(expected.similar(new JSONObject(out)), out);
        assertTrue(out.startsWith("{\"type\":\"FeatureCollection\",\"features\":[{\"type\":\"Feature\""), out);
        // a BIGINT beyond int range stays a JSON number
        assertTrue(out.contains("\"big\":3000000000"), out);
        assertEquals(List.of("Unable to write row (invalid geopoint:not a point)"),
                wc.getMessages(WarningsContext.WarningType.OUTPUT_DATA_BAD_TYPE));
    }

    @Test
    void geopointFallbackAndUnparsablePropertyKeptAsString() throws Exception {
        Schema schema = new Schema();
        schema.addColumn("n", Type.INT);
        schema.addColumn("p", Type.GEOPOINT);
        // "x1" cannot be read as an INT and stays a string property. For the GEOPOINT text
        // "48.5,2.25", the first coordinate checked is 2.25, the second number in the text.
        String out = write(schema, new WarningsContext(), new String[]{"x1", "48.5,2.25"});
        JSONObject feature = new JSONObject(out).getJSONArray("features").getJSONObject(0);
        assertEquals("x1", feature.getJSONObject("properties").get("n"));
        assertEquals(2.25, feature.getJSONObject("geometry").getJSONArray("coordinates").getDouble(0));
    }

    @Test
    void schemaWithoutGeoColumnIsRefused() {
        Schema schema = new Schema();
        schema.addColumn("name", Type.STRING);
        IllegalArgumentException e = assertThrows(IllegalArgumentException.class,
                () -> write(schema, new WarningsContext()));
        assertEquals("No geo column in dataset", e.getMessage());
    }
}
