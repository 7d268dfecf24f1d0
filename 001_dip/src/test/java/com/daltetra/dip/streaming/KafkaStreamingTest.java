/*
 * Tests the Kafka endpoint in two parts. The first checks KafkaFormatsFactory's JSON format in
 * both directions, plus its rules for blank, unknown and avro formats. The second starts a
 * single-node KRaft broker in-process and produces two timestamped records to it. It reads them
 * back through KafkaSimplePusher, first from the start and then from the offsets a first pusher
 * reported. The broker is formatted before startup, and it is always shut down in finally.
 */
package com.daltetra.dip.streaming;

import static org.junit.jupiter.api.Assertions.*;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.*;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimplePusherFactory;
import com.daltetra.dip.streaming.endpoints.kafka.*;
import com.daltetra.dip.utils.NotImplementedException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.*;
import kafka.server.KafkaConfig;
import kafka.server.KafkaRaftServer;
import org.apache.kafka.clients.producer.*;
import org.apache.kafka.common.Uuid;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.kafka.common.utils.Time;
import org.apache.kafka.metadata.storage.Formatter;
import org.apache.kafka.server.common.MetadataVersion;
import org.junit.jupiter.api.Test;

class KafkaStreamingTest {

    /** The JSON format both ways, and the factory's type rules. */
    @Test
    void jsonFormat() {
        var cf = new StreamColumnFactory();
        // columnNames lists a and x, but the schema holds only a. This split drives the assertions
        // below.
        var params = JsonParser.parseString("{\"columnNames\":[\"a\",\"x\"]}").getAsJsonObject();
        var schema = new Schema();
        schema.addColumn("a", Type.INT);
        var d = KafkaFormatsFactory.getDeserializer("json", params);
        d.init(cf, new StreamRowFactory(), schema);
        var row = new StreamRowFactory().row();
        // The number 1 is stored as "1" and the array [2] as its JSON text "[2]". b is not among
        // the listed columns, so it stays null.
        d.deserialize("{\"a\":1,\"b\":\"x\",\"x\":[2]}", row);
        assertEquals("1", row.get(cf.column("a")));
        assertEquals("[2]", row.get(cf.column("x")));
        assertNull(row.get(cf.column("b")));
        // getSchemaColumns keeps only the schema's columns, giving [a]. columnNamesForSchema adds
        // the other listed names, giving [a, x].
        assertEquals(List.of("a"), d.getSchemaColumns(schema).stream().map(c -> c.name).toList());
        assertEquals(List.of("a", "x"), d.columnNamesForSchema(schema));
        assertThrows(NotImplementedException.class, () -> d.fetchSchema(null, "t", false));

        // b joins the schema before the serializer is created, so the serializer writes it.
        schema.addColumn("b", Type.STRING);
        var s = KafkaFormatsFactory.getSerializer("json", new JsonObject());
        s.init(cf, schema);
        row.put(cf.column("b"), "x");
        // a is written as the number 1 because its type is INT, and b is written as a string. x is
        // left out because it is not in the schema, even though the row holds it.
        assertEquals("{\"a\":1,\"b\":\"x\"}", s.serialize(row));

        // A blank format name gives null, while an unknown name such as "xml" throws an Error.
        assertNull(KafkaFormatsFactory.getDeserializer(" ", null));
        assertThrows(Error.class, () -> KafkaFormatsFactory.getSerializer("xml", null));
        // avro without a schemaRegistryUrl fails only at init, and the message mentions the schema
        // registry.
        var avro = assertThrows(Error.class, () -> KafkaFormatsFactory.getDeserializer("avro", null).init(cf, null, schema));
        assertTrue(avro.getMessage().contains("schema registry"));
        var avroParams = JsonParser.parseString("{\"schemaRegistryUrl\":\"registry\"}").getAsJsonObject();
        assertEquals("registry", KafkaFormatsFactory.getParamsAs("avro", avroParams, AvroKafkaFormat.AvroKafkaFormatParams.class).schemaRegistryUrl);
    }

    /** Through a broker: rows with record timestamps, offsets as state, replay from them. */
    @Test
    void pushAndReplay() throws Exception {
        // The broker listener and the controller listener each need their own port.
        int port = freePort(), controllerPort = freePort();
        var dir = Files.createTempDirectory("kafka").toString();
        // KRaft storage has to be formatted with a node id and a cluster id before the server can
        // start.
        new Formatter().setNodeId(1).setClusterId(Uuid.randomUuid().toString()).setDirectories(List.of(dir))
                .setMetadataLogDirectory(dir).setControllerListenerName("CONTROLLER")
                .setReleaseVersion(MetadataVersion.latestProduction()).setPrintStream(System.out).run();
        // Broker and controller run in one node. The internal topics are set to a replication
        // factor of 1, because the cluster has only one broker.
        var kafka = new KafkaRaftServer(new KafkaConfig(Map.of("process.roles", "broker,controller",
                "node.id", "1", "log.dirs", dir, "controller.listener.names", "CONTROLLER",
                "listeners", "PLAINTEXT://127.0.0.1:" + port + ",CONTROLLER://127.0.0.1:" + controllerPort,
                "controller.quorum.voters", "1@127.0.0.1:" + controllerPort,
                "offsets.topic.replication.factor", "1", "transaction.state.log.replication.factor", "1")), Time.SYSTEM);
        kafka.startup();
        var bootstrap = "127.0.0.1:" + port;
        try {
            try (var producer = new KafkaProducer<String, String>(Map.of("bootstrap.servers", bootstrap),
                    new StringSerializer(), new StringSerializer())) {
                // Both records go to partition 0, with timestamps 1000 and 2000. get() waits for
                // the broker's acknowledgement, so both records exist before any reading starts.
                producer.send(new ProducerRecord<>("ticks", 0, 1000L, null, "{\"a\":1,\"b\":\"x\"}")).get();
                producer.send(new ProducerRecord<>("ticks", 0, 2000L, null, "{\"a\":2}")).get();
            }
            var params = new KafkaStreamingEndpointParams();
            params.bootstrapServers = bootstrap;
            params.topic = "ticks";
            var p = (KafkaSimplePusher) new StreamingEndpointSimplePusherFactory()
                    .build(null, StreamingPushersTest.endpoint("kafka", params), false);
            var states = new ArrayList<String>();
            // One row is taken, and its timestamp comes from the record. The state recorded for
            // partition 0 is 1 after reading the record at offset 0.
            assertEquals(List.of("t1000 a=1 b=x"), StreamingPushersTest.pushRows(p, 1, states));
            assertEquals(List.of("{\"recordedOffsets\":{\"0\":1}}"), states);

            var offsets = p.getCurrentOffsets();
            var replay = (KafkaSimplePusher) new StreamingEndpointSimplePusherFactory()
                    .build(null, StreamingPushersTest.endpoint("kafka", params), false);
            // Seeking a new pusher to the saved offsets makes it start at the second record,
            // t2000.
            replay.seekTo(offsets);
            assertEquals(List.of("t2000 a=2"), StreamingPushersTest.pushRows(replay, 1, states));
            // After reading the second record, the replay's offsets must compare as later than the
            // saved ones.
            assertTrue(replay.compareOffsets(replay.getCurrentOffsets(), offsets) > 0);
        } finally {
            // awaitShutdown blocks until the broker has stopped, so the test does not end while
            // the broker is still running.
            kafka.shutdown();
            kafka.awaitShutdown();
        }
    }

    /**
     * Binding to port 0 lets the system pick a free port. The socket is closed before the port is
     * returned to the caller.
     */
    private static int freePort() throws Exception {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }
}
