package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

/**
 * Read accessors shared by the message and its Builder, so code can read either one without
 * building. Each String getter and its Bytes getter return the same text in two forms. An unset
 * field reads as an empty string or zero.
 */
public interface ListTaskPushNotificationConfigRequestOrBuilder extends
        // @@protoc_insertion_point(interface_extends:a2a.v1.ListTaskPushNotificationConfigRequest)
        com.daltetra.dss.shadeliba2a.com.google.protobuf.MessageOrBuilder {

    /**
     *
     *
     * <pre>
     * The task ID to list configs for.
     * </pre>
     *
     * <code>string parent = 1;</code>
     * 
     * @return The parent.
     */
    String getParent();

    /**
     *
     *
     * <pre>
     * The task ID to list configs for.
     * </pre>
     *
     * <code>string parent = 1;</code>
     * 
     * @return The bytes for parent.
     */
    com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getParentBytes();

    /**
     *
     *
     * <pre>
     * The maximum number of configurations to return.
     * </pre>
     *
     * <code>int32 page_size = 2;</code>
     * 
     * @return The pageSize.
     */
    int getPageSize();

    /**
     *
     *
     * <pre>
     * A page token received from a previous `ListTaskPushNotificationConfigRequest` call.
     * </pre>
     *
     * <code>string page_token = 3;</code>
     * 
     * @return The pageToken.
     */
    String getPageToken();

    /**
     *
     *
     * <pre>
     * A page token received from a previous `ListTaskPushNotificationConfigRequest` call.
     * </pre>
     *
     * <code>string page_token = 3;</code>
     * 
     * @return The bytes for pageToken.
     */
    com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getPageTokenBytes();
}
