package com.daltetra.dip.streaming.endpoints.kafka;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;

import java.util.List;

/**
 * Writes a row as a Kafka record value, which the Kafka serializer named by getKafkaSerializer
 * then turns into bytes. init runs first.
 */
public interface KafkaFormatSerializer {
    void init(ColumnFactory cf, Schema schema);

    String getKafkaSerializer();

    Object serialize(Row row);

    List<String> columnNamesForSchema(Schema schema);

    List<SchemaColumn> getSchemaColumns(Schema schema);
}
