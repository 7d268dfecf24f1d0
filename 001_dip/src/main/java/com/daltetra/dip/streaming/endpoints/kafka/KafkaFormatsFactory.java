/*
 * Turns a format-type string plus a JSON object of options into Kafka format params, deserializers
 * or serializers. Each method converts the JsonObject to text and parses it into the params class
 * for "single", "json" or "avro", then wraps it. The three switches repeat the same cases, so
 * adding a format means touching all three. Matching is exact and case-sensitive, so "JSON"
 * reaches the default branch.
 */
package com.daltetra.dip.streaming.endpoints.kafka;

import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import org.apache.commons.lang.StringUtils;

public class KafkaFormatsFactory {
	/**
	 * A null or blank type returns null instead of failing. An unknown type throws Error, which
	 * catch(Exception) does not catch.
	 */
	public static <T> T getParamsAs(String formatType, JsonObject formatParams, Class<? extends T> clazz) {
		if(StringUtils.isBlank(formatType)) {
			return null;
		}
		// The blank check above keeps a null type from reaching this switch on a String.
		switch (formatType) {
		case "single": {
			SingleValueKafkaFormat.SingleValueKafkaFormatParams fparams =  JSON.parse(JSON.json(formatParams),SingleValueKafkaFormat.SingleValueKafkaFormatParams.class);
			// If clazz does not match this format's params class, e.g. asking for
			// SingleValueKafkaFormatParams with type "json", the cast throws ClassCastException.
			return clazz.cast(fparams);
		}
		case "json": {
			JSONKafkaFormat.JSONKafkaFormatParams fparams =  JSON.parse(JSON.json(formatParams),JSONKafkaFormat.JSONKafkaFormatParams.class);
			return clazz.cast(fparams);
		}
		case "avro": {
			AvroKafkaFormat.AvroKafkaFormatParams fparams =  JSON.parse(JSON.json(formatParams),AvroKafkaFormat.AvroKafkaFormatParams.class);
			return clazz.cast(fparams);
		}

		default:
			throw new Error("invalid format");
		}
	}


	/**
	 * Returns a new deserializer each call; callers must still run its init.
	 */
	public static KafkaFormatDeserializer getDeserializer(String formatType, JsonObject formatParams) {
		if(StringUtils.isBlank(formatType)) {
			return null;
		}
		switch (formatType) {
		case "single": {
			SingleValueKafkaFormat.SingleValueKafkaFormatParams fparams =  JSON.parse(JSON.json(formatParams),SingleValueKafkaFormat.SingleValueKafkaFormatParams.class);
			return new SingleValueKafkaFormat.SingleValueKafkaFormatDeserializer(fparams);
		}
		case "json": {
			JSONKafkaFormat.JSONKafkaFormatParams fparams =  JSON.parse(JSON.json(formatParams),JSONKafkaFormat.JSONKafkaFormatParams.class);
			return new JSONKafkaFormat.JSONKafkaFormatDeserializer(fparams);
		}
		case "avro": {
			AvroKafkaFormat.AvroKafkaFormatParams fparams =  JSON.parse(JSON.json(formatParams),AvroKafkaFormat.AvroKafkaFormatParams.class);
			return new AvroKafkaFormat.AvroKafkaFormatDeserializer(fparams);
		}

		default:
			throw new Error("invalid format");
		}
	}

	/**
	 * Mirrors getDeserializer: the same parsing, the same blank-type null and the same Error for
	 * unknown types.
	 */
	public static KafkaFormatSerializer getSerializer(String formatType, JsonObject formatParams) {
		if(StringUtils.isBlank(formatType)) {
			return null;
		}
		switch (formatType) {
		case "single": {
			SingleValueKafkaFormat.SingleValueKafkaFormatParams fparams =  JSON.parse(JSON.json(formatParams),SingleValueKafkaFormat.SingleValueKafkaFormatParams.class);
			return new SingleValueKafkaFormat.SingleValueKafkaFormatSerializer(fparams);
		}
		case "json": {
			JSONKafkaFormat.JSONKafkaFormatParams fparams =  JSON.parse(JSON.json(formatParams),JSONKafkaFormat.JSONKafkaFormatParams.class);
			return new JSONKafkaFormat.JSONKafkaFormatSerializer(fparams);
		}
		case "avro": {
			AvroKafkaFormat.AvroKafkaFormatParams fparams =  JSON.parse(JSON.json(formatParams),AvroKafkaFormat.AvroKafkaFormatParams.class);
			return new AvroKafkaFormat.AvroKafkaFormatSerializer(fparams);
		}
		default:
			throw new Error("invalid format");
		}
	}
}
