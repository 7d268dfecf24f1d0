/*
 * Checks the StreamingEndpoint model. An endpoint is created through the registry from a proto,
 * and its typed params are read and changed in place, then read back through a JSON round trip. It
 * also covers timestamped stream rows and how KafkaSimplePusher orders offsets, including the BOS
 * and EOS markers.
 */
package com.daltetra.dip.streaming;

import static org.junit.jupiter.api.Assertions.*;

import com.daltetra.dip.streaming.endpoints.StreamRowWithTimestampFactory;
import com.daltetra.dip.streaming.endpoints.RowWithTimestamp;
import com.daltetra.dip.streaming.endpoints.Replayable;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointService.StreamingEndpointProto;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointsRegistry;
import com.daltetra.dip.streaming.endpoints.kafka.KafkaSimplePusher;
import com.daltetra.dip.streaming.endpoints.kafka.KafkaStreamingEndpointParams;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.daltetra.dip.streaming.endpoints.sqs.SQSStreamingEndpointParams;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonParser;

import org.junit.jupiter.api.Test;

class StreamingEndpointModelTest {

    /** Create from a proto, typed params, and params read back from JSON by the endpoint type. */
    @Test
    void createAndParams() throws Exception {
        var proto = new StreamingEndpointProto();
        proto.type = "kafka";
        proto.id = "ticks";
        // The registry entry for "kafka" copies the type and id from the proto. The proto sets no
        // project key, so that stays null.
        var se = StreamingEndpointsRegistry.getMeta("kafka").create(proto);
        assertEquals("kafka", se.getSubtype());
        assertEquals("ticks", se.getId());
        assertNull(se.getProjectKey());
        // The params are KafkaStreamingEndpointParams, so asking for the SQS class fails with a
        // cast error.
        assertThrows(ClassCastException.class, () -> se.getParamsAs(SQSStreamingEndpointParams.class));

        // getParamsAs returns the endpoint's own params object, so setting topic here changes the
        // endpoint and shows up in its JSON.
        se.getParamsAs(KafkaStreamingEndpointParams.class).topic = "t1";
        var json = JSON.json(se);
        assertFalse(json.contains("ticks"), json); // id is FileTransient
        // Parsing restores params of the Kafka class from the endpoint type, and the topic t1
        // survives the round trip.
        var back = JSON.parse(json, StreamingEndpoint.class);
        assertEquals("t1", back.getParamsAs(KafkaStreamingEndpointParams.class).topic);
        // An unknown type gives null rather than throwing.
        assertNull(StreamingEndpointsRegistry.getMeta("nope"));
    }

    /** Timestamped stream rows, and the order of replay offsets. */
    @Test
    void timestampedRowsAndOffsets() {
        // A new row's timestamp starts at 0.
        var row = (RowWithTimestamp) new StreamRowWithTimestampFactory().row();
        assertEquals(0, row.getTimestamp());
        row.putTimestamp(1234);
        assertEquals(1234, row.getTimestamp());

        // A pusher that has read nothing reports empty offsets.
        var p = new KafkaSimplePusher(null, new KafkaStreamingEndpointParams());
        assertEquals("{}", p.getCurrentOffsets().toString());
        var a = JsonParser.parseString("{\"0\":3,\"1\":4}");
        var b = JsonParser.parseString("{\"0\":5}");
        // a must compare greater, even though its partition 0 offset, 3, is below b's 5. So
        // partition 0 alone does not decide the order.
        assertTrue(p.compareOffsets(a, b) > 0);
        // BOS sorts before real offsets and EOS after them.
        assertTrue(p.compareOffsets(Replayable.BOS, b) < 0);
        assertTrue(p.compareOffsets(Replayable.EOS, a) > 0);
    }
}
