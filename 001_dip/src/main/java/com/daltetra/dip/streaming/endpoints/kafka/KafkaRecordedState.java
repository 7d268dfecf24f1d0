package com.daltetra.dip.streaming.endpoints.kafka;

import java.util.HashMap;
import java.util.Map;

/**
 * Stores recorded offsets, by partition
 */
public class KafkaRecordedState {
	/**
	 * One offset per partition number. Storing again for a partition replaces its earlier offset.
	 */
	public Map<Integer, Long> recordedOffsets = new HashMap<>();
}
