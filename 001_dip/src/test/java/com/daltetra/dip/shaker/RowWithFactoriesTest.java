/*
 * Checks two things. RowWithFactories must hand back the exact row it was built with and reject
 * null for each of its three parts. ChartSampleMetadataRequest must read sampleId and dataSpec
 * from JSON.
 */
package com.daltetra.dip.shaker;

import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRow;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.shaker.model.ChartSampleMetadataRequest;
import com.daltetra.dip.shaker.mrimpl.formats.RowWithFactories;
import com.daltetra.dip.utils.JSON;

import org.junit.jupiter.api.Test;

import static org.junit.jupiter.api.Assertions.*;

class RowWithFactoriesTest {
    /** The holder refuses a missing part; the sample metadata request keeps its sample id. */
    @Test
    void holdersRequireTheirParts() {
        StreamColumnFactory cf = new StreamColumnFactory();
        StreamRowFactory rf = new StreamRowFactory();
        StreamRow row = new StreamRow();
        RowWithFactories rwf = new RowWithFactories(cf, rf, row);
        // assertSame requires the very same instance, not an equal copy.
        assertSame(row, rwf.getRow());
        // Each part is set to null in turn, and each must fail at construction with a
        // NullPointerException.
        assertThrows(NullPointerException.class, () -> new RowWithFactories(null, rf, row));
        assertThrows(NullPointerException.class, () -> new RowWithFactories(cf, null, row));
        assertThrows(NullPointerException.class, () -> new RowWithFactories(cf, rf, null));

        // An empty JSON object for dataSpec must still give a non-null dataSpec.
        ChartSampleMetadataRequest req = JSON.parse("{\"sampleId\":\"s1\",\"dataSpec\":{}}", ChartSampleMetadataRequest.class);
        assertEquals("s1", req.sampleId);
        assertNotNull(req.dataSpec);
    }
}
