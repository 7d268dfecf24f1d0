/*
 * Contract for turning SQS message strings into rows: init once with factories and schema, then
 * deserialize each message.
 */
package com.daltetra.dip.streaming.endpoints.sqs;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;

public interface SQSFormatDeserializer {
	public void init(com.daltetra.dip.datalayer.ColumnFactory cf, RowFactory rf, Schema schema);

	/**
	 * get a row from a message
	 */
	public Row deserialize(String record) ;
}
