/*
 * Builds SQS deserializers and serializers from an endpoint's formatType ("json" or "string"),
 * converting formatParams to text and parsing it into that format's params class. Unlike the Kafka
 * factory, a null type fails at once instead of returning null, and any other type throws Error,
 * which catch(Exception) does not catch.
 */
package com.daltetra.dip.streaming.endpoints.sqs;

import com.daltetra.dip.utils.JSON;
import com.daltetra.dss.shadelib.com.google.api.client.util.Preconditions;

public class SQSFormatsFactory {
	public static SQSFormatDeserializer getDeserializer(SQSStreamingEndpointParams params) {
		// Null formatType throws NullPointerException here rather than in the switch.
		Preconditions.checkNotNull(params.formatType);
		switch(params.formatType) {
		case "json": {
			JSONSQSFormat.JSONSQSFormatParams fparams =  JSON.parse(JSON.json(params.formatParams),JSONSQSFormat.JSONSQSFormatParams.class);
			return new JSONSQSFormat.JSONSQSFormatDeserializer(fparams);
		}
		case "string":  {
			StringSQSFormat.StringSQSFormatParams fparams =  JSON.parse(JSON.json(params.formatParams),StringSQSFormat.StringSQSFormatParams.class);
			return new StringSQSFormat.StringSQSFormatDeserializer(fparams);
		}

		default:
			throw new Error("invalid format");
		}
	}

	/**
	 * Same cases and failures as getDeserializer; the returned serializer still needs init.
	 */
	public static SQSFormatSerializer getSerializer(SQSStreamingEndpointParams params) {
		Preconditions.checkNotNull(params.formatType);
		switch(params.formatType) {
		case "json": {
			JSONSQSFormat.JSONSQSFormatParams fparams =  JSON.parse(JSON.json(params.formatParams),JSONSQSFormat.JSONSQSFormatParams.class);
			return new JSONSQSFormat.JSONSQSFormatSerializer(fparams);
		}
		case "string":  {
			StringSQSFormat.StringSQSFormatParams fparams =  JSON.parse(JSON.json(params.formatParams),StringSQSFormat.StringSQSFormatParams.class);
			return new StringSQSFormat.StringSQSFormatSerializer(fparams);
		}

		default:
			throw new Error("invalid format");
		}
	}
}
