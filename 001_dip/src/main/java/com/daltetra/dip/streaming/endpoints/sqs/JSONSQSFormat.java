/*
 * Reads and writes SQS message bodies as JSON lines through the shared JSON line formats. The
 * params class has no options, so neither side can restrict columns; both pass null names to the
 * delegate. init must run before deserialize or serialize.
 */
package com.daltetra.dip.streaming.endpoints.sqs;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;
import com.daltetra.dip.streaming.endpoints.StringBasedFormats;
import com.daltetra.dip.utils.DKULogger;

public class JSONSQSFormat {
	private static DKULogger logger = DKULogger.getLogger("dku.streaming.sqs.json");

	public static class JSONSQSFormatParams {

	}

	public static class JSONSQSFormatDeserializer implements SQSFormatDeserializer {
		private final JSONSQSFormatParams params;
		private RowFactory rf;
		private StringBasedFormats.JSONLineFormatDeserializer deserializer;

		public JSONSQSFormatDeserializer(JSONSQSFormatParams params) {
			this.params =params;
		}
		@Override
		public void init(com.daltetra.dip.datalayer.ColumnFactory cf, RowFactory rf, Schema schema) {
			this.rf = rf;
			// Null column names, where the Kafka JSON format passes its configured list.
			deserializer = new StringBasedFormats.JSONLineFormatDeserializer(cf, null);
		}

		@Override
		public Row deserialize(String record) {
			// Each message gets a fresh row from the factory given to init.
			Row row = rf.row();
			deserializer.deserialize(record, row);
			return row;
		}

	}

	public static class JSONSQSFormatSerializer implements SQSFormatSerializer {
		private final JSONSQSFormatParams params;
		private StringBasedFormats.JSONLineFormatSerializer serializer;

		public JSONSQSFormatSerializer(JSONSQSFormatParams params) {
			this.params = params;
		}

		@Override
		public void init(com.daltetra.dip.datalayer.ColumnFactory cf, Schema schema) {
			// The schema and null names go to the delegate, so every message is built the same
			// way.
			serializer = new StringBasedFormats.JSONLineFormatSerializer(cf, schema, null);
		}

		@Override
		public String serialize(Row row) {
			return serializer.serialize(row);
		}
	}
}
