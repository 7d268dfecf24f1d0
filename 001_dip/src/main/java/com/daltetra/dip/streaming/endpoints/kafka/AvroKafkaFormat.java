/*
 * Provides the Avro deserializer and serializer so that the Avro format has classes to construct,
 * but neither does any work. Constructing them succeeds and ignores the params, while every method
 * throws the Error built by unavailable. A failure therefore shows up at init, the first call a
 * reader or writer makes, not when the format is chosen.
 */
package com.daltetra.dip.streaming.endpoints.kafka;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;

import java.util.List;
import java.util.Properties;

/**
 * Kafka Avro format. Avro records on Kafka carry a schema id that only a schema registry resolves,
 * and no schema-registry client is to be had here: every use ends in an Error saying so.
 */
public class AvroKafkaFormat {
    public static class AvroKafkaFormatParams {
        public String schemaRegistryUrl;
    }

    /**
     * Returns rather than throws, so each caller writes throw unavailable() and the compiler
     * accepts methods that declare a return value. Being an Error, it passes through catch
     * (Exception) handlers.
     */
    static Error unavailable() {
        return new Error("Avro format needs a schema registry client, which is not available");
    }

    public static class AvroKafkaFormatDeserializer implements KafkaFormatDeserializer {
        /**
         * The params are accepted and kept nowhere, so construction cannot fail.
         */
        public AvroKafkaFormatDeserializer(AvroKafkaFormatParams params) {
        }

        @Override
        public void init(ColumnFactory cf, RowFactory rf, Schema schema) {
            throw unavailable();
        }

        @Override
        public String getKafkaDeserializer() {
            throw unavailable();
        }

        @Override
        public void deserialize(Object v, Row row) {
            throw unavailable();
        }

        @Override
        public List<String> columnNamesForSchema(Schema schema) {
            throw unavailable();
        }

        @Override
        public List<SchemaColumn> getSchemaColumns(Schema schema) {
            throw unavailable();
        }

        @Override
        public Schema fetchSchema(Properties props, String topic, boolean isKey) {
            throw unavailable();
        }
    }

    public static class AvroKafkaFormatSerializer implements KafkaFormatSerializer {
        /**
         * Like the deserializer, it ignores its params, so building one always succeeds.
         */
        public AvroKafkaFormatSerializer(AvroKafkaFormatParams params) {
        }

        @Override
        public void init(ColumnFactory cf, Schema schema) {
            throw unavailable();
        }

        @Override
        public String getKafkaSerializer() {
            throw unavailable();
        }

        @Override
        public Object serialize(Row row) {
            throw unavailable();
        }

        @Override
        public List<String> columnNamesForSchema(Schema schema) {
            throw unavailable();
        }

        @Override
        public List<SchemaColumn> getSchemaColumns(Schema schema) {
            throw unavailable();
        }
    }
}
