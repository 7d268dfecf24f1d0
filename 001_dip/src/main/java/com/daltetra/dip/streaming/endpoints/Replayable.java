package com.daltetra.dip.streaming.endpoints;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;

/**
 * A source whose position can be saved as JSON offsets and restored later. EOS and BOS are
 * sentinel offset values.
 */
public interface Replayable {
	/** Tag to indicate that we reached the end of the stream */
	public static final JsonElement EOS = new JsonPrimitive("EOS");
	/** Tag to indicate that we are at the beginning of the stream */
	public static final JsonElement BOS = new JsonPrimitive("BOS");

	/** Get the current offsets */
	public JsonElement getCurrentOffsets();
	
	/** Compare two sets of offsets
	 * 
	 */
	public int compareOffsets(JsonElement currentOffsets, JsonElement oldOffsets);

	/** Seek back to offsets */
	public void seekTo(JsonElement offsets);
}
