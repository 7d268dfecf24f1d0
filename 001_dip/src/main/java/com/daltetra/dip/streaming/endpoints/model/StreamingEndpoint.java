/*
 * Holds a streaming endpoint definition as a taggable object: its type string, a schema and a
 * typed params object. The type is also reported as the subtype, and the id doubles as the display
 * name. Project key and id are set through the two-argument constructor or the setters.
 */
package com.daltetra.dip.streaming.endpoints.model;

import com.daltetra.dip.coremodel.Schema;
import com.daltetra.dip.server.services.ITaggingService;
import com.daltetra.dip.server.services.TaggableObjectsService;
import com.daltetra.dip.utils.JSON;

public class StreamingEndpoint extends TaggableObjectsService.TaggableObject {
    /**
     * List entry that reports the same tag type as the full model it wraps.
     */
    public static class StreamingEndpointListItem extends TaggableObjectsService.TaggableListItem {
        public StreamingEndpointListItem(StreamingEndpoint model) {
            super(model);
        }

        @Override
        public ITaggingService.TaggableType getTaggableType() {
            return ITaggingService.TaggableType.STREAMING_ENDPOINT;
        }
    }

    public String type;
    public String getType() {
        return type;
    }

    /**
     * Starts as an empty schema, so a fresh endpoint never has a null schema.
     */
    public Schema schema = new Schema();

    /**
     * Marked FileTransient in the JSON utilities, unlike type and schema.
     */
    @JSON.FileTransient
    public String projectKey;

    @JSON.FileTransient
    public String id;

    public StreamingEndpoint() {}
    public StreamingEndpoint(String projectKey, String id) {
        this.projectKey = projectKey;
        this.id = id;
    }

    @Override
    public ITaggingService.TaggableType getTaggableType() {
        return ITaggingService.TaggableType.STREAMING_ENDPOINT;
    }

    @Override
    public String getSubtype() {
        return type;
    }

    @Override
    public String getProjectKey() {
        return projectKey;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getDisplayName() {
        return id;
    }

    @Override
    public void setProjectKey(String projectKey) {
        this.projectKey = projectKey;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    /**
     * Package-private and typed only by the abstract base; callers reach it through the accessors
     * below.
     */
    StreamingEndpointParams params;

    public static abstract class StreamingEndpointParams {
        public abstract String getConnection();
        public abstract void setConnection(String connection);
    }

    public StreamingEndpointParams getParams() {
        return params;
    }

    /**
     * Class.cast returns null when no params are set and throws ClassCastException when they are
     * another subclass.
     */
    public <T extends StreamingEndpointParams> T getParamsAs(Class<T> clazz) {
        return clazz.cast(params);
    }

    public <T extends StreamingEndpointParams> void setParams(T params) {
        this.params = params;
    }
}
