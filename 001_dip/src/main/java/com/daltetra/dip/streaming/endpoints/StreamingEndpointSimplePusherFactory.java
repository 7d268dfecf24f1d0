/*
 * Picks the pusher implementation from an endpoint's type string. It passes each pusher the params
 * produced by the registered meta for that endpoint, expanded for the endpoint's project.
 */
package com.daltetra.dip.streaming.endpoints;

import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.streaming.endpoints.httpsse.HTTPSSESimplePusher;
import com.daltetra.dip.streaming.endpoints.httpsse.HTTPSSEStreamingEndpointParams;
import com.daltetra.dip.streaming.endpoints.kafka.KafkaSimplePusher;
import com.daltetra.dip.streaming.endpoints.kafka.KafkaStreamingEndpointParams;
import com.daltetra.dip.streaming.endpoints.kdbplustick.KDBPlusTickSimplePusher;
import com.daltetra.dip.streaming.endpoints.kdbplustick.KDBPlusTickStreamingEndpointParams;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.daltetra.dip.streaming.endpoints.sqs.SQSSimplePusher;
import com.daltetra.dip.streaming.endpoints.sqs.SQSStreamingEndpointParams;

public class StreamingEndpointSimplePusherFactory {

	public StreamingEndpointSimplePusher build(AuthCtx authCtx, StreamingEndpoint endpoint, boolean nonConsuming)
	{
		// The meta is fetched once and used only to expand params into the params class of the
		// branch that matches.
		StreamingEndpointMeta meta = StreamingEndpointsRegistry.getMeta(endpoint); 
		
		// Type matching uses exact, case-sensitive equals on a constant, so a null type simply
		// matches no branch. The HTTP SSE pusher is the only one built without the auth context.
		if ("httpsse".equals(endpoint.type))
		{
			return new HTTPSSESimplePusher(
					meta.getExpandedParams(endpoint.projectKey, endpoint, HTTPSSEStreamingEndpointParams.class));
		} else if ("kafka".equals(endpoint.type))
		{
			return new KafkaSimplePusher(
					authCtx,
					meta.getExpandedParams(endpoint.projectKey, endpoint, KafkaStreamingEndpointParams.class));
		} else if ("sqs".equals(endpoint.type)) {
			return new SQSSimplePusher(
					authCtx,
					meta.getExpandedParams(endpoint.projectKey, endpoint, SQSStreamingEndpointParams.class),
					nonConsuming);
		} else if ("kdbplustick".equals(endpoint.type)) {
			return new KDBPlusTickSimplePusher(
					authCtx,
					meta.getExpandedParams(endpoint.projectKey, endpoint, KDBPlusTickStreamingEndpointParams.class));
		}

		// Any other type, such as "KAFKA" in capitals, ends here with an Error rather than an
		// Exception, so handlers that catch only Exception do not catch it.
		throw new Error("unimplemented");
	}

}
