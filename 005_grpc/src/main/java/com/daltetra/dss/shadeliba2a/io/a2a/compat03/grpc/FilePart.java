/*
 * Holds one file reference for the A2A protocol: either a URI string or raw bytes, kept in a
 * one-of so at most one is present, plus a MIME type string. Messages are immutable and are made
 * through Builder, or by PARSER, which feeds a CodedInputStream into Builder.mergeFrom and then
 * calls buildPartial. String fields sit in Object slots that may hold a String or a UTF-8
 * ByteString, and each accessor converts on demand and caches the form it returned. Serialization
 * writes only the active one-of member and a non-empty MIME type, followed by any unknown fields
 * kept from parsing. Size and hash are computed once and cached in inherited fields.
 */
package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

public final class FilePart extends com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
    implements
    // @@protoc_insertion_point(message_implements:a2a.v1.FilePart)
    FilePartOrBuilder {
private static final long serialVersionUID = 0L;
  static {
    // Runs once at class load and checks the protobuf runtime on the classpath against the runtime
    // this message code expects, so a mismatch shows up here rather than later during parsing or
    // serialization.
    com.daltetra.dss.shadeliba2a.com.google.protobuf.RuntimeVersion.validateProtobufGencodeVersion(
      com.daltetra.dss.shadeliba2a.com.google.protobuf.RuntimeVersion.RuntimeDomain.PUBLIC,
      /* major= */ 4,
      /* minor= */ 33,
      /* patch= */ 1,
      /* suffix= */ "",
      "FilePart");
  }
  // Use FilePart.newBuilder() to construct.
  private FilePart(com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.Builder<?> builder) {
    // Only Builder.buildPartial calls this; the fields are filled in afterwards by buildPartial0
    // and buildPartialOneofs.
    super(builder);
  }
  private FilePart() {
    // Used for DEFAULT_INSTANCE, so the MIME type reads as "" and the one-of is unset, with file_
    // null and fileCase_ 0.
    mimeType_ = "";
  }

  public static final com.daltetra.dss.shadeliba2a.com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    // The descriptor and the accessor table both come from the A2A holder class and drive
    // reflective access to the three fields.
    return com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.A2A.internal_static_a2a_v1_FilePart_descriptor;
  }

  @Override
  protected com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    return com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.A2A.internal_static_a2a_v1_FilePart_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart.class, com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart.Builder.class);
  }

  /**
   * Records which one-of member file_ holds: 0 none, 1 the URI (String or ByteString), 2 the bytes
   * (ByteString), and a getter must check it before casting file_.
   */
  private int fileCase_ = 0;
  @SuppressWarnings("serial")
  private java.lang.Object file_;
  public enum FileCase
      implements com.daltetra.dss.shadeliba2a.com.google.protobuf.Internal.EnumLite,
          com.daltetra.dss.shadeliba2a.com.google.protobuf.AbstractMessageLite.InternalOneOfEnum {
    FILE_WITH_URI(1),
    FILE_WITH_BYTES(2),
    FILE_NOT_SET(0);
    private final int value;
    private FileCase(int value) {
      this.value = value;
    }
    /**
     * @param value The number of the enum to look for.
     * @return The enum associated with the given number.
     * @deprecated Use {@link #forNumber(int)} instead.
     */
    @java.lang.Deprecated
    public static FileCase valueOf(int value) {
      return forNumber(value);
    }

    /**
     * Any number other than 0, 1 or 2 gives null; in this class fileCase_ is only ever set to
     * those three values.
     */
    public static FileCase forNumber(int value) {
      switch (value) {
        case 1: return FILE_WITH_URI;
        case 2: return FILE_WITH_BYTES;
        case 0: return FILE_NOT_SET;
        default: return null;
      }
    }
    @java.lang.Override
    public int getNumber() {
      return this.value;
    }
  };

  @java.lang.Override
  public FileCase
  getFileCase() {
    // Maps the stored int to the enum, e.g. fileCase_ 2 gives FILE_WITH_BYTES.
    return FileCase.forNumber(
        fileCase_);
  }

  public static final int FILE_WITH_URI_FIELD_NUMBER = 1;
  /**
   * <code>string file_with_uri = 1;</code>
   * @return Whether the fileWithUri field is set.
   */
  @java.lang.Override
  public boolean hasFileWithUri() {
    return fileCase_ == 1;
  }
  /**
   * <code>string file_with_uri = 1;</code>
   * @return The fileWithUri.
   */
  @java.lang.Override
  public java.lang.String getFileWithUri() {
    // Starts from "" so that when the bytes member or nothing is set, the getter returns ""
    // without casting file_; e.g. with fileCase_ 2 it returns "".
    java.lang.Object ref = "";
    if (fileCase_ == 1) {
      ref = file_;
    }
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString bs = 
          (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
      // The URI was stored as bytes, for instance when a builder got it through
      // setFileWithUriBytes, so it is decoded here and the String is cached back into file_, and
      // later calls skip decoding.
      java.lang.String s = bs.toStringUtf8();
      if (fileCase_ == 1) {
        file_ = s;
      }
      return s;
    }
  }
  /**
   * <code>string file_with_uri = 1;</code>
   * @return The bytes for fileWithUri.
   */
  @java.lang.Override
  public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
      getFileWithUriBytes() {
    // Mirror of getFileWithUri: a String is encoded once to UTF-8 and the ByteString is cached, so
    // file_ holds whichever form was last asked for.
    java.lang.Object ref = "";
    if (fileCase_ == 1) {
      ref = file_;
    }
    if (ref instanceof java.lang.String) {
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString b = 
          com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString.copyFromUtf8(
              (java.lang.String) ref);
      if (fileCase_ == 1) {
        file_ = b;
      }
      return b;
    } else {
      return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
    }
  }

  public static final int FILE_WITH_BYTES_FIELD_NUMBER = 2;
  /**
   * <code>bytes file_with_bytes = 2;</code>
   * @return Whether the fileWithBytes field is set.
   */
  @java.lang.Override
  public boolean hasFileWithBytes() {
    return fileCase_ == 2;
  }
  /**
   * <code>bytes file_with_bytes = 2;</code>
   * @return The fileWithBytes.
   */
  @java.lang.Override
  public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getFileWithBytes() {
    // Returns ByteString.EMPTY rather than null when the bytes member isn't active, so callers
    // need hasFileWithBytes to tell an unset value from an empty one.
    if (fileCase_ == 2) {
      return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) file_;
    }
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString.EMPTY;
  }

  public static final int MIME_TYPE_FIELD_NUMBER = 3;
  @SuppressWarnings("serial")
  private volatile java.lang.Object mimeType_ = "";
  /**
   * <code>string mime_type = 3;</code>
   * @return The mimeType.
   */
  @java.lang.Override
  public java.lang.String getMimeType() {
    java.lang.Object ref = mimeType_;
    if (ref instanceof java.lang.String) {
      return (java.lang.String) ref;
    } else {
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString bs = 
          (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
      java.lang.String s = bs.toStringUtf8();
      // Caches the decoded String so the UTF-8 decoding runs at most once while this form stays
      // stored.
      mimeType_ = s;
      return s;
    }
  }
  /**
   * <code>string mime_type = 3;</code>
   * @return The bytes for mimeType.
   */
  @java.lang.Override
  public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
      getMimeTypeBytes() {
    java.lang.Object ref = mimeType_;
    if (ref instanceof java.lang.String) {
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString b = 
          com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString.copyFromUtf8(
              (java.lang.String) ref);
      // Caches the encoded bytes; a later getMimeType call decodes them again and switches the
      // slot back to a String.
      mimeType_ = b;
      return b;
    } else {
      return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
    }
  }

  /**
   * Memo of the initialization check: -1 not yet computed, 1 true, 0 false.
   */
  private byte memoizedIsInitialized = -1;
  @java.lang.Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    // There are no required fields, so the first call always stores 1 and returns true.
    memoizedIsInitialized = 1;
    return true;
  }

  @java.lang.Override
  public void writeTo(com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Writes fields in field-number order; writeString takes either a String or a ByteString, so
    // neither cached form has to be converted first.
    if (fileCase_ == 1) {
      com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.writeString(output, 1, file_);
    }
    if (fileCase_ == 2) {
      // Written even when the ByteString is empty, because being set is carried by fileCase_ and
      // not by content.
      output.writeBytes(
          2, (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) file_);
    }
    // An empty MIME type is treated as the default and takes no bytes on the wire, so "" and an
    // unset value serialize the same way.
    if (!com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.isStringEmpty(mimeType_)) {
      com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.writeString(output, 3, mimeType_);
    }
    // Unknown fields read during parsing are written back out, so data this schema doesn't know
    // about survives a round trip.
    getUnknownFields().writeTo(output);
  }

  @java.lang.Override
  public int getSerializedSize() {
    int size = memoizedSize;
    // -1 means not yet computed; the message doesn't change after it is built, so the cached size
    // stays valid.
    if (size != -1) return size;

    size = 0;
    if (fileCase_ == 1) {
      size += com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.computeStringSize(1, file_);
    }
    if (fileCase_ == 2) {
      size += com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedOutputStream
        .computeBytesSize(
            2, (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) file_);
    }
    if (!com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.isStringEmpty(mimeType_)) {
      // E.g. the MIME type "image/png" adds 11 bytes: one tag byte, one length byte and 9 UTF-8
      // bytes.
      size += com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.computeStringSize(3, mimeType_);
    }
    size += getUnknownFields().getSerializedSize();
    // Cached so that later writeTo calls and framing by callers don't walk the fields again.
    memoizedSize = size;
    return size;
  }

  @java.lang.Override
  public boolean equals(final java.lang.Object obj) {
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart)) {
      // Anything that isn't a FilePart goes to the superclass comparison, which decides by
      // descriptor and field values.
      return super.equals(obj);
    }
    com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart other = (com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart) obj;

    // Compares the MIME type, then the one-of case, then only the active member, then unknown
    // fields; a URI and a byte payload with equal text are never equal because their cases differ.
    if (!getMimeType()
        .equals(other.getMimeType())) return false;
    // The case check must come before the switch, because the switch uses only this message's case
    // to pick which member to compare.
    if (!getFileCase().equals(other.getFileCase())) return false;
    switch (fileCase_) {
      case 1:
        if (!getFileWithUri()
            .equals(other.getFileWithUri())) return false;
        break;
      case 2:
        if (!getFileWithBytes()
            .equals(other.getFileWithBytes())) return false;
        break;
      case 0:
      default:
    }
    // Unknown fields take part, so two messages that differ only in unrecognized data are not
    // equal.
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @java.lang.Override
  public int hashCode() {
    // 0 means not yet computed, so a hash that happens to work out to 0 is recomputed on each
    // call.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Folds in the descriptor, then each present field's number and value with fixed multipliers;
    // the MIME type is always mixed in, even when empty, while the one-of adds only its active
    // member.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + MIME_TYPE_FIELD_NUMBER;
    hash = (53 * hash) + getMimeType().hashCode();
    switch (fileCase_) {
      case 1:
        hash = (37 * hash) + FILE_WITH_URI_FIELD_NUMBER;
        hash = (53 * hash) + getFileWithUri().hashCode();
        break;
      case 2:
        hash = (37 * hash) + FILE_WITH_BYTES_FIELD_NUMBER;
        hash = (53 * hash) + getFileWithBytes().hashCode();
        break;
      case 0:
      default:
    }
    // Includes unknown fields, in line with equals.
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart parseFrom(
      java.nio.ByteBuffer data)
      throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
    // The buffer, ByteString and byte[] forms report bad input as InvalidProtocolBufferException
    // straight from PARSER.
    return PARSER.parseFrom(data);
  }
  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart parseFrom(
      java.nio.ByteBuffer data,
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart parseFrom(
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString data)
      throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart parseFrom(
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString data,
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart parseFrom(byte[] data)
      throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart parseFrom(
      byte[] data,
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // The stream forms go through parseWithIOException, so an I/O failure reaches the caller as an
    // IOException.
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        .parseWithIOException(PARSER, input);
  }
  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart parseFrom(
      java.io.InputStream input,
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        .parseWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Reads a varint length prefix and then a message of that length, so several messages can
    // follow each other in one stream.
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart parseDelimitedFrom(
      java.io.InputStream input,
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart parseFrom(
      com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        .parseWithIOException(PARSER, input);
  }
  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart parseFrom(
      com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedInputStream input,
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @java.lang.Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // The default instance's toBuilder returns a fresh empty Builder, so this costs no merge.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart prototype) {
    // Copies the prototype's set fields into a new builder; later changes leave the prototype
    // untouched.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @java.lang.Override
  public Builder toBuilder() {
    // Skips the merge for the default instance, since it has nothing to copy.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @java.lang.Override
  protected Builder newBuilderForType(
      com.daltetra.dss.shadeliba2a.com.google.protobuf.AbstractMessage.BuilderParent parent) {
    // A builder with a parent reports its changes to that parent through onChanged when it is
    // nested inside another builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * Protobuf type {@code a2a.v1.FilePart}
   */
  public static final class Builder extends
      com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.Builder<Builder> implements
      // @@protoc_insertion_point(builder_implements:a2a.v1.FilePart)
      com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePartOrBuilder {
    public static final com.daltetra.dss.shadeliba2a.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.A2A.internal_static_a2a_v1_FilePart_descriptor;
    }

    @java.lang.Override
    protected com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.A2A.internal_static_a2a_v1_FilePart_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart.class, com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart.Builder.class);
    }

    // Construct using com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart.newBuilder()
    private Builder() {

    }

    private Builder(
        com.daltetra.dss.shadeliba2a.com.google.protobuf.AbstractMessage.BuilderParent parent) {
      // The parent is kept by the superclass and is told whenever a setter calls onChanged.
      super(parent);
    }
    @java.lang.Override
    public Builder clear() {
      // Resets the flag bits as well, so a later buildPartial won't copy a stale MIME type.
      super.clear();
      bitField0_ = 0;
      mimeType_ = "";
      fileCase_ = 0;
      file_ = null;
      return this;
    }

    @java.lang.Override
    public com.daltetra.dss.shadeliba2a.com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.A2A.internal_static_a2a_v1_FilePart_descriptor;
    }

    @java.lang.Override
    public com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart getDefaultInstanceForType() {
      return com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart.getDefaultInstance();
    }

    @java.lang.Override
    public com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart build() {
      // isInitialized on FilePart always ends up true, so this never throws for this type and
      // behaves like buildPartial.
      com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @java.lang.Override
    public com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart buildPartial() {
      // The new message keeps its field initializer "" for the MIME type unless buildPartial0
      // copies a value.
      com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart result = new com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart(this);
      // Skips the per-field copy entirely when no flag is set.
      if (bitField0_ != 0) { buildPartial0(result); }
      // The one-of is copied whatever the flags say, since fileCase_ already records whether
      // anything is set.
      buildPartialOneofs(result);
      onBuilt();
      return result;
    }

    private void buildPartial0(com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart result) {
      int from_bitField0_ = bitField0_;
      // Bit 0x4 marks the MIME type as set in this builder; it is the only flag bit used here.
      if (((from_bitField0_ & 0x00000004) != 0)) {
        result.mimeType_ = mimeType_;
      }
    }

    private void buildPartialOneofs(com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart result) {
      result.fileCase_ = fileCase_;
      // The object itself is handed over, not copied; String and ByteString are both immutable, so
      // message and builder may share it.
      result.file_ = this.file_;
    }

    @java.lang.Override
    public Builder mergeFrom(com.daltetra.dss.shadeliba2a.com.google.protobuf.Message other) {
      if (other instanceof com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart) {
        // A FilePart goes through the typed merge below; any other message type falls back to the
        // reflective merge in the superclass.
        return mergeFrom((com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart other) {
      // Merging the default instance changes nothing, so it returns at once.
      if (other == com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart.getDefaultInstance()) return this;
      // Only a non-empty MIME type overwrites; an empty one in other leaves this builder's value
      // in place.
      if (!other.getMimeType().isEmpty()) {
        mimeType_ = other.mimeType_;
        bitField0_ |= 0x00000004;
        onChanged();
      }
      // A set member in other replaces whatever this builder holds, even the other member; e.g. a
      // builder holding bytes merged with a URI message ends with case 1, while FILE_NOT_SET
      // leaves the builder as it was.
      switch (other.getFileCase()) {
        case FILE_WITH_URI: {
          fileCase_ = 1;
          // Takes the stored Object as it is, String or ByteString, without decoding it.
          file_ = other.file_;
          onChanged();
          break;
        }
        case FILE_WITH_BYTES: {
          setFileWithBytes(other.getFileWithBytes());
          break;
        }
        case FILE_NOT_SET: {
          break;
        }
      }
      // Unknown fields are combined with this builder's, not replaced.
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @java.lang.Override
    public final boolean isInitialized() {
      // No field is required, so a builder can always be built.
      return true;
    }

    @java.lang.Override
    public Builder mergeFrom(
        com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedInputStream input,
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      if (extensionRegistry == null) {
        // A null registry is rejected before any input is read.
        throw new java.lang.NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // Each tag is the field number shifted left three bits, ORed with the wire type; 0 means
          // end of input, and e.g. 10 = (1<<3)|2, field 1 as length-delimited.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {
              // Invalid UTF-8 makes this throw InvalidProtocolBufferException, so a parsed URI is
              // always valid text.
              java.lang.String s = input.readStringRequireUtf8();
              // If both one-of fields appear, the one read last wins; e.g. a URI followed by bytes
              // leaves case 2.
              fileCase_ = 1;
              file_ = s;
              break;
            } // case 10
            case 18: {
              // Tag 18 = (2<<3)|2; the bytes replace any URI read earlier.
              file_ = input.readBytes();
              fileCase_ = 2;
              break;
            } // case 18
            case 26: {
              // Tag 26 = (3<<3)|2; a repeated MIME type field keeps the last value read.
              mimeType_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000004;
              break;
            } // case 26
            default: {
              // Unknown tags are stored in the unknown field set; false means an end-group tag was
              // met, which ends this message.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException e) {
        // An IOException wrapped on the way up is rethrown as the original exception.
        throw e.unwrapIOException();
      } finally {
        // Runs on failure too, so a parent builder still learns of fields read before the error.
        onChanged();
      } // finally
      return this;
    }
    /**
     * The builder keeps its own one-of state, separate from any message built from it;
     * buildPartialOneofs hands it over.
     */
    private int fileCase_ = 0;
    private java.lang.Object file_;
    @java.lang.Override
    public FileCase
        getFileCase() {
      return FileCase.forNumber(
          fileCase_);
    }

    /**
     * Clears whichever member is set, unlike clearFileWithUri and clearFileWithBytes, which act
     * only on their own case.
     */
    public Builder clearFile() {
      fileCase_ = 0;
      file_ = null;
      onChanged();
      return this;
    }

    /**
     * Flag bits for set non-one-of fields; only 0x4, the MIME type, is used.
     */
    private int bitField0_;

    /**
     * <code>string file_with_uri = 1;</code>
     * @return Whether the fileWithUri field is set.
     */
    @java.lang.Override
    public boolean hasFileWithUri() {
      return fileCase_ == 1;
    }
    /**
     * <code>string file_with_uri = 1;</code>
     * @return The fileWithUri.
     */
    @java.lang.Override
    public java.lang.String getFileWithUri() {
      java.lang.Object ref = "";
      if (fileCase_ == 1) {
        ref = file_;
      }
      // Same lazy decoding as in the message: bytes from setFileWithUriBytes are decoded once and
      // cached as a String.
      if (!(ref instanceof java.lang.String)) {
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString bs =
            (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        if (fileCase_ == 1) {
          file_ = s;
        }
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    /**
     * <code>string file_with_uri = 1;</code>
     * @return The bytes for fileWithUri.
     */
    @java.lang.Override
    public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
        getFileWithUriBytes() {
      java.lang.Object ref = "";
      if (fileCase_ == 1) {
        ref = file_;
      }
      // Encodes a stored String to UTF-8 once and caches the ByteString in file_.
      if (ref instanceof String) {
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString b = 
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        if (fileCase_ == 1) {
          file_ = b;
        }
        return b;
      } else {
        return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <code>string file_with_uri = 1;</code>
     * @param value The fileWithUri to set.
     * @return This builder for chaining.
     */
    public Builder setFileWithUri(
        java.lang.String value) {
      // Rejects null; setting the URI replaces any bytes member, since both share file_.
      if (value == null) { throw new NullPointerException(); }
      fileCase_ = 1;
      file_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>string file_with_uri = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearFileWithUri() {
      // Does nothing when the bytes member is active, so clearing the URI never drops file
      // content.
      if (fileCase_ == 1) {
        fileCase_ = 0;
        file_ = null;
        onChanged();
      }
      return this;
    }
    /**
     * <code>string file_with_uri = 1;</code>
     * @param value The bytes for fileWithUri to set.
     * @return This builder for chaining.
     */
    public Builder setFileWithUriBytes(
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Rejects bytes that aren't valid UTF-8 before any state changes, so the builder keeps its
      // old value on failure.
      checkByteStringIsUtf8(value);
      fileCase_ = 1;
      file_ = value;
      onChanged();
      return this;
    }

    /**
     * <code>bytes file_with_bytes = 2;</code>
     * @return Whether the fileWithBytes field is set.
     */
    @java.lang.Override
    public boolean hasFileWithBytes() {
      return fileCase_ == 2;
    }
    /**
     * <code>bytes file_with_bytes = 2;</code>
     * @return The fileWithBytes.
     */
    @java.lang.Override
    public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getFileWithBytes() {
      if (fileCase_ == 2) {
        return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) file_;
      }
      return com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString.EMPTY;
    }
    /**
     * <code>bytes file_with_bytes = 2;</code>
     * @param value The fileWithBytes to set.
     * @return This builder for chaining.
     */
    public Builder setFileWithBytes(com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString value) {
      // An empty ByteString still selects case 2, so hasFileWithBytes returns true and writeTo
      // emits field 2 with length 0.
      if (value == null) { throw new NullPointerException(); }
      fileCase_ = 2;
      file_ = value;
      onChanged();
      return this;
    }
    /**
     * <code>bytes file_with_bytes = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearFileWithBytes() {
      // Clears only when the bytes member is active; a URI is left alone.
      if (fileCase_ == 2) {
        fileCase_ = 0;
        file_ = null;
        onChanged();
      }
      return this;
    }

    /**
     * Unlike the message field this one isn't volatile; a builder is meant to be used by one
     * thread at a time.
     */
    private java.lang.Object mimeType_ = "";
    /**
     * <code>string mime_type = 3;</code>
     * @return The mimeType.
     */
    @java.lang.Override
    public java.lang.String getMimeType() {
      java.lang.Object ref = mimeType_;
      if (!(ref instanceof java.lang.String)) {
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString bs =
            (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
        java.lang.String s = bs.toStringUtf8();
        mimeType_ = s;
        return s;
      } else {
        return (java.lang.String) ref;
      }
    }
    /**
     * <code>string mime_type = 3;</code>
     * @return The bytes for mimeType.
     */
    @java.lang.Override
    public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
        getMimeTypeBytes() {
      java.lang.Object ref = mimeType_;
      if (ref instanceof String) {
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString b = 
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString.copyFromUtf8(
                (java.lang.String) ref);
        mimeType_ = b;
        return b;
      } else {
        return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <code>string mime_type = 3;</code>
     * @param value The mimeType to set.
     * @return This builder for chaining.
     */
    public Builder setMimeType(
        java.lang.String value) {
      if (value == null) { throw new NullPointerException(); }
      mimeType_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>string mime_type = 3;</code>
     * @return This builder for chaining.
     */
    public Builder clearMimeType() {
      // Resets to the default instance's value, "", and clears bit 0x4, so buildPartial leaves the
      // message's "" as it is.
      mimeType_ = getDefaultInstance().getMimeType();
      bitField0_ = (bitField0_ & ~0x00000004);
      onChanged();
      return this;
    }
    /**
     * <code>string mime_type = 3;</code>
     * @param value The bytes for mimeType to set.
     * @return This builder for chaining.
     */
    public Builder setMimeTypeBytes(
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // The UTF-8 check runs before the assignment, so invalid bytes leave the previous MIME type
      // in place.
      checkByteStringIsUtf8(value);
      mimeType_ = value;
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }

    // @@protoc_insertion_point(builder_scope:a2a.v1.FilePart)
  }

  // @@protoc_insertion_point(class_scope:a2a.v1.FilePart)
  private static final com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart DEFAULT_INSTANCE;
  static {
    // Built by the private no-arg constructor: no file set and an empty MIME type, shared by
    // newBuilder and getDefaultInstance.
    DEFAULT_INSTANCE = new com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart();
  }

  public static com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.daltetra.dss.shadeliba2a.com.google.protobuf.Parser<FilePart>
      PARSER = new com.daltetra.dss.shadeliba2a.com.google.protobuf.AbstractParser<FilePart>() {
    @java.lang.Override
    public FilePart parsePartialFrom(
        com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedInputStream input,
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
      // Parsing fills a fresh builder and then builds a message from it without the required-field
      // check.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException e) {
        // Attaches what was read before the error, so a caller can inspect the partial message
        // from the exception.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.daltetra.dss.shadeliba2a.com.google.protobuf.UninitializedMessageException e) {
        // Turned into InvalidProtocolBufferException so callers only need to catch one parse
        // exception type.
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        // Any other I/O failure is wrapped the same way and carries the partial message too.
        throw new com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      // buildPartial is used because this type has no required fields to check.
      return builder.buildPartial();
    }
  };

  public static com.daltetra.dss.shadeliba2a.com.google.protobuf.Parser<FilePart> parser() {
    // The same shared parser instance backs every static parseFrom method.
    return PARSER;
  }

  @java.lang.Override
  public com.daltetra.dss.shadeliba2a.com.google.protobuf.Parser<FilePart> getParserForType() {
    return PARSER;
  }

  @java.lang.Override
  public com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc.FilePart getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
