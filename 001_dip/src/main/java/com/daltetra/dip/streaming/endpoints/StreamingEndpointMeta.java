/*
 * Describes one kind of streaming endpoint: its type name, its parameter class, and how to fill,
 * check and open writers and pullers for it. create builds a new endpoint whose type and id are
 * copied from the proto and whose params are a default-constructed instance of paramsClass.
 * Subclasses supply all the other behavior.
 */
package com.daltetra.dip.streaming.endpoints;

import com.daltetra.dip.connections.DSSConnection;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.daltetra.dip.warnings.WarningsContext;

import java.io.IOException;

public abstract class StreamingEndpointMeta
{
	public abstract String getType();
	
	public abstract Class<? extends StreamingEndpoint.StreamingEndpointParams> paramsClass();

	/**
	 * newInstance needs paramsClass to have an accessible no-argument constructor; if it does not,
	 * InstantiationException or IllegalAccessException reaches the caller.
	 */
	public StreamingEndpoint create(StreamingEndpointService.StreamingEndpointProto proto) throws InstantiationException, IllegalAccessException
	{
		StreamingEndpoint se = new StreamingEndpoint();
		se.type = proto.type;
		se.id = proto.id;

		// simple case: no GSON
		se.setParams(this.paramsClass().newInstance());

		return se;
	}

	public abstract void fillManagedParams(StreamingEndpoint data, DSSConnection connection, String dir);
	
	public abstract void fillCopyParams(StreamingEndpoint data);
	
	public abstract StreamingEndpointSimpleWriter getSimpleWriter(AuthCtx authenticationContext, StreamingEndpoint endpoint, ColumnFactory columnFactory, WarningsContext warningsContext) throws Exception;
	
	public abstract StreamingEndpointSimplePuller getSimplePuller(AuthCtx authCtx, StreamingEndpoint endpoint, boolean test);
	
	// throws exception if the endpoint seems unusable
	public abstract void checkUsability(AuthCtx authCtx, StreamingEndpoint endpoint) throws DKUSecurityException, IOException;
	
	/**
	 * Returns the endpoint's params as the requested class; the pusher factory uses this to get
	 * the params type each pusher needs.
	 */
	public abstract <T extends StreamingEndpoint.StreamingEndpointParams> T getExpandedParams(String projectKey, StreamingEndpoint endpoint, Class<T> paramsClazz);
}
