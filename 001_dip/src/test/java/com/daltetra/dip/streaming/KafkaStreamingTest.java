package com.daltetra.dip.streaming;

import static org.junit.jupiter.api.Assertions.*;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.streamimpl.StreamColumnFactory;
import com.daltetra.dip.datalayer.streamimpl.StreamRowFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.streaming.endpoints.RowWithTimestamp;
import com.daltetra.dip.streaming.endpoints.StreamRowWithTimestampFactory;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimpleConsumer;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimplePusherFactory;
import com.daltetra.dip.streaming.endpoints.kafka.KafkaFormatDeserializer;
import com.daltetra.dip.streaming.endpoints.kafka.KafkaFormatSerializer;
import com.daltetra.dip.streaming.endpoints.kafka.KafkaFormatsFactory;
import com.daltetra.dip.streaming.endpoints.kafka.KafkaSimplePusher;
import com.daltetra.dip.streaming.endpoints.kafka.KafkaStreamingEndpointParams;
import com.daltetra.dip.utils.NotImplementedException;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.kafka.clients.producer.KafkaProducer;
import org.apache.kafka.clients.producer.ProducerRecord;
import org.apache.kafka.common.serialization.StringSerializer;
import org.apache.kafka.common.Uuid;
import org.apache.kafka.common.utils.Time;
import org.apache.kafka.metadata.storage.Formatter;
import org.apache.kafka.server.common.MetadataVersion;
import kafka.server.KafkaConfig;
import kafka.server.KafkaRaftServer;
import org.junit.jupiter.api.Test;

class KafkaStreamingTest {

    /** T3: the JSON format both ways, and the factory's type rules. */
    @Test
    void jsonFormat() {
        StreamColumnFactory cf = new StreamColumnFactory();
        var params = JsonParser.parseString("{\"columnNames\":[\"a\",\"x\"]}").getAsJsonObject();
        Schema schema = new Schema();
        schema.addColumn("a", Type.INT);
        KafkaFormatDeserializer d = KafkaFormatsFactory.getDeserializer("json", params);
        d.init(cf, new StreamRowFactory(), schema);
        Row row = new StreamRowFactory().row();
        d.deserialize("{\"a\":1,\"b\":\"x\",\"x\":[2]}", row);
        assertEquals("1", row.get(cf.column("a")));
        assertEquals("[2]", row.get(cf.column("x")));
        assertNull(row.get(cf.column("b")));
        assertEquals(List.of("a"), d.getSchemaColumns(schema).stream().map(c -> c.name).toList());
        assertEquals(List.of("a", "x"), d.columnNamesForSchema(schema));
        assertThrows(NotImplementedException.class, () -> d.fetchSchema(null, "t", false));

        schema.addColumn("b", Type.STRING);
        KafkaFormatSerializer s = KafkaFormatsFactory.getSerializer("json", new JsonObject());
        s.init(cf, schema);
        row.put(cf.column("b"), "x");
        assertEquals("{\"a\":1,\"b\":\"x\"}", s.serialize(row));
        assertEquals("org.apache.kafka.common.serialization.StringSerializer", s.getKafkaSerializer());

        assertNull(KafkaFormatsFactory.getDeserializer(" ", null));
        assertThrows(Error.class, () -> KafkaFormatsFactory.getSerializer("xml", null));
        Error avro = assertThrows(Error.class, () -> KafkaFormatsFactory.getDeserializer("avro", null).init(cf, null, schema));
        assertTrue(avro.getMessage().contains("schema registry"));
    }

    /** T2 and T5 through a broker: rows with record timestamps, offsets as state, replay from them. */
    @Test
    void pushAndReplay() throws Exception {
        int port = freePort(), controllerPort = freePort();
        String dir = Files.createTempDirectory("kafka").toString();
        new Formatter().setNodeId(1).setClusterId(Uuid.randomUuid().toString()).setDirectories(List.of(dir))
                .setMetadataLogDirectory(dir).setControllerListenerName("CONTROLLER")
                .setReleaseVersion(MetadataVersion.latestProduction()).setPrintStream(System.out).run();
        KafkaRaftServer kafka = new KafkaRaftServer(new KafkaConfig(Map.of("process.roles", "broker,controller",
                "node.id", "1", "log.dirs", dir, "controller.listener.names", "CONTROLLER",
                "listeners", "PLAINTEXT://127.0.0.1:" + port + ",CONTROLLER://127.0.0.1:" + controllerPort,
                "controller.quorum.voters", "1@127.0.0.1:" + controllerPort,
                "offsets.topic.replication.factor", "1", "transaction.state.log.replication.factor", "1")), Time.SYSTEM);
        kafka.startup();
        String bootstrap = "127.0.0.1:" + port;
        try {
            try (var producer = new KafkaProducer<String, String>(Map.of("bootstrap.servers", bootstrap),
                    new StringSerializer(), new StringSerializer())) {
                producer.send(new ProducerRecord<>("ticks", 0, 1000L, null, "{\"a\":1,\"b\":\"x\"}")).get();
                producer.send(new ProducerRecord<>("ticks", 0, 2000L, null, "{\"a\":2}")).get();
            }
            KafkaStreamingEndpointParams params = new KafkaStreamingEndpointParams();
            params.bootstrapServers = bootstrap;
            params.topic = "ticks";
            var p = (KafkaSimplePusher) new StreamingEndpointSimplePusherFactory()
                    .build(null, StreamingPushersTest.endpoint("kafka", params), false);
            List<String> states = new ArrayList<>();
            assertEquals(List.of("1000 a=1 b=x"), push(p, states));
            assertEquals(List.of("{\"recordedOffsets\":{\"0\":1}}"), states);

            var offsets = p.getCurrentOffsets();
            var replay = (KafkaSimplePusher) new StreamingEndpointSimplePusherFactory()
                    .build(null, StreamingPushersTest.endpoint("kafka", params), false);
            replay.seekTo(offsets);
            assertEquals(List.of("2000 a=2"), push(replay, states));
            assertTrue(replay.compareOffsets(replay.getCurrentOffsets(), offsets) > 0);
        } finally {
            kafka.shutdown();
            kafka.awaitShutdown();
        }
    }

    private static int freePort() throws IOException {
        try (ServerSocket s = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
            return s.getLocalPort();
        }
    }

    private static List<String> push(KafkaSimplePusher p, List<String> states) throws Exception {
        StreamColumnFactory cf = new StreamColumnFactory();
        List<String> out = new ArrayList<>();
        p.push(null, cf, new StreamRowWithTimestampFactory(), new StreamingEndpointSimpleConsumer() {
            public void onRow(Row row) {
                StringBuilder sb = new StringBuilder().append(((RowWithTimestamp) row).getTimestamp());
                cf.columns().forEach(c -> { if (row.get(c) != null) sb.append(' ').append(c.getName()).append('=').append(row.get(c)); });
                out.add(sb.toString());
                p.stop();
            }

            public void onNewState(String s) {
                states.add(s);
            }
        });
        return out;
    }
}
