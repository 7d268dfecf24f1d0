package com.daltetra.dip.streaming.endpoints.sqs;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.datalayer.Row;

/**
 * init must run before serialize. Each row yields one message string.
 */
public interface SQSFormatSerializer {
	public void init(com.daltetra.dip.datalayer.ColumnFactory cf, Schema schema);
	/**
	 * get a message from a row
	 */
	public String serialize(Row row) ;
}
