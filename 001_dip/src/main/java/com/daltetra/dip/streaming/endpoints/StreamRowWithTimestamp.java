/*
 * A StreamRow that also carries a long timestamp, held in a plain field that reads zero until
 * putTimestamp sets it.
 */
package com.daltetra.dip.streaming.endpoints;

import com.daltetra.dip.datalayer.streamimpl.StreamRow;

public class StreamRowWithTimestamp extends StreamRow implements RowWithTimestamp {
	private long timestamp;

	@Override
	public void putTimestamp(long value) {
		this.timestamp = value;
	}

	@Override
	public long getTimestamp() {
		return timestamp;
	}

}
