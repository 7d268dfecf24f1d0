package com.daltetra.dip.streaming.endpoints;

import com.daltetra.dip.datalayer.Row;

/**
 * A Row that has an associated timestamp
 *
 *
 */
public interface RowWithTimestamp extends Row {

	/**
	 * A plain long, so there is no separate "unset" value.
	 */
	void putTimestamp(long value);

	long getTimestamp();

}
