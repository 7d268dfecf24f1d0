/*
 * Maps each Kafka record value to and from one string column, named by the params and "message" by
 * default. Both directions share the params: they report that one STRING column as the schema,
 * whatever schema they are given. init resolves the column through the ColumnFactory, so init must
 * run before deserialize or serialize. Values travel through Kafka's own string deserializer and
 * serializer, which is why the deserializer can cast the value to String.
 */
package com.daltetra.dip.streaming.endpoints.kafka;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.datasets.Type;
import com.daltetra.dip.utils.NotImplementedException;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * Kafka format of one value per record: the whole record value, as UTF-8 text, is one column.
 */
public class SingleValueKafkaFormat {
    public static class SingleValueKafkaFormatParams {
        public String columnName = "message";

        /**
         * A fresh list on each call, so callers may change it without touching the params.
         */
        List<SchemaColumn> getSchemaColumns() {
            List<SchemaColumn> ret = new ArrayList<>();
            ret.add(new SchemaColumn(columnName, Type.STRING));
            return ret;
        }

        List<String> columnNamesForSchema() {
            List<String> ret = new ArrayList<>();
            ret.add(columnName);
            return ret;
        }
    }

    public static class SingleValueKafkaFormatDeserializer implements KafkaFormatDeserializer {
        private final SingleValueKafkaFormatParams params;
        private Column column;

        public SingleValueKafkaFormatDeserializer(SingleValueKafkaFormatParams params) {
            this.params = params;
        }

        @Override
        public void init(ColumnFactory cf, RowFactory rf, Schema schema) {
            column = cf.column(params.columnName);
        }

        @Override
        public String getKafkaDeserializer() {
            // Kafka's StringDeserializer decodes bytes as UTF-8 by default, matching the format's
            // text values.
            return "org.apache.kafka.common.serialization.StringDeserializer";
        }

        @Override
        public void deserialize(Object v, Row row) {
            // A null value, such as a record without a value, leaves the cell unset rather than
            // empty.
            if (v != null) row.put(column, (String) v);
        }

        @Override
        public List<String> columnNamesForSchema(Schema schema) {
            return params.columnNamesForSchema();
        }

        @Override
        public List<SchemaColumn> getSchemaColumns(Schema schema) {
            return params.getSchemaColumns();
        }

        @Override
        public Schema fetchSchema(Properties props, String topic, boolean isKey) {
            // Throws, because this format carries no schema in its messages.
            throw new NotImplementedException("No schema fetching for single value");
        }
    }

    public static class SingleValueKafkaFormatSerializer implements KafkaFormatSerializer {
        private final SingleValueKafkaFormatParams params;
        private Column column;

        public SingleValueKafkaFormatSerializer(SingleValueKafkaFormatParams params) {
            this.params = params;
        }

        @Override
        public void init(ColumnFactory cf, Schema schema) {
            // Resolved once here, so each serialize is a single lookup.
            column = cf.column(params.columnName);
        }

        @Override
        public String getKafkaSerializer() {
            return "org.apache.kafka.common.serialization.StringSerializer";
        }

        @Override
        public Object serialize(Row row) {
            // An unset cell gives null, which goes to Kafka as a record with a null value.
            return row.get(column);
        }

        @Override
        public List<String> columnNamesForSchema(Schema schema) {
            return params.columnNamesForSchema();
        }

        @Override
        public List<SchemaColumn> getSchemaColumns(Schema schema) {
            return params.getSchemaColumns();
        }
    }
}
