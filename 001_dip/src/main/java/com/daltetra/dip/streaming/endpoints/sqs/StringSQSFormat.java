/*
 * Maps between an SQS message body and one string column named by the params ("message" unless
 * set). The deserializer puts the whole body into that column of a new row, and the serializer
 * returns that column's value as the body, dropping every other column. Both resolve the column in
 * init, which must run before they are used; the schema is not read.
 */
package com.daltetra.dip.streaming.endpoints.sqs;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Column;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;

/**
 * SQS string format: the whole message body is the value of one column.
 */
public class StringSQSFormat {
    public static class StringSQSFormatParams {
        public String columnName = "message";
    }

    public static class StringSQSFormatDeserializer implements SQSFormatDeserializer {
        private final StringSQSFormatParams params;
        private RowFactory rf;
        private Column column;

        public StringSQSFormatDeserializer(StringSQSFormatParams params) {
            this.params = params;
        }

        @Override
        public void init(ColumnFactory cf, RowFactory rf, Schema schema) {
            this.rf = rf;
            // The column is resolved once here so each deserialize does no lookup; calling
            // deserialize before init fails because rf and column are still null.
            column = cf.column(params.columnName);
        }

        @Override
        public Row deserialize(String record) {
            Row row = rf.row();
            row.put(column, record);
            return row;
        }
    }

    public static class StringSQSFormatSerializer implements SQSFormatSerializer {
        private final StringSQSFormatParams params;
        private Column column;

        public StringSQSFormatSerializer(StringSQSFormatParams params) {
            this.params = params;
        }

        @Override
        public void init(ColumnFactory cf, Schema schema) {
            column = cf.column(params.columnName);
        }

        @Override
        public String serialize(Row row) {
            // The column's value is returned with no conversion or escaping, so the body is
            // exactly what the row holds.
            return row.get(column);
        }
    }
}
