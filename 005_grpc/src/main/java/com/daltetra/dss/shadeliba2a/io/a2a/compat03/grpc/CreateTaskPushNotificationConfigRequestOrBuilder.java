package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

/**
 * Implemented by both the immutable message and its Builder, so code that only reads parent,
 * config_id or config can take either one without building a message first. The string getters
 * never return null.
 */
public interface CreateTaskPushNotificationConfigRequestOrBuilder extends
    com.daltetra.dss.shadeliba2a.com.google.protobuf.MessageOrBuilder {

  /**
   * <code>string parent = 1;</code>
   * @return The parent.
   */
  String getParent();
  /**
   * <code>string parent = 1;</code>
   * @return The bytes for parent.
   */
  com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
      getParentBytes();

  /**
   * <code>string config_id = 2;</code>
   * @return The configId.
   */
  String getConfigId();
  /**
   * <code>string config_id = 2;</code>
   * @return The bytes for configId.
   */
  com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
      getConfigIdBytes();

  /**
   * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
   * @return Whether the config field is set.
   */
  boolean hasConfig();
  /**
   * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
   * @return The config.
   */
  TaskPushNotificationConfig getConfig();
  /**
   * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
   */
  TaskPushNotificationConfigOrBuilder getConfigOrBuilder();
}
