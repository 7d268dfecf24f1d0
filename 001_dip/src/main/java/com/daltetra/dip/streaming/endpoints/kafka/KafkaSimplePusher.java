/*
 * Drives a Kafka consumer over every partition of one topic, turning each record value into a row
 * through the configured format and handing it to the consumer. seekTo, called before push, sets
 * startAt, and push applies it through seek after assigning the partitions. state holds the next
 * offset for each partition: seek seeds it and each delivered record advances it. Its JSON is both
 * the state reported after each row and what getCurrentOffsets returns, so it can be fed back
 * through seekTo to resume.
 */
package com.daltetra.dip.streaming.endpoints.kafka;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.streaming.endpoints.Replayable;
import com.daltetra.dip.streaming.endpoints.RowWithTimestamp;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimpleConsumer;
import com.daltetra.dip.streaming.endpoints.StreamingEndpointSimplePusher;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.Properties;

import org.apache.kafka.clients.consumer.ConsumerConfig;
import org.apache.kafka.clients.consumer.ConsumerRecord;
import org.apache.kafka.clients.consumer.KafkaConsumer;
import org.apache.kafka.common.PartitionInfo;
import org.apache.kafka.common.TopicPartition;
import org.apache.kafka.common.serialization.ByteArrayDeserializer;

/**
 * Reads the records of a Kafka topic, all partitions, from the position set by seekTo (the
 * beginning by default). After each row it reports the offsets to read next, by partition, as the
 * JSON of a {@link KafkaRecordedState}. Rows that can hold a timestamp get the record's timestamp.
 */
public class KafkaSimplePusher implements StreamingEndpointSimplePusher, Replayable {
    private final AuthCtx authCtx;
    private final KafkaStreamingEndpointParams params;
    private final KafkaRecordedState state = new KafkaRecordedState();
    /**
     * By default each partition is read from its first record.
     */
    private JsonElement startAt = BOS;
    private volatile boolean stopped;

    public KafkaSimplePusher(AuthCtx authCtx, KafkaStreamingEndpointParams params) {
        this.authCtx = authCtx;
        this.params = params;
    }

    @Override
    public void push(Schema schema, ColumnFactory cf, RowFactory rf, StreamingEndpointSimpleConsumer consumer) throws Exception {
        KafkaFormatDeserializer format = KafkaFormatsFactory.getDeserializer(params.formatType, params.formatParams);
        format.init(cf, rf, schema);
        Properties props = new Properties();
        props.put(ConsumerConfig.BOOTSTRAP_SERVERS_CONFIG, params.bootstrapServers);
        // Keys are taken as raw bytes and never read; only values become rows.
        props.put(ConsumerConfig.KEY_DESERIALIZER_CLASS_CONFIG, ByteArrayDeserializer.class.getName());
        props.put(ConsumerConfig.VALUE_DESERIALIZER_CLASS_CONFIG, format.getKafkaDeserializer());
        // No offsets are committed to Kafka, so resuming relies on the reported state being passed
        // back through seekTo.
        props.put(ConsumerConfig.ENABLE_AUTO_COMMIT_CONFIG, "false");
        try (KafkaConsumer<byte[], Object> kc = new KafkaConsumer<>(props)) {
            List<TopicPartition> tps = new ArrayList<>();
            for (PartitionInfo pi : kc.partitionsFor(params.topic)) {
                tps.add(new TopicPartition(pi.topic(), pi.partition()));
            }
            // assign is used instead of subscribe, so no group rebalancing occurs and this reader
            // gets every partition the topic had at start.
            kc.assign(tps);
            seek(kc, tps);
            while (!stopped) {
                // The 200 ms poll timeout bounds how long an idle stream waits before stop() is
                // noticed.
                for (ConsumerRecord<byte[], Object> r : kc.poll(Duration.ofMillis(200))) {
                    Row row = rf.row();
                    format.deserialize(r.value(), row);
                    if (row instanceof RowWithTimestamp) {
                        ((RowWithTimestamp) row).putTimestamp(r.timestamp());
                    }
                    consumer.onRow(row);
                    // Offset plus one is the next record to read: after offset 41 of partition 2,
                    // the state holds 2 → 42.
                    state.recordedOffsets.put(r.partition(), r.offset() + 1);
                    consumer.onNewState(JSON.json(state));
                    // Stopping mid-batch drops the rest of the batch. Their offsets were never
                    // recorded, so a resume from the last reported state reads them again.
                    if (stopped) break;
                }
            }
        }
    }

    private void seek(KafkaConsumer<?, ?> kc, List<TopicPartition> tps) {
        // EOS skips every existing record, so only records written after push starts are read.
        if (EOS.equals(startAt)) {
            kc.seekToEnd(tps);
            return;
        }
        kc.seekToBeginning(tps);
        if (startAt.isJsonObject()) {
            for (TopicPartition tp : tps) {
                // Keys are partition numbers as strings. A partition missing from the object
                // starts at the beginning, and its offset is not put into state until a record
                // from it arrives.
                JsonElement o = startAt.getAsJsonObject().get(String.valueOf(tp.partition()));
                if (o != null) {
                    kc.seek(tp, o.getAsLong());
                    state.recordedOffsets.put(tp.partition(), o.getAsLong());
                }
            }
        }
    }

    @Override
    public void stop() {
        stopped = true;
    }

    /** The offsets to read next, by partition: {"0": 12, ...} */
    @Override
    public JsonElement getCurrentOffsets() {
        return JSON.gson().toJsonTree(state.recordedOffsets);
    }

    /**
     * BOS comes before and EOS after any offsets; otherwise the one that has read more, in total
     * over the partitions, is the greater.
     */
    @Override
    public int compareOffsets(JsonElement currentOffsets, JsonElement oldOffsets) {
        // Totals are compared: {"0":12,"1":5} ranks 17 and {"0":10,"1":9} ranks 19, so the first
        // counts as less even though partition 0 is ahead.
        return Long.compare(rank(currentOffsets), rank(oldOffsets));
    }

    private static long rank(JsonElement offsets) {
        if (BOS.equals(offsets)) return Long.MIN_VALUE;
        if (EOS.equals(offsets)) return Long.MAX_VALUE;
        long total = 0;
        for (Map.Entry<String, JsonElement> e : ((JsonObject) offsets).entrySet()) {
            total += e.getValue().getAsLong();
        }
        return total;
    }

    /** Where the next push starts: BOS, EOS, or offsets by partition (others from the beginning). */
    @Override
    public void seekTo(JsonElement offsets) {
        startAt = offsets;
    }
}
