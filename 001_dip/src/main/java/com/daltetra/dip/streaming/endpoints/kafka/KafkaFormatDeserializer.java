package com.daltetra.dip.streaming.endpoints.kafka;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;

import java.util.List;
import java.util.Properties;

/**
 * Reads a Kafka record value into a row. init runs first; getKafkaDeserializer names the Kafka
 * deserializer class whose output deserialize receives.
 */
public interface KafkaFormatDeserializer {
    void init(ColumnFactory cf, RowFactory rf, Schema schema);

    String getKafkaDeserializer();

    void deserialize(Object v, Row row);

    List<String> columnNamesForSchema(Schema schema);

    List<SchemaColumn> getSchemaColumns(Schema schema);

    /** The schema the topic's messages carry, where the format has one. */
    Schema fetchSchema(Properties props, String topic, boolean isKey);
}
