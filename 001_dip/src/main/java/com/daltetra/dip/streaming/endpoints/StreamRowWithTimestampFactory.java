/*
 * A RowFactory that returns a new StreamRowWithTimestamp each time, so every row it produces can
 * hold a timestamp.
 */
package com.daltetra.dip.streaming.endpoints;

import com.daltetra.dip.datalayer.Row;
import com.daltetra.dip.datalayer.RowFactory;

public class StreamRowWithTimestampFactory implements RowFactory {

	@Override
	public Row row() {
		return new StreamRowWithTimestamp();
	}

}
