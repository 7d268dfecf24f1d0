/*
 * Holds a request made of two strings, parent and config_id, plus an optional nested
 * TaskPushNotificationConfig, and converts it to and from the protobuf wire format. Callers build
 * instances through the nested Builder. The Builder records which fields were set in its own
 * three-bit mask, and buildPartial copies only those fields into a new message, whose own mask
 * records only whether config is present. Every static parseFrom and parseDelimitedFrom overload
 * routes to PARSER, which fills a fresh Builder through the tag-reading mergeFrom loop. Output
 * goes through writeTo and getSerializedSize, which skip empty strings and an absent config, and
 * the size and hash code are cached once computed.
 */
package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

/**
 * <pre>
 * Represents a request for the `CreateTaskPushNotificationConfig` method.
 * </pre>
 *
 * Protobuf type {@code a2a.v1.CreateTaskPushNotificationConfigRequest}
 */
public final class CreateTaskPushNotificationConfigRequest extends
    com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage implements
    CreateTaskPushNotificationConfigRequestOrBuilder {
private static final long serialVersionUID = 0L;
  static {
    // Checks at class load that the protobuf runtime in use accepts the version numbers listed
    // here; if it does not, the check throws and the class fails to initialize, so no instance can
    // exist against an incompatible runtime.
    com.daltetra.dss.shadeliba2a.com.google.protobuf.RuntimeVersion.validateProtobufGencodeVersion(
      com.daltetra.dss.shadeliba2a.com.google.protobuf.RuntimeVersion.RuntimeDomain.PUBLIC,
      /* major= */ 4,
      /* minor= */ 33,
      /* patch= */ 1,
      /* suffix= */ "",
      "CreateTaskPushNotificationConfigRequest");
  }
  // Use CreateTaskPushNotificationConfigRequest.newBuilder() to construct.
  private CreateTaskPushNotificationConfigRequest(com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.Builder<?> builder) {
    // Called only from Builder.buildPartial; the field values are written afterwards by
    // buildPartial0, so until then the instance keeps the field initializers' empty strings and
    // null config.
    super(builder);
  }
  private CreateTaskPushNotificationConfigRequest() {
    // Gives the empty state used for DEFAULT_INSTANCE: both strings empty and config null, which
    // getConfig reports as the default TaskPushNotificationConfig.
    parent_ = "";
    configId_ = "";
  }

  public static final com.daltetra.dss.shadeliba2a.com.google.protobuf.Descriptors.Descriptor
      getDescriptor() {
    return A2A.internal_static_a2a_v1_CreateTaskPushNotificationConfigRequest_descriptor;
  }

  @Override
  protected com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.FieldAccessorTable
      internalGetFieldAccessorTable() {
    // The accessor table backs reflective field access; ensureFieldAccessorsInitialized binds it
    // to this class and its Builder on first use.
    return A2A.internal_static_a2a_v1_CreateTaskPushNotificationConfigRequest_fieldAccessorTable
        .ensureFieldAccessorsInitialized(
            CreateTaskPushNotificationConfigRequest.class, CreateTaskPushNotificationConfigRequest.Builder.class);
  }

  /**
   * Only bit 0x1 is used here, and it records that config was set; the two strings have no
   * presence bit, so an empty string counts as unset when writing, sizing and merging.
   */
  private int bitField0_;
  public static final int PARENT_FIELD_NUMBER = 1;
  @SuppressWarnings("serial")
  private volatile Object parent_ = "";
  /**
   * <code>string parent = 1;</code>
   * @return The parent.
   */
  @Override
  public String getParent() {
    // A ByteString here is decoded once and the String replaces it in parent_, so later calls skip
    // the decoding.
    Object ref = parent_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString bs =
          (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      parent_ = s;
      return s;
    }
  }
  /**
   * <code>string parent = 1;</code>
   * @return The bytes for parent.
   */
  @Override
  public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
      getParentBytes() {
    // The reverse of getParent: the String is encoded once and the ByteString is kept, so the
    // field can switch between forms depending on which getter ran last.
    Object ref = parent_;
    if (ref instanceof String) {
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString b = 
          com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      parent_ = b;
      return b;
    } else {
      return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
    }
  }

  public static final int CONFIG_ID_FIELD_NUMBER = 2;
  @SuppressWarnings("serial")
  private volatile Object configId_ = "";
  /**
   * <code>string config_id = 2;</code>
   * @return The configId.
   */
  @Override
  public String getConfigId() {
    // Same lazy String caching as getParent, applied to configId_.
    Object ref = configId_;
    if (ref instanceof String) {
      return (String) ref;
    } else {
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString bs =
          (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
      String s = bs.toStringUtf8();
      configId_ = s;
      return s;
    }
  }
  /**
   * <code>string config_id = 2;</code>
   * @return The bytes for configId.
   */
  @Override
  public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
      getConfigIdBytes() {
    // Same ByteString caching as getParentBytes, applied to configId_.
    Object ref = configId_;
    if (ref instanceof String) {
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString b = 
          com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString.copyFromUtf8(
              (String) ref);
      configId_ = b;
      return b;
    } else {
      return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
    }
  }

  public static final int CONFIG_FIELD_NUMBER = 3;
  /**
   * Null means config was never set; both getters substitute the default instance, so callers
   * never receive null.
   */
  private TaskPushNotificationConfig config_;
  /**
   * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
   * @return Whether the config field is set.
   */
  @Override
  public boolean hasConfig() {
    // Presence comes from the bit set in buildPartial0, not from config_ being non-null.
    return ((bitField0_ & 0x00000001) != 0);
  }
  /**
   * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
   * @return The config.
   */
  @Override
  public TaskPushNotificationConfig getConfig() {
    return config_ == null ? TaskPushNotificationConfig.getDefaultInstance() : config_;
  }
  /**
   * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
   */
  @Override
  public TaskPushNotificationConfigOrBuilder getConfigOrBuilder() {
    return config_ == null ? TaskPushNotificationConfig.getDefaultInstance() : config_;
  }

  /**
   * -1 means not yet computed, 0 false, 1 true; no field needs checking, so the first call stores
   * 1 and every call returns true.
   */
  private byte memoizedIsInitialized = -1;
  @Override
  public final boolean isInitialized() {
    byte isInitialized = memoizedIsInitialized;
    if (isInitialized == 1) return true;
    if (isInitialized == 0) return false;

    memoizedIsInitialized = 1;
    return true;
  }

  @Override
  public void writeTo(com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedOutputStream output)
                      throws java.io.IOException {
    // Fields are written in field-number order, and each string is skipped when empty, so a
    // message with parent "" and no config writes only config_id followed by any unknown fields
    // kept from parsing.
    if (!com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.isStringEmpty(parent_)) {
      com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.writeString(output, 1, parent_);
    }
    if (!com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.isStringEmpty(configId_)) {
      com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.writeString(output, 2, configId_);
    }
    // Config is written whenever its bit is set, even if every nested field is default, so
    // presence survives a round trip as a length-delimited entry under field 3.
    if (((bitField0_ & 0x00000001) != 0)) {
      output.writeMessage(3, getConfig());
    }
    getUnknownFields().writeTo(output);
  }

  @Override
  public int getSerializedSize() {
    // -1 marks the size as not yet computed; the stored result is reused by later calls, and the
    // conditions below must match writeTo exactly or a written length prefix would disagree with
    // the bytes written.
    int size = memoizedSize;
    if (size != -1) return size;

    size = 0;
    if (!com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.isStringEmpty(parent_)) {
      size += com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.computeStringSize(1, parent_);
    }
    if (!com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.isStringEmpty(configId_)) {
      size += com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.computeStringSize(2, configId_);
    }
    if (((bitField0_ & 0x00000001) != 0)) {
      // computeMessageSize counts the tag, the length prefix and the nested body together.
      size += com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedOutputStream
        .computeMessageSize(3, getConfig());
    }
    size += getUnknownFields().getSerializedSize();
    memoizedSize = size;
    return size;
  }

  @Override
  public boolean equals(final Object obj) {
    // An object of another type falls to the base class comparison instead of returning false
    // here.
    if (obj == this) {
     return true;
    }
    if (!(obj instanceof CreateTaskPushNotificationConfigRequest)) {
      return super.equals(obj);
    }
    CreateTaskPushNotificationConfigRequest other = (CreateTaskPushNotificationConfigRequest) obj;

    // Strings are compared through the getters, so a String form and a ByteString form of the same
    // text compare equal.
    if (!getParent()
        .equals(other.getParent())) return false;
    if (!getConfigId()
        .equals(other.getConfigId())) return false;
    // Presence must match before contents are compared: a message with an explicitly set empty
    // config is not equal to one without config, even though getConfig returns equal default
    // values for both.
    if (hasConfig() != other.hasConfig()) return false;
    if (hasConfig()) {
      if (!getConfig()
          .equals(other.getConfig())) return false;
    }
    if (!getUnknownFields().equals(other.getUnknownFields())) return false;
    return true;
  }

  @Override
  public int hashCode() {
    // 0 marks the hash as not yet computed; a hash that really came out as 0 would be recomputed
    // on each call but still give the same value.
    if (memoizedHashCode != 0) {
      return memoizedHashCode;
    }
    // Each field mixes in its number with factor 37 and its value with factor 53; config is mixed
    // only when present, matching equals, so equal messages get equal hashes.
    int hash = 41;
    hash = (19 * hash) + getDescriptor().hashCode();
    hash = (37 * hash) + PARENT_FIELD_NUMBER;
    hash = (53 * hash) + getParent().hashCode();
    hash = (37 * hash) + CONFIG_ID_FIELD_NUMBER;
    hash = (53 * hash) + getConfigId().hashCode();
    if (hasConfig()) {
      hash = (37 * hash) + CONFIG_FIELD_NUMBER;
      hash = (53 * hash) + getConfig().hashCode();
    }
    hash = (29 * hash) + getUnknownFields().hashCode();
    memoizedHashCode = hash;
    return hash;
  }

  public static CreateTaskPushNotificationConfigRequest parseFrom(
      java.nio.ByteBuffer data)
      throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
    // The ByteBuffer, ByteString and byte array overloads go straight to PARSER, which throws
    // InvalidProtocolBufferException on malformed input; registry overloads pass the registry on
    // for nested parsing.
    return PARSER.parseFrom(data);
  }
  public static CreateTaskPushNotificationConfigRequest parseFrom(
      java.nio.ByteBuffer data,
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CreateTaskPushNotificationConfigRequest parseFrom(
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString data)
      throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CreateTaskPushNotificationConfigRequest parseFrom(
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString data,
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CreateTaskPushNotificationConfigRequest parseFrom(byte[] data)
      throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data);
  }
  public static CreateTaskPushNotificationConfigRequest parseFrom(
      byte[] data,
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
    return PARSER.parseFrom(data, extensionRegistry);
  }
  public static CreateTaskPushNotificationConfigRequest parseFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Stream overloads go through parseWithIOException so a failure reading the stream surfaces as
    // IOException rather than as a protocol error.
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        .parseWithIOException(PARSER, input);
  }
  public static CreateTaskPushNotificationConfigRequest parseFrom(
      java.io.InputStream input,
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  public static CreateTaskPushNotificationConfigRequest parseDelimitedFrom(java.io.InputStream input)
      throws java.io.IOException {
    // Reads a varint length prefix and then exactly that many bytes, so several messages can be
    // read one after another from a single stream.
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        .parseDelimitedWithIOException(PARSER, input);
  }

  public static CreateTaskPushNotificationConfigRequest parseDelimitedFrom(
      java.io.InputStream input,
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
  }
  public static CreateTaskPushNotificationConfigRequest parseFrom(
      com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedInputStream input)
      throws java.io.IOException {
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        .parseWithIOException(PARSER, input);
  }
  public static CreateTaskPushNotificationConfigRequest parseFrom(
      com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedInputStream input,
      com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
      throws java.io.IOException {
    return com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        .parseWithIOException(PARSER, input, extensionRegistry);
  }

  @Override
  public Builder newBuilderForType() { return newBuilder(); }
  public static Builder newBuilder() {
    // DEFAULT_INSTANCE.toBuilder takes the identity branch of toBuilder and returns an empty
    // Builder without any merge.
    return DEFAULT_INSTANCE.toBuilder();
  }
  public static Builder newBuilder(CreateTaskPushNotificationConfigRequest prototype) {
    // Starts empty, then mergeFrom copies only non-empty strings and a present config, which
    // reproduces everything the prototype reports through its getters.
    return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
  }
  @Override
  public Builder toBuilder() {
    // The default instance has nothing to copy, so the merge is skipped for it.
    return this == DEFAULT_INSTANCE
        ? new Builder() : new Builder().mergeFrom(this);
  }

  @Override
  protected Builder newBuilderForType(
      BuilderParent parent) {
    // A builder created with a parent reports its changes to that parent, so edits made through a
    // nested builder reach the enclosing builder.
    Builder builder = new Builder(parent);
    return builder;
  }
  /**
   * <pre>
   * Represents a request for the `CreateTaskPushNotificationConfig` method.
   * </pre>
   *
   * Protobuf type {@code a2a.v1.CreateTaskPushNotificationConfigRequest}
   */
  public static final class Builder extends
      com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.Builder<Builder> implements
      CreateTaskPushNotificationConfigRequestOrBuilder {
    public static final com.daltetra.dss.shadeliba2a.com.google.protobuf.Descriptors.Descriptor
        getDescriptor() {
      return A2A.internal_static_a2a_v1_CreateTaskPushNotificationConfigRequest_descriptor;
    }

    @Override
    protected com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.FieldAccessorTable
        internalGetFieldAccessorTable() {
      return A2A.internal_static_a2a_v1_CreateTaskPushNotificationConfigRequest_fieldAccessorTable
          .ensureFieldAccessorsInitialized(
              CreateTaskPushNotificationConfigRequest.class, CreateTaskPushNotificationConfigRequest.Builder.class);
    }

    private Builder() {
      maybeForceBuilderInitialization();
    }

    private Builder(
        BuilderParent parent) {
      super(parent);
      maybeForceBuilderInitialization();
    }
    private void maybeForceBuilderInitialization() {
      // When alwaysUseFieldBuilders is on, the config field builder is created at once instead of
      // on first need, so every config access goes through configBuilder_.
      if (com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.alwaysUseFieldBuilders) {
        internalGetConfigFieldBuilder();
      }
    }
    @Override
    public Builder clear() {
      // Bits are cleared along with values so a following buildPartial copies nothing; the field
      // builder is disposed and dropped so a later getConfigBuilder starts from the default
      // message.
      super.clear();
      bitField0_ = 0;
      parent_ = "";
      configId_ = "";
      config_ = null;
      if (configBuilder_ != null) {
        configBuilder_.dispose();
        configBuilder_ = null;
      }
      return this;
    }

    @Override
    public com.daltetra.dss.shadeliba2a.com.google.protobuf.Descriptors.Descriptor
        getDescriptorForType() {
      return A2A.internal_static_a2a_v1_CreateTaskPushNotificationConfigRequest_descriptor;
    }

    @Override
    public CreateTaskPushNotificationConfigRequest getDefaultInstanceForType() {
      return CreateTaskPushNotificationConfigRequest.getDefaultInstance();
    }

    @Override
    public CreateTaskPushNotificationConfigRequest build() {
      // isInitialized always returns true for this type, so this check never throws and build
      // returns the same result as buildPartial.
      CreateTaskPushNotificationConfigRequest result = buildPartial();
      if (!result.isInitialized()) {
        throw newUninitializedMessageException(result);
      }
      return result;
    }

    @Override
    public CreateTaskPushNotificationConfigRequest buildPartial() {
      CreateTaskPushNotificationConfigRequest result = new CreateTaskPushNotificationConfigRequest(this);
      // With no bit set, buildPartial0 is skipped and the result keeps its initial empty strings
      // and null config.
      if (bitField0_ != 0) { buildPartial0(result); }
      onBuilt();
      return result;
    }

    private void buildPartial0(CreateTaskPushNotificationConfigRequest result) {
      // Builder bits 0x1, 0x2 and 0x4 stand for parent, configId and config; only config has a
      // message-side bit, so 0x4 becomes 0x1. Example: after setConfigId("x") and setConfig(c),
      // bitField0_ is 0x6, parent stays "", configId becomes "x", config becomes c and
      // result.bitField0_ becomes 0x1.
      int from_bitField0_ = bitField0_;
      if (((from_bitField0_ & 0x00000001) != 0)) {
        result.parent_ = parent_;
      }
      if (((from_bitField0_ & 0x00000002) != 0)) {
        result.configId_ = configId_;
      }
      int to_bitField0_ = 0;
      if (((from_bitField0_ & 0x00000004) != 0)) {
        // When a field builder exists it holds the current config while config_ is null, so the
        // value has to be built from it.
        result.config_ = configBuilder_ == null
            ? config_
            : configBuilder_.build();
        to_bitField0_ |= 0x00000001;
      }
      result.bitField0_ |= to_bitField0_;
    }

    @Override
    public Builder mergeFrom(com.daltetra.dss.shadeliba2a.com.google.protobuf.Message other) {
      // A message of the same type takes the typed field-by-field path; any other message goes to
      // the base class reflective merge.
      if (other instanceof CreateTaskPushNotificationConfigRequest) {
        return mergeFrom((CreateTaskPushNotificationConfigRequest)other);
      } else {
        super.mergeFrom(other);
        return this;
      }
    }

    public Builder mergeFrom(CreateTaskPushNotificationConfigRequest other) {
      // Merging the default instance would change nothing, so it returns at once.
      if (other == CreateTaskPushNotificationConfigRequest.getDefaultInstance()) return this;
      // A non-empty string replaces this builder's value and an empty one is ignored, so merging
      // can never clear a string. Example: with parent "a" here, other's "" leaves "a" and other's
      // "b" gives "b". The raw internal object is copied, keeping whichever form other holds.
      if (!other.getParent().isEmpty()) {
        parent_ = other.parent_;
        bitField0_ |= 0x00000001;
        onChanged();
      }
      if (!other.getConfigId().isEmpty()) {
        configId_ = other.configId_;
        bitField0_ |= 0x00000002;
        onChanged();
      }
      if (other.hasConfig()) {
        // A present config is merged into any existing config field by field rather than replacing
        // it.
        mergeConfig(other.getConfig());
      }
      this.mergeUnknownFields(other.getUnknownFields());
      onChanged();
      return this;
    }

    @Override
    public final boolean isInitialized() {
      // There are no required fields to check.
      return true;
    }

    @Override
    public Builder mergeFrom(
        com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedInputStream input,
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws java.io.IOException {
      // The null registry is rejected up front, so it fails even for input that has no nested
      // message.
      if (extensionRegistry == null) {
        throw new NullPointerException();
      }
      try {
        boolean done = false;
        while (!done) {
          // A tag is (field number << 3) | wire type, and length-delimited data is type 2, so
          // fields 1, 2 and 3 give 10, 18 and 26; readTag returns 0 at end of input, which ends
          // the loop.
          int tag = input.readTag();
          switch (tag) {
            case 0:
              done = true;
              break;
            case 10: {
              // readStringRequireUtf8 rejects bytes that are not valid UTF-8; if the field occurs
              // more than once, the last occurrence wins.
              parent_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000001;
              break;
            } // case 10
            case 18: {
              configId_ = input.readStringRequireUtf8();
              bitField0_ |= 0x00000002;
              break;
            } // case 18
            case 26: {
              // Reading into the field builder means a repeated config entry in the input is
              // merged into the earlier one instead of replacing it; the field builder is created
              // here if needed and config_ is cleared.
              input.readMessage(
                  internalGetConfigFieldBuilder().getBuilder(),
                  extensionRegistry);
              bitField0_ |= 0x00000004;
              break;
            } // case 26
            default: {
              // Any other tag, including a known field number with an unexpected wire type such as
              // 8, is kept as an unknown field; parseUnknownField returns false only for an
              // end-group tag.
              if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                done = true; // was an endgroup tag
              }
              break;
            } // default:
          } // switch (tag)
        } // while (!done)
      } catch (com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException e) {
        // unwrapIOException rethrows an underlying stream IOException as itself, while genuine
        // protocol errors stay InvalidProtocolBufferException.
        throw e.unwrapIOException();
      } finally {
        // Runs even when parsing fails, so fields read before the error stay in the builder and
        // PARSER can attach them to the exception.
        onChanged();
      } // finally
      return this;
    }
    /**
     * Presence bits for the builder: 0x1 parent, 0x2 configId, 0x4 config.
     */
    private int bitField0_;

    /**
     * Same String-or-ByteString dual form as the message field, but not volatile.
     */
    private Object parent_ = "";
    /**
     * <code>string parent = 1;</code>
     * @return The parent.
     */
    public String getParent() {
      Object ref = parent_;
      if (!(ref instanceof String)) {
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString bs =
            (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        parent_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string parent = 1;</code>
     * @return The bytes for parent.
     */
    public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
        getParentBytes() {
      Object ref = parent_;
      if (ref instanceof String) {
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString b = 
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        parent_ = b;
        return b;
      } else {
        return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <code>string parent = 1;</code>
     * @param value The parent to set.
     * @return This builder for chaining.
     */
    public Builder setParent(
        String value) {
      // Null is rejected; an empty string is accepted and sets the bit, yet writeTo still omits it
      // because it is empty.
      if (value == null) { throw new NullPointerException(); }
      parent_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }
    /**
     * <code>string parent = 1;</code>
     * @return This builder for chaining.
     */
    public Builder clearParent() {
      // Resets to the default instance's value, an empty string, and clears the bit so
      // buildPartial0 leaves the result's parent at its empty initial value.
      parent_ = getDefaultInstance().getParent();
      bitField0_ = (bitField0_ & ~0x00000001);
      onChanged();
      return this;
    }
    /**
     * <code>string parent = 1;</code>
     * @param value The bytes for parent to set.
     * @return This builder for chaining.
     */
    public Builder setParentBytes(
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Rejects bytes that are not valid UTF-8, the same rule parsing enforces through
      // readStringRequireUtf8.
      checkByteStringIsUtf8(value);
      parent_ = value;
      bitField0_ |= 0x00000001;
      onChanged();
      return this;
    }

    private Object configId_ = "";
    /**
     * <code>string config_id = 2;</code>
     * @return The configId.
     */
    public String getConfigId() {
      Object ref = configId_;
      if (!(ref instanceof String)) {
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString bs =
            (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
        String s = bs.toStringUtf8();
        configId_ = s;
        return s;
      } else {
        return (String) ref;
      }
    }
    /**
     * <code>string config_id = 2;</code>
     * @return The bytes for configId.
     */
    public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
        getConfigIdBytes() {
      Object ref = configId_;
      if (ref instanceof String) {
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString b = 
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString.copyFromUtf8(
                (String) ref);
        configId_ = b;
        return b;
      } else {
        return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
      }
    }
    /**
     * <code>string config_id = 2;</code>
     * @param value The configId to set.
     * @return This builder for chaining.
     */
    public Builder setConfigId(
        String value) {
      // Same null rule and bit handling as setParent, using bit 0x2.
      if (value == null) { throw new NullPointerException(); }
      configId_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }
    /**
     * <code>string config_id = 2;</code>
     * @return This builder for chaining.
     */
    public Builder clearConfigId() {
      // Same reset as clearParent, clearing bit 0x2.
      configId_ = getDefaultInstance().getConfigId();
      bitField0_ = (bitField0_ & ~0x00000002);
      onChanged();
      return this;
    }
    /**
     * <code>string config_id = 2;</code>
     * @param value The bytes for configId to set.
     * @return This builder for chaining.
     */
    public Builder setConfigIdBytes(
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString value) {
      if (value == null) { throw new NullPointerException(); }
      // Same UTF-8 check as setParentBytes, so configId_ never holds invalid text.
      checkByteStringIsUtf8(value);
      configId_ = value;
      bitField0_ |= 0x00000002;
      onChanged();
      return this;
    }

    /**
     * While configBuilder_ is null the value lives in config_; once the field builder is created
     * it is seeded from getConfig and config_ is set to null, and from then on only the field
     * builder holds the value until clear or clearConfig disposes it.
     */
    private TaskPushNotificationConfig config_;
    private com.daltetra.dss.shadeliba2a.com.google.protobuf.SingleFieldBuilder<
        TaskPushNotificationConfig, TaskPushNotificationConfig.Builder, TaskPushNotificationConfigOrBuilder> configBuilder_;
    /**
     * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
     * @return Whether the config field is set.
     */
    public boolean hasConfig() {
      // Uses the bit rather than config_ because config_ is null whenever a field builder exists.
      return ((bitField0_ & 0x00000004) != 0);
    }
    /**
     * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
     * @return The config.
     */
    public TaskPushNotificationConfig getConfig() {
      if (configBuilder_ == null) {
        return config_ == null ? TaskPushNotificationConfig.getDefaultInstance() : config_;
      } else {
        return configBuilder_.getMessage();
      }
    }
    /**
     * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
     */
    public Builder setConfig(TaskPushNotificationConfig value) {
      // Without a field builder a null value is rejected here; with one, the value is handed to
      // setMessage.
      if (configBuilder_ == null) {
        if (value == null) {
          throw new NullPointerException();
        }
        config_ = value;
      } else {
        configBuilder_.setMessage(value);
      }
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
     */
    public Builder setConfig(
        TaskPushNotificationConfig.Builder builderForValue) {
      if (configBuilder_ == null) {
        // The passed builder is built now, so later edits to builderForValue do not reach this
        // builder.
        config_ = builderForValue.build();
      } else {
        configBuilder_.setMessage(builderForValue.build());
      }
      bitField0_ |= 0x00000004;
      onChanged();
      return this;
    }
    /**
     * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
     */
    public Builder mergeConfig(TaskPushNotificationConfig value) {
      if (configBuilder_ == null) {
        // Only an explicitly set, non-default config is merged into, through a field builder from
        // getConfigBuilder; otherwise value is stored as it is, which gives the same result as
        // merging into an empty message. Example: with no config set, config_ becomes value and
        // the bit is set below.
        if (((bitField0_ & 0x00000004) != 0) &&
          config_ != null &&
          config_ != TaskPushNotificationConfig.getDefaultInstance()) {
          getConfigBuilder().mergeFrom(value);
        } else {
          config_ = value;
        }
      } else {
        configBuilder_.mergeFrom(value);
      }
      if (config_ != null) {
        bitField0_ |= 0x00000004;
        onChanged();
      }
      return this;
    }
    /**
     * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
     */
    public Builder clearConfig() {
      // Clears the bit and both holders; disposing the field builder detaches it from this
      // builder.
      bitField0_ = (bitField0_ & ~0x00000004);
      config_ = null;
      if (configBuilder_ != null) {
        configBuilder_.dispose();
        configBuilder_ = null;
      }
      onChanged();
      return this;
    }
    /**
     * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
     */
    public TaskPushNotificationConfig.Builder getConfigBuilder() {
      // The bit is set before the builder is handed out, so calling getConfigBuilder() without any
      // edits still makes build() return a message whose hasConfig() is true with a default-valued
      // config.
      bitField0_ |= 0x00000004;
      onChanged();
      return internalGetConfigFieldBuilder().getBuilder();
    }
    /**
     * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
     */
    public TaskPushNotificationConfigOrBuilder getConfigOrBuilder() {
      if (configBuilder_ != null) {
        // Returns the live builder view without building a message.
        return configBuilder_.getMessageOrBuilder();
      } else {
        return config_ == null ?
            TaskPushNotificationConfig.getDefaultInstance() : config_;
      }
    }
    /**
     * <code>.a2a.v1.TaskPushNotificationConfig config = 3;</code>
     */
    private com.daltetra.dss.shadeliba2a.com.google.protobuf.SingleFieldBuilder<
        TaskPushNotificationConfig, TaskPushNotificationConfig.Builder, TaskPushNotificationConfigOrBuilder> 
        internalGetConfigFieldBuilder() {
      if (configBuilder_ == null) {
        // The field builder is seeded with the current config and linked through
        // getParentForChildren so its edits mark this builder changed; isClean passes on whether
        // this builder has unreported changes.
        configBuilder_ = new com.daltetra.dss.shadeliba2a.com.google.protobuf.SingleFieldBuilder<
            TaskPushNotificationConfig, TaskPushNotificationConfig.Builder, TaskPushNotificationConfigOrBuilder>(
                getConfig(),
                getParentForChildren(),
                isClean());
        config_ = null;
      }
      return configBuilder_;
    }
  }

  private static final CreateTaskPushNotificationConfigRequest DEFAULT_INSTANCE;
  static {
    // Made with the private no-argument constructor, so every field is empty; newBuilder,
    // toBuilder and mergeFrom compare against this exact instance.
    DEFAULT_INSTANCE = new CreateTaskPushNotificationConfigRequest();
  }

  public static CreateTaskPushNotificationConfigRequest getDefaultInstance() {
    return DEFAULT_INSTANCE;
  }

  private static final com.daltetra.dss.shadeliba2a.com.google.protobuf.Parser<CreateTaskPushNotificationConfigRequest>
      PARSER = new com.daltetra.dss.shadeliba2a.com.google.protobuf.AbstractParser<CreateTaskPushNotificationConfigRequest>() {
    @Override
    public CreateTaskPushNotificationConfigRequest parsePartialFrom(
        com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedInputStream input,
        com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
        throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
      // Fills a fresh builder and returns buildPartial, never build, so no initialization check
      // runs during parsing.
      Builder builder = newBuilder();
      try {
        builder.mergeFrom(input, extensionRegistry);
      } catch (com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException e) {
        // On any failure the fields read so far are attached to the thrown exception as the
        // unfinished message; a plain IOException is first wrapped as
        // InvalidProtocolBufferException.
        throw e.setUnfinishedMessage(builder.buildPartial());
      } catch (com.daltetra.dss.shadeliba2a.com.google.protobuf.UninitializedMessageException e) {
        throw e.asInvalidProtocolBufferException().setUnfinishedMessage(builder.buildPartial());
      } catch (java.io.IOException e) {
        throw new com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException(e)
            .setUnfinishedMessage(builder.buildPartial());
      }
      return builder.buildPartial();
    }
  };

  public static com.daltetra.dss.shadeliba2a.com.google.protobuf.Parser<CreateTaskPushNotificationConfigRequest> parser() {
    // Every call returns the same shared PARSER instance.
    return PARSER;
  }

  @Override
  public com.daltetra.dss.shadeliba2a.com.google.protobuf.Parser<CreateTaskPushNotificationConfigRequest> getParserForType() {
    return PARSER;
  }

  @Override
  public CreateTaskPushNotificationConfigRequest getDefaultInstanceForType() {
    return DEFAULT_INSTANCE;
  }

}
