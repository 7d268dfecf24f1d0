package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

/**
 * getName and getNameBytes return the same value, once as a String and once as UTF-8 bytes.
 */
public interface GetTaskPushNotificationConfigRequestOrBuilder extends
    // @@protoc_insertion_point(interface_extends:a2a.v1.GetTaskPushNotificationConfigRequest)
    com.daltetra.dss.shadeliba2a.com.google.protobuf.MessageOrBuilder {

  /**
   * @return The name.
   */
  java.lang.String getName();
  /**
   * @return The bytes for name.
   */
  com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
      getNameBytes();
}
