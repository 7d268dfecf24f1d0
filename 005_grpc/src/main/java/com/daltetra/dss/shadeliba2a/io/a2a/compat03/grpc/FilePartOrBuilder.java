package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

/**
 * Read-only view that both FilePart and its Builder implement, so code can read fields without
 * knowing which one it holds.
 */
public interface FilePartOrBuilder extends
    // @@protoc_insertion_point(interface_extends:a2a.v1.FilePart)
    com.daltetra.dss.shadeliba2a.com.google.protobuf.MessageOrBuilder {

  /**
   * <code>string file_with_uri = 1;</code>
   * @return Whether the fileWithUri field is set.
   */
  boolean hasFileWithUri();
  /**
   * <code>string file_with_uri = 1;</code>
   * @return The fileWithUri.
   */
  java.lang.String getFileWithUri();
  /**
   * <code>string file_with_uri = 1;</code>
   * @return The bytes for fileWithUri.
   */
  com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
      getFileWithUriBytes();

  /**
   * <code>bytes file_with_bytes = 2;</code>
   * @return Whether the fileWithBytes field is set.
   */
  boolean hasFileWithBytes();
  /**
   * <code>bytes file_with_bytes = 2;</code>
   * @return The fileWithBytes.
   */
  com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getFileWithBytes();

  /**
   * <code>string mime_type = 3;</code>
   * @return The mimeType.
   */
  java.lang.String getMimeType();
  /**
   * <code>string mime_type = 3;</code>
   * @return The bytes for mimeType.
   */
  com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
      getMimeTypeBytes();

  /**
   * Returns FILE_NOT_SET when neither URI nor bytes is set; check it before reading the oneof
   * getters.
   */
  com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart.FileCase getFileCase();
}
