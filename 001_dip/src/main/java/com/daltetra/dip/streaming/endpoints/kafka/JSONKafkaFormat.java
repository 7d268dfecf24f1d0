/*
 * Plugs JSON text messages into the Kafka endpoint contracts by delegating parsing and writing to
 * the shared JSON line formats. Both the deserializer and the serializer take one
 * JSONKafkaFormatParams, whose column list chooses which schema columns take part. When that list
 * is null or empty, every schema column is used. Each side must have init called before
 * deserialize or serialize, because init builds the delegate they forward to.
 */
package com.daltetra.dip.streaming.endpoints.kafka;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.coremodel.SchemaColumn;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.streaming.endpoints.StringBasedFormats;
import com.daltetra.dip.utils.NotImplementedException;
import com.google.common.collect.Lists;

import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

public class JSONKafkaFormat {
	/**
	 * Options for the JSON format, filled from the endpoint's format parameters.
	 */
	public static class JSONKafkaFormatParams {
		public List<String> columnNames = Lists.newArrayList();
		/**
		 * Keeps the order of columnNames and silently drops names the schema lacks, e.g. names
		 * ["b","zz"] against schema columns a,b give [b].
		 */
		private List<SchemaColumn> getSchemaColumns(Schema schema) {
			if(columnNames == null || columnNames.isEmpty()) {
				return Lists.newArrayList(schema.getColumns());
			} else {
				ArrayList<SchemaColumn> ret = Lists.newArrayList();
				for (String columnName: columnNames) {
					SchemaColumn sc = schema.getColumn(columnName);
					if (sc != null) {
						ret.add(sc);
					}
				}
				return ret;
			}
		}
		/**
		 * Unlike getSchemaColumns, configured names are returned as-is, even those missing from
		 * the schema; a new list is returned either way.
		 */
		private List<String> columnNamesForSchema(Schema schema) {
			if(columnNames == null || columnNames.isEmpty()) {
				List<String> ret = Lists.newArrayList();
				for (SchemaColumn sc : schema.getColumns()) {
					ret.add(sc.getName());
				}
				return ret;
			} else {
				return Lists.newArrayList(columnNames);
			}
		}
	}

	public static class JSONKafkaFormatDeserializer implements KafkaFormatDeserializer {
		private final JSONKafkaFormatParams params;
		private StringBasedFormats.JSONLineFormatDeserializer deserializer;

		public JSONKafkaFormatDeserializer(JSONKafkaFormatParams params) {
			this.params =params;
		}
		@Override
		public void init(com.daltetra.dip.datalayer.ColumnFactory cf, RowFactory rf, Schema schema) {
			// Only the configured names are passed on, so an empty list reaches the delegate
			// unchanged rather than being expanded to all schema columns.
			deserializer = new StringBasedFormats.JSONLineFormatDeserializer(cf, params.columnNames);
		}
		@Override
		public String getKafkaDeserializer() {
			return "org.apache.kafka.common.serialization.StringDeserializer";
		}
		@Override
		public void deserialize(Object v, Row row) {
			// The cast holds because getKafkaDeserializer names the string deserializer, so Kafka
			// hands over String values.
			deserializer.deserialize((String) v, row);
		}
		@Override
		public List<String> columnNamesForSchema(Schema schema) {
			return params.columnNamesForSchema(schema);
		}
		@Override
		public List<SchemaColumn> getSchemaColumns(Schema schema) {
			return params.getSchemaColumns(schema);
		}
		@Override
		public Schema fetchSchema(Properties props, String topic, boolean isKey) {
			// Always throws, since JSON messages carry no schema to fetch.
			throw new NotImplementedException("No schema fetching for json");
		}
	}

	public static class JSONKafkaFormatSerializer implements KafkaFormatSerializer {
		private StringBasedFormats.JSONLineFormatSerializer serializer;
		private final JSONKafkaFormatParams params;
		public JSONKafkaFormatSerializer(JSONKafkaFormatParams params) {
			this.params = params;
		}
		@Override
		public void init(com.daltetra.dip.datalayer.ColumnFactory cf, Schema schema) {
			// The schema and the raw configured names go to the delegate; init must run before
			// serialize.
			serializer = new StringBasedFormats.JSONLineFormatSerializer(cf, schema, params.columnNames);
		}
		@Override
		public String getKafkaSerializer() {
			return "org.apache.kafka.common.serialization.StringSerializer";
		}
		@Override
		public Object serialize(Row row) {
			return serializer.serialize(row);
		}
		@Override
		public List<String> columnNamesForSchema(Schema schema) {
			return params.columnNamesForSchema(schema);
		}
		@Override
		public List<SchemaColumn> getSchemaColumns(Schema schema) {
			return params.getSchemaColumns(schema);
		}
	}
}
