/*
 * Runs a GeocoderProcessor over rows that hold an address column, then checks three things: the
 * geo_ output columns, how many requests the local GeocodingStandIn server received, and that the
 * output was ended. The run helper builds and wires one processor per call. It drives the
 * processor in the order init, processRow once per address, then postProcess. The test points both
 * API URLs at a server that knows only "Paris". It then runs MAPQUEST twice and BING once against
 * that server.
 */
package com.daltetra.dip.shaker;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.shaker.processors.geo.GeocoderProcessor;
import com.daltetra.stubs.geocoding.GeocodingStandIn;

import org.junit.jupiter.api.Test;

import java.util.Map;

import static org.junit.jupiter.api.Assertions.*;

class GeocoderProcessorTest {
    private static final StreamColumnFactory CF = new StreamColumnFactory();
    private static final StreamRowFactory RF = new StreamRowFactory();

    /**
     * The key "k" is the same one the test passes to GeocodingStandIn, so requests from this
     * processor carry the key that server was built with.
     */
    private static RowsOutput run(GeocoderProcessor.API api, String... addresses) throws Exception {
        GeocoderProcessor.Parameter p = new GeocoderProcessor.Parameter();
        p.inCol = "addr";
        p.prefixOutCol = "geo_";
        p.api = api;
        p.apiKey = "k";
        GeocoderProcessor proc = GeocoderProcessor.META.build(p);
        RowsOutput out = new RowsOutput();
        // The processor gets the shared factories CF and RF, so the output columns it creates,
        // such as geo_lat, can be looked up by the test through CF.column.
        proc.setFactories(CF, RF);
        proc.setProcessorOutput(out);
        proc.init();
        for (String a : addresses) {
            Row r = RF.row();
            r.put(CF.column("addr"), a);
            proc.processRow(r);
        }
        // Rows are read only after postProcess, and the assertion below requires the processor to
        // have called lastRowEmitted by then.
        proc.postProcess();
        assertTrue(out.ended);
        return out;
    }

    /** "Paris" is filled with (48.85, 2.35) in one batch; empty and unknown addresses get nothing; cached ones no call. */
    @Test
    void geocodesThroughTheAPI() throws Exception {
        Column lat = CF.column("geo_lat"), lon = CF.column("geo_lon"), gran = CF.column("geo_granularity");
        try (GeocodingStandIn api = new GeocodingStandIn("k", Map.of("Paris", new double[]{48.85, 2.35}))) {
            // These settings go into the global ApplicationConfigurator params, so they stay in
            // force for all three runs below.
            ApplicationConfigurator.getParams().setParam("dku.geocoder.mapquest.url", api.baseURL());
            ApplicationConfigurator.getParams().setParam("dku.geocoder.bing.url", api.baseURL());

            // Four input rows are expected to cost exactly one request in total.
            RowsOutput out = run(GeocoderProcessor.API.MAPQUEST, "Paris", "", "Nowhere", "Paris");
            assertEquals(1, api.requestCount());
            // Output order differs from input: the empty address comes out first at index 0 and
            // gets no coordinates.
            assertEquals("", out.rows.get(0).get(CF.column("addr")));
            assertNull(out.rows.get(0).get(lat));
            // Indexes 1 and 3 hold the two "Paris" rows, and index 2 holds "Nowhere", which the
            // server does not know.
            for (int i : new int[]{1, 3}) {
                assertEquals("48.85", out.rows.get(i).get(lat));
                assertEquals("2.35", out.rows.get(i).get(lon));
                assertEquals("CITY", out.rows.get(i).get(gran));
            }
            assertNull(out.rows.get(2).get(lat));

            // A fresh processor geocodes "Paris" again, but the request count stays at 1, so
            // cached results outlive one processor instance.
            assertEquals("48.85", run(GeocoderProcessor.API.MAPQUEST, "Paris").rows.get(0).get(lat));
            assertEquals(1, api.requestCount());

            // BING does not reuse the MAPQUEST result: the count rises to 2, and the granularity
            // uses BING's own value "PopulatedPlace" rather than "CITY".
            Row bing = run(GeocoderProcessor.API.BING, "Paris").rows.get(0);
            assertEquals(2, api.requestCount());
            assertEquals("2.35", bing.get(lon));
            assertEquals("PopulatedPlace", bing.get(gran));
        }
    }
}
