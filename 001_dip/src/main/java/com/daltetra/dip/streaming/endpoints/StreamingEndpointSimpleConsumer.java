/*
 * A callback that receives each pulled row and each new state string.
 */
package com.daltetra.dip.streaming.endpoints;

import com.daltetra.dip.datalayer.Row;

public interface StreamingEndpointSimpleConsumer {
	
	public void onRow(Row row) throws Exception;

	public void onNewState(String newState) throws Exception;
	
}
