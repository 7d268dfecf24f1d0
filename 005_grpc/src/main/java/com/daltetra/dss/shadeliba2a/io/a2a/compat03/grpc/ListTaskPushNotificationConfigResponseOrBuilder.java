package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

/**
 * Read accessors for the response, shared by the message and its Builder. configs keeps wire
 * order, and index arguments must satisfy 0 <= index < getConfigsCount(). The OrBuilder variants
 * let Builder callers read entries without building them. next_page_token is available as a String
 * and as UTF-8 bytes with the same text.
 */
public interface ListTaskPushNotificationConfigResponseOrBuilder extends
        // @@protoc_insertion_point(interface_extends:a2a.v1.ListTaskPushNotificationConfigResponse)
        com.daltetra.dss.shadeliba2a.com.google.protobuf.MessageOrBuilder {

    /**
     *
     *
     * <pre>
     * The list of push notifications configurations.
     * </pre>
     *
     * <code>repeated .a2a.v1.TaskPushNotificationConfig configs = 1;</code>
     */
    java.util.List<TaskPushNotificationConfig> getConfigsList();

    /**
     *
     *
     * <pre>
     * The list of push notifications configurations.
     * </pre>
     *
     * <code>repeated .a2a.v1.TaskPushNotificationConfig configs = 1;</code>
     */
    TaskPushNotificationConfig getConfigs(int index);

    /**
     *
     *
     * <pre>
     * The list of push notifications configurations.
     * </pre>
     *
     * <code>repeated .a2a.v1.TaskPushNotificationConfig configs = 1;</code>
     */
    int getConfigsCount();

    /**
     *
     *
     * <pre>
     * The list of push notifications configurations.
     * </pre>
     *
     * <code>repeated .a2a.v1.TaskPushNotificationConfig configs = 1;</code>
     */
    java.util.List<? extends TaskPushNotificationConfigOrBuilder> getConfigsOrBuilderList();

    /**
     *
     *
     * <pre>
     * The list of push notifications configurations.
     * </pre>
     *
     * <code>repeated .a2a.v1.TaskPushNotificationConfig configs = 1;</code>
     */
    TaskPushNotificationConfigOrBuilder getConfigsOrBuilder(int index);

    /**
     *
     *
     * <pre>
     * A token that can be sent in a subsequent `ListTaskPushNotificationConfig` call
     * to fetch the next page of results.
     * </pre>
     *
     * <code>string next_page_token = 2;</code>
     * 
     * @return The nextPageToken.
     */
    String getNextPageToken();

    /**
     *
     *
     * <pre>
     * A token that can be sent in a subsequent `ListTaskPushNotificationConfig` call
     * to fetch the next page of results.
     * </pre>
     *
     * <code>string next_page_token = 2;</code>
     * 
     * @return The bytes for nextPageToken.
     */
    com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getNextPageTokenBytes();
}
