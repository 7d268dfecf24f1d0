/*
 * Maps each endpoint type name to the StreamingEndpointMeta that describes it, and lets JSON read
 * and write endpoint params by their concrete class. The static block fills the map with four
 * BasicMeta kinds before installing the adapter, so the adapter sees every type from its first
 * use. Writing params adds a "type" field, found by matching the params' class against the
 * registered metas. Reading looks that field up to pick the class to build. The map is written
 * only while the class loads, so later lookups share one fixed table.
 */
package com.daltetra.dip.streaming.endpoints;

import com.daltetra.dip.connections.DSSConnection;
import com.daltetra.dip.datalayer.ColumnFactory;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.streaming.endpoints.httpsse.HTTPSSEStreamingEndpointParams;
import com.daltetra.dip.streaming.endpoints.kafka.KafkaStreamingEndpointParams;
import com.daltetra.dip.streaming.endpoints.kdbplustick.KDBPlusTickStreamingEndpointParams;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint;
import com.daltetra.dip.streaming.endpoints.model.StreamingEndpoint.StreamingEndpointParams;
import com.daltetra.dip.streaming.endpoints.sqs.SQSStreamingEndpointParams;
import com.daltetra.dip.utils.JSON;
import com.daltetra.dip.utils.NotImplementedException;
import com.daltetra.dip.warnings.WarningsContext;
import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonSerializationContext;

import java.lang.reflect.Type;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The kinds of streaming endpoints, by type. Loading it also teaches JSON the endpoint params:
 * they are written with their endpoint type in a "type" field, which picks their class when read.
 */
public class StreamingEndpointsRegistry {
    /**
     * Keyed by type name and insertion-ordered, so serialize scans the types in the order they
     * were registered.
     */
    private static final Map<String, StreamingEndpointMeta> metas = new LinkedHashMap<>();

    static {
        register(new BasicMeta("httpsse", HTTPSSEStreamingEndpointParams.class));
        register(new BasicMeta("kafka", KafkaStreamingEndpointParams.class));
        register(new BasicMeta("sqs", SQSStreamingEndpointParams.class));
        register(new BasicMeta("kdbplustick", KDBPlusTickStreamingEndpointParams.class));
        registerJSONAdapter();
    }

    /** Lets JSON read and write endpoint params (also done when this class loads). */
    public static void registerJSONAdapter() {
        JSON.registerAdapter(StreamingEndpointParams.class, new ParamsAdapter());
    }

    private static void register(StreamingEndpointMeta meta) {
        // A second meta with the same type replaces the first.
        metas.put(meta.getType(), meta);
    }

    /** The meta of a type, or null for an unknown type. */
    public static StreamingEndpointMeta getMeta(String type) {
        return metas.get(type);
    }

    public static StreamingEndpointMeta getMeta(StreamingEndpoint endpoint) {
        return getMeta(endpoint.type);
    }

    private static class ParamsAdapter implements JSON.Adapter<StreamingEndpointParams> {
        @Override
        public JsonElement serialize(StreamingEndpointParams src, Type t, JsonSerializationContext ctx) {
            // Serialized under its concrete class, so the subclass's own fields are written.
            JsonObject o = ctx.serialize(src, src.getClass()).getAsJsonObject();
            // Every meta whose class matches sets "type", so if two types shared a class the last
            // registered would win. A params class that is not registered gets no "type" field and
            // could not be read back.
            for (StreamingEndpointMeta meta : metas.values()) {
                if (meta.paramsClass() == src.getClass()) {
                    o.addProperty("type", meta.getType());
                }
            }
            return o;
        }

        @Override
        public StreamingEndpointParams deserialize(JsonElement json, Type t, JsonDeserializationContext ctx) {
            JsonElement type = json.getAsJsonObject().get("type");
            // A missing field shows as null in the message; an unknown one shows its JSON text,
            // e.g. "ftp" with its quotes.
            if (type == null || !metas.containsKey(type.getAsString())) {
                throw new JsonParseException("Unknown streaming endpoint params type: " + type);
            }
            // The same JSON object is read as the registered class, e.g. "kafka" gives
            // KafkaStreamingEndpointParams.
            return ctx.deserialize(json, metas.get(type.getAsString()).paramsClass());
        }
    }

    /** A kind of endpoint whose connection is its params' connection, and whose params need no expansion. */
    static class BasicMeta extends StreamingEndpointMeta {
        private final String type;
        private final Class<? extends StreamingEndpointParams> paramsClass;

        BasicMeta(String type, Class<? extends StreamingEndpointParams> paramsClass) {
            this.type = type;
            this.paramsClass = paramsClass;
        }

        @Override
        public String getType() {
            return type;
        }

        @Override
        public Class<? extends StreamingEndpointParams> paramsClass() {
            return paramsClass;
        }

        @Override
        public void fillManagedParams(StreamingEndpoint data, DSSConnection connection, String dir) {
            // Points the endpoint's params at the given connection by name, replacing any
            // connection set before.
            data.getParams().setConnection(connection.name);
        }

        @Override
        public void fillCopyParams(StreamingEndpoint data) {
        }

        @Override
        public StreamingEndpointSimpleWriter getSimpleWriter(AuthCtx authenticationContext, StreamingEndpoint endpoint, ColumnFactory columnFactory, WarningsContext warningsContext) {
            // Every basic kind refuses to write, whatever its type.
            throw new NotImplementedException("No writer for streaming endpoints of type " + type);
        }

        @Override
        public StreamingEndpointSimplePuller getSimplePuller(AuthCtx authCtx, StreamingEndpoint endpoint, boolean test) {
            throw new NotImplementedException("No puller for streaming endpoints of type " + type);
        }

        @Override
        public void checkUsability(AuthCtx authCtx, StreamingEndpoint endpoint) {
        }

        @Override
        public <T extends StreamingEndpointParams> T getExpandedParams(String projectKey, StreamingEndpoint endpoint, Class<T> paramsClazz) {
            // Returns the stored params viewed as paramsClazz and passed through JSON.deepCopy;
            // the result depends only on the endpoint.
            return JSON.deepCopy(endpoint.getParamsAs(paramsClazz));
        }
    }
}
