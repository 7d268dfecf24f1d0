/*
 * A single-input row processor that also exposes factories and adds an init step, which may throw
 * any Exception.
 */
package com.daltetra.dip.streaming.endpoints;

import com.daltetra.dip.dataflow.exec.WithFactories;
import com.daltetra.dip.datalayer.SingleInputRowProcessor;

public interface StreamingEndpointSimpleWriter extends SingleInputRowProcessor, WithFactories{
	void init() throws Exception;
}
