package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

/**
 * getName and getNameBytes return the same value in two forms; getHistoryLength is separate from
 * both.
 */
public interface GetTaskRequestOrBuilder extends
    // @@protoc_insertion_point(interface_extends:a2a.v1.GetTaskRequest)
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

  /**
   * @return The historyLength.
   */
  int getHistoryLength();
}
