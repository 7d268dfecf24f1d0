/*
 * Holds a request message with three fields: a parent string (field 1), an int page size (field 2)
 * and a page-token string (field 3). The message is immutable; a nested Builder collects values
 * and marks each one it sets with a presence bit, and buildPartial copies only the marked values
 * into a new instance. Every parseFrom overload goes through PARSER, which fills a fresh Builder
 * with Builder.mergeFrom(CodedInputStream, ...). writeTo and getSerializedSize emit only fields
 * that differ from their defaults. Both string fields hold either a String or a UTF-8 ByteString
 * and are converted lazily, with the result cached, whichever form a caller asks for.
 */
package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

import com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage;
import com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException;

/**
 * Instances are immutable once built, so their field values can be shared between threads. A
 * caller changes values by going through toBuilder() and building a new instance.
 */
public final class ListTaskPushNotificationConfigRequest extends
        com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage
        implements
        // @@protoc_insertion_point(message_implements:a2a.v1.ListTaskPushNotificationConfigRequest)
        ListTaskPushNotificationConfigRequestOrBuilder {
    private static final long serialVersionUID = 0L;
    static {
        // Runs when the class loads and asks the protobuf runtime to accept the major, minor and
        // patch numbers written here. If the runtime rejects them, an exception is thrown and
        // class initialization fails, so no instance can exist against an incompatible runtime.
        com.daltetra.dss.shadeliba2a.com.google.protobuf.RuntimeVersion.validateProtobufGencodeVersion(
                com.daltetra.dss.shadeliba2a.com.google.protobuf.RuntimeVersion.RuntimeDomain.PUBLIC,
                /* major= */ 4,
                /* minor= */ 33,
                /* patch= */ 1,
                /* suffix= */ "",
                "ListTaskPushNotificationConfigRequest");
    }
    // Use ListTaskPushNotificationConfigRequest.newBuilder() to construct.
    private ListTaskPushNotificationConfigRequest(
            com.daltetra.dss.shadeliba2a.com.google.protobuf.GeneratedMessage.Builder<?> builder) {
        // The superclass takes the builder's unknown fields. The three own fields keep their
        // initializer defaults ("" and 0) until Builder.buildPartial0 overwrites the ones whose
        // presence bits are set.
        super(builder);
    }

    /**
     * Used by the static block that creates DEFAULT_INSTANCE. The assignments repeat the field
     * initializers, so the default instance has an empty parent, page size 0 and an empty page
     * token.
     */
    private ListTaskPushNotificationConfigRequest() {
        parent_ = "";
        pageToken_ = "";
    }

    /**
     * Returns the schema descriptor from the A2A holder class. hashCode mixes it in, and the
     * builder's getDescriptorForType returns the same object.
     */
    public static final com.daltetra.dss.shadeliba2a.com.google.protobuf.Descriptors.Descriptor getDescriptor() {
        return A2A.internal_static_a2a_v1_ListTaskPushNotificationConfigRequest_descriptor;
    }

    @Override
    protected FieldAccessorTable internalGetFieldAccessorTable() {
        // Reflective field access through the descriptor uses this table.
        // ensureFieldAccessorsInitialized binds it to this class and its Builder the first time it
        // is called.
        return A2A.internal_static_a2a_v1_ListTaskPushNotificationConfigRequest_fieldAccessorTable
                .ensureFieldAccessorsInitialized(
                        ListTaskPushNotificationConfigRequest.class,
                        ListTaskPushNotificationConfigRequest.Builder.class);
    }

    /**
     * This number is also the field number written in writeTo and mixed into hashCode, so it must
     * stay in step with the wire tag 10 handled in Builder.mergeFrom.
     */
    public static final int PARENT_FIELD_NUMBER = 1;
    /**
     * Holds either a String or a ByteString, whichever form was last requested. It is volatile so
     * that a conversion cached by one thread is seen whole by others; the race between two
     * converting threads is harmless because both store equal values.
     */
    @SuppressWarnings("serial")
    private volatile Object parent_ = "";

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
    @Override
    public String getParent() {
        // When the field holds bytes, they are decoded as UTF-8 once and the String replaces them,
        // so later calls skip the decoding.
        Object ref = parent_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString bs = (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            parent_ = s;
            return s;
        }
    }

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
    @Override
    public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getParentBytes() {
        Object ref = parent_;
        if (ref instanceof String) {
            // Encodes the String to UTF-8 and caches the ByteString in its place. getParent will
            // then decode it again, so alternating the two getters converts back and forth each
            // time.
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString b = com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
                    .copyFromUtf8((String) ref);
            parent_ = b;
            return b;
        } else {
            return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
        }
    }

    public static final int PAGE_SIZE_FIELD_NUMBER = 2;
    /**
     * Zero is both the default and the value that is not serialized, so a page size of 0 cannot be
     * told apart from one that was never set.
     */
    private int pageSize_ = 0;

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
    @Override
    public int getPageSize() {
        return pageSize_;
    }

    public static final int PAGE_TOKEN_FIELD_NUMBER = 3;
    /**
     * Same dual String/ByteString storage as parent_, with the same volatile publication of the
     * cached form.
     */
    @SuppressWarnings("serial")
    private volatile Object pageToken_ = "";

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
    @Override
    public String getPageToken() {
        // Mirrors getParent: any ByteString is decoded once and the String is cached back into
        // pageToken_.
        Object ref = pageToken_;
        if (ref instanceof String) {
            return (String) ref;
        } else {
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString bs = (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
            String s = bs.toStringUtf8();
            pageToken_ = s;
            return s;
        }
    }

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
    @Override
    public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getPageTokenBytes() {
        // Mirrors getParentBytes: the UTF-8 encoding is cached, replacing the String form.
        Object ref = pageToken_;
        if (ref instanceof String) {
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString b = com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
                    .copyFromUtf8((String) ref);
            pageToken_ = b;
            return b;
        } else {
            return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
        }
    }

    /**
     * Tri-state cache for isInitialized: -1 means not yet checked, 1 means initialized, 0 means
     * not initialized.
     */
    private byte memoizedIsInitialized = -1;

    @Override
    public final boolean isInitialized() {
        byte isInitialized = memoizedIsInitialized;
        if (isInitialized == 1)
            return true;
        if (isInitialized == 0)
            return false;

        // This message has no required fields, so the first check always stores 1 and every call
        // returns true.
        memoizedIsInitialized = 1;
        return true;
    }

    @Override
    public void writeTo(com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedOutputStream output)
            throws java.io.IOException {
        // Fields are written in field-number order, and each is skipped when it equals its
        // default, so an empty string or a page size of 0 adds no bytes at all. isStringEmpty
        // accepts both the String and the ByteString form.
        if (!isStringEmpty(parent_)) {
            GeneratedMessage.writeString(output, 1, parent_);
        }
        if (pageSize_ != 0) {
            // int32 is written as a plain varint, so a negative page size such as -1 takes ten
            // bytes plus one tag byte, while 50 takes one byte plus one tag byte.
            output.writeInt32(2, pageSize_);
        }
        if (!isStringEmpty(pageToken_)) {
            GeneratedMessage.writeString(output, 3, pageToken_);
        }
        // Unknown fields kept from parsing are written back last, so bytes this class does not
        // understand are carried through a parse and write round trip.
        getUnknownFields().writeTo(output);
    }

    @Override
    public int getSerializedSize() {
        // memoizedSize starts at -1 meaning not computed; since the message is immutable, the
        // first result is stored and returned from then on.
        int size = memoizedSize;
        if (size != -1)
            return size;

        size = 0;
        if (!isStringEmpty(parent_)) {
            // Counts tag, length prefix and UTF-8 bytes. For a parent of "task-1" that is 1 + 1 +
            // 6 = 8 bytes.
            size += GeneratedMessage.computeStringSize(1, parent_);
        }
        if (pageSize_ != 0) {
            // Matches the writeInt32 call in writeTo, so a page size of 300 counts 1 tag byte plus
            // 2 varint bytes, 3 in all.
            size += com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedOutputStream.computeInt32Size(2,
                    pageSize_);
        }
        if (!isStringEmpty(pageToken_)) {
            size += GeneratedMessage.computeStringSize(3, pageToken_);
        }
        // The sum must match exactly what writeTo emits, because length-delimited framing and
        // preallocated buffers rely on it.
        size += getUnknownFields().getSerializedSize();
        memoizedSize = size;
        return size;
    }

    @Override
    public boolean equals(final Object obj) {
        // Same-reference shortcut; an identical instance is equal without comparing fields.
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof ListTaskPushNotificationConfigRequest)) {
            // Objects of another type fall back to the superclass comparison instead of returning
            // false directly.
            return super.equals(obj);
        }
        ListTaskPushNotificationConfigRequest other = (ListTaskPushNotificationConfigRequest) obj;

        // Comparison goes through the getters, so a side holding ByteString and a side holding
        // String with the same text still compare equal; as a side effect, both sides cache the
        // String form.
        if (!getParent()
                .equals(other.getParent()))
            return false;
        if (getPageSize() != other.getPageSize())
            return false;
        if (!getPageToken()
                .equals(other.getPageToken()))
            return false;
        // Two messages with the same three fields but different retained unknown fields are not
        // equal.
        if (!getUnknownFields().equals(other.getUnknownFields()))
            return false;
        return true;
    }

    @Override
    public int hashCode() {
        // Zero doubles as the "not computed" marker, so in the rare case where the computed hash
        // is 0 it is recomputed on every call.
        if (memoizedHashCode != 0) {
            return memoizedHashCode;
        }
        // Starts from 41 and mixes in the descriptor, then each field number followed by its
        // value, with different prime multipliers. int multiplication wraps silently on overflow,
        // which is acceptable for a hash. The mix must stay consistent with equals: every value
        // compared there is hashed here.
        int hash = 41;
        hash = (19 * hash) + getDescriptor().hashCode();
        hash = (37 * hash) + PARENT_FIELD_NUMBER;
        hash = (53 * hash) + getParent().hashCode();
        hash = (37 * hash) + PAGE_SIZE_FIELD_NUMBER;
        hash = (53 * hash) + getPageSize();
        hash = (37 * hash) + PAGE_TOKEN_FIELD_NUMBER;
        hash = (53 * hash) + getPageToken().hashCode();
        hash = (29 * hash) + getUnknownFields().hashCode();
        memoizedHashCode = hash;
        return hash;
    }

    public static ListTaskPushNotificationConfigRequest parseFrom(
            java.nio.ByteBuffer data)
            throws InvalidProtocolBufferException {
        // The ByteBuffer, ByteString and byte[] overloads hand the data straight to PARSER, which
        // throws InvalidProtocolBufferException for malformed input.
        return PARSER.parseFrom(data);
    }

    public static ListTaskPushNotificationConfigRequest parseFrom(
            java.nio.ByteBuffer data,
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ListTaskPushNotificationConfigRequest parseFrom(
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ListTaskPushNotificationConfigRequest parseFrom(
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString data,
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ListTaskPushNotificationConfigRequest parseFrom(byte[] data)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data);
    }

    public static ListTaskPushNotificationConfigRequest parseFrom(
            byte[] data,
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws InvalidProtocolBufferException {
        return PARSER.parseFrom(data, extensionRegistry);
    }

    public static ListTaskPushNotificationConfigRequest parseFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Stream overloads go through parseWithIOException, so an underlying I/O failure reaches
        // the caller as the original IOException rather than wrapped.
        return GeneratedMessage
                .parseWithIOException(PARSER, input);
    }

    public static ListTaskPushNotificationConfigRequest parseFrom(
            java.io.InputStream input,
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessage
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    public static ListTaskPushNotificationConfigRequest parseDelimitedFrom(java.io.InputStream input)
            throws java.io.IOException {
        // Reads a varint length prefix first and then exactly that many bytes, so several messages
        // can share one stream. It returns null if the stream is already at its end.
        return GeneratedMessage
                .parseDelimitedWithIOException(PARSER, input);
    }

    public static ListTaskPushNotificationConfigRequest parseDelimitedFrom(
            java.io.InputStream input,
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessage
                .parseDelimitedWithIOException(PARSER, input, extensionRegistry);
    }

    public static ListTaskPushNotificationConfigRequest parseFrom(
            com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedInputStream input)
            throws java.io.IOException {
        return GeneratedMessage
                .parseWithIOException(PARSER, input);
    }

    public static ListTaskPushNotificationConfigRequest parseFrom(
            com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedInputStream input,
            com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
            throws java.io.IOException {
        return GeneratedMessage
                .parseWithIOException(PARSER, input, extensionRegistry);
    }

    @Override
    public Builder newBuilderForType() {
        // Ignores this instance's values and returns an empty builder, unlike toBuilder.
        return newBuilder();
    }

    public static Builder newBuilder() {
        // Building from the default instance yields an empty builder with no presence bits set.
        return DEFAULT_INSTANCE.toBuilder();
    }

    public static Builder newBuilder(ListTaskPushNotificationConfigRequest prototype) {
        // Copies only the non-default fields of prototype, following the rules of
        // Builder.mergeFrom.
        return DEFAULT_INSTANCE.toBuilder().mergeFrom(prototype);
    }

    @Override
    public Builder toBuilder() {
        // The default instance has nothing to copy, so it skips the merge; any other instance gets
        // a builder pre-filled with its values.
        return this == DEFAULT_INSTANCE
                ? new Builder()
                : new Builder().mergeFrom(this);
    }

    @Override
    protected Builder newBuilderForType(
            BuilderParent parent) {
        // A builder nested inside a parent message's builder reports its changes to that parent
        // through the BuilderParent.
        Builder builder = new Builder(parent);
        return builder;
    }

    /**
     * Protobuf type {@code a2a.v1.ListTaskPushNotificationConfigRequest}
     */
    public static final class Builder extends
            GeneratedMessage.Builder<Builder> implements
            // @@protoc_insertion_point(builder_implements:a2a.v1.ListTaskPushNotificationConfigRequest)
            ListTaskPushNotificationConfigRequestOrBuilder {
        /**
         * Mutable and not synchronized; one builder should be used by one thread at a time.
         * build() and buildPartial() return new messages and leave the builder usable.
         */
        public static final com.daltetra.dss.shadeliba2a.com.google.protobuf.Descriptors.Descriptor getDescriptor() {
            return A2A.internal_static_a2a_v1_ListTaskPushNotificationConfigRequest_descriptor;
        }

        @Override
        protected FieldAccessorTable internalGetFieldAccessorTable() {
            return A2A.internal_static_a2a_v1_ListTaskPushNotificationConfigRequest_fieldAccessorTable
                    .ensureFieldAccessorsInitialized(
                            ListTaskPushNotificationConfigRequest.class,
                            Builder.class);
        }

        // Construct using ListTaskPushNotificationConfigRequest.newBuilder()
        private Builder() {

        }

        private Builder(
                BuilderParent parent) {
            super(parent);
        }

        @Override
        public Builder clear() {
            // Resets the presence bits along with the values, so a following buildPartial copies
            // nothing and returns defaults.
            super.clear();
            bitField0_ = 0;
            parent_ = "";
            pageSize_ = 0;
            pageToken_ = "";
            return this;
        }

        @Override
        public com.daltetra.dss.shadeliba2a.com.google.protobuf.Descriptors.Descriptor getDescriptorForType() {
            return A2A.internal_static_a2a_v1_ListTaskPushNotificationConfigRequest_descriptor;
        }

        @Override
        public ListTaskPushNotificationConfigRequest getDefaultInstanceForType() {
            return ListTaskPushNotificationConfigRequest.getDefaultInstance();
        }

        @Override
        public ListTaskPushNotificationConfigRequest build() {
            // isInitialized is always true for this type, so the exception path is never taken
            // here.
            ListTaskPushNotificationConfigRequest result = buildPartial();
            if (!result.isInitialized()) {
                throw newUninitializedMessageException(result);
            }
            return result;
        }

        @Override
        public ListTaskPushNotificationConfigRequest buildPartial() {
            // When no bit is set, the copy step is skipped entirely; the new message already holds
            // the defaults from its field initializers.
            ListTaskPushNotificationConfigRequest result = new ListTaskPushNotificationConfigRequest(this);
            if (bitField0_ != 0) {
                buildPartial0(result);
            }
            onBuilt();
            return result;
        }

        /**
         * Bit 0x1 is parent, 0x2 is page size and 0x4 is page token. A builder in which only
         * setPageSize(20) was called has bitField0_ == 0x2, so only pageSize_ is copied. Strings
         * are copied in their current form, String or ByteString, without conversion.
         */
        private void buildPartial0(ListTaskPushNotificationConfigRequest result) {
            int from_bitField0_ = bitField0_;
            if (((from_bitField0_ & 0x00000001) != 0)) {
                result.parent_ = parent_;
            }
            if (((from_bitField0_ & 0x00000002) != 0)) {
                result.pageSize_ = pageSize_;
            }
            if (((from_bitField0_ & 0x00000004) != 0)) {
                result.pageToken_ = pageToken_;
            }
        }

        @Override
        public Builder mergeFrom(com.daltetra.dss.shadeliba2a.com.google.protobuf.Message other) {
            // A message of another type is merged field by field through the superclass, using
            // descriptors.
            if (other instanceof ListTaskPushNotificationConfigRequest) {
                return mergeFrom((ListTaskPushNotificationConfigRequest) other);
            } else {
                super.mergeFrom(other);
                return this;
            }
        }

        public Builder mergeFrom(ListTaskPushNotificationConfigRequest other) {
            // Merging the shared default instance cannot change anything, so it returns at once.
            if (other == ListTaskPushNotificationConfigRequest.getDefaultInstance())
                return this;
            // Only non-empty values overwrite, so merging can never reset a field to "" or 0.
            // Merging {parent "a"} into a builder holding {parent "b", pageSize 5} gives {parent
            // "a", pageSize 5}.
            if (!other.getParent().isEmpty()) {
                parent_ = other.parent_;
                bitField0_ |= 0x00000001;
                onChanged();
            }
            if (other.getPageSize() != 0) {
                // Going through the setter sets presence bit 0x2 and calls onChanged, just as the
                // string branches do by hand.
                setPageSize(other.getPageSize());
            }
            if (!other.getPageToken().isEmpty()) {
                pageToken_ = other.pageToken_;
                bitField0_ |= 0x00000004;
                onChanged();
            }
            // Unknown fields from other are combined with this builder's own, not replacing them.
            this.mergeUnknownFields(other.getUnknownFields());
            onChanged();
            return this;
        }

        @Override
        public final boolean isInitialized() {
            return true;
        }

        @Override
        public Builder mergeFrom(
                com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedInputStream input,
                com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws java.io.IOException {
            // The registry is required even though this message declares no extensions; null is
            // rejected before any bytes are read.
            if (extensionRegistry == null) {
                throw new NullPointerException();
            }
            try {
                boolean done = false;
                while (!done) {
                    // Each tag is (field number << 3) | wire type. readTag returns 0 at the end of
                    // the input, which ends the loop.
                    int tag = input.readTag();
                    switch (tag) {
                        case 0:
                            done = true;
                            break;
                        // 10 = (1 << 3) | 2: field 1 sent length-delimited. Invalid UTF-8 is
                        // rejected with InvalidProtocolBufferException.
                        case 10: {
                            parent_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000001;
                            break;
                        } // case 10
                        // 16 = (2 << 3) | 0: field 2 sent as a varint. A repeated occurrence
                        // overwrites the earlier value, so the last one wins.
                        case 16: {
                            pageSize_ = input.readInt32();
                            bitField0_ |= 0x00000002;
                            break;
                        } // case 16
                        // 26 = (3 << 3) | 2: field 3 sent length-delimited, with the same UTF-8
                        // check as field 1.
                        case 26: {
                            pageToken_ = input.readStringRequireUtf8();
                            bitField0_ |= 0x00000004;
                            break;
                        } // case 26
                        default: {
                            // Any other tag, including a known field sent with an unexpected wire
                            // type, is kept as an unknown field. A false return means an end-group
                            // tag, which ends this message.
                            if (!super.parseUnknownField(input, extensionRegistry, tag)) {
                                done = true; // was an endgroup tag
                            }
                            break;
                        } // default:
                    } // switch (tag)
                } // while (!done)
            } catch (com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException e) {
                // Gives the caller the underlying IOException when the protobuf exception was only
                // wrapping one.
                throw e.unwrapIOException();
            } finally {
                // Runs even when parsing fails, so a parent builder is told about fields that were
                // read before the error.
                onChanged();
            } // finally
            return this;
        }

        /**
         * One presence bit per field: 0x1 parent, 0x2 page size, 0x4 page token. buildPartial0
         * copies only the fields whose bits are set.
         */
        private int bitField0_;

        /**
         * Unlike the message's field, this one is not volatile, because a builder is not meant to
         * be shared between threads.
         */
        private Object parent_ = "";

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
        @Override
        public String getParent() {
            // Same lazy UTF-8 decoding and caching as the message getter, with the branches
            // written in the opposite order.
            Object ref = parent_;
            if (!(ref instanceof String)) {
                com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString bs = (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                parent_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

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
        @Override
        public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getParentBytes() {
            Object ref = parent_;
            if (ref instanceof String) {
                com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString b = com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
                        .copyFromUtf8((String) ref);
                parent_ = b;
                return b;
            } else {
                return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
            }
        }

        /**
         *
         *
         * <pre>
         * The task ID to list configs for.
         * </pre>
         *
         * <code>string parent = 1;</code>
         * 
         * @param value
         *                  The parent to set.
         * @return This builder for chaining.
         */
        public Builder setParent(
                String value) {
            // Null is rejected. An empty string is accepted and sets the presence bit, but writeTo
            // still omits it.
            if (value == null) {
                throw new NullPointerException();
            }
            parent_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         *
         *
         * <pre>
         * The task ID to list configs for.
         * </pre>
         *
         * <code>string parent = 1;</code>
         * 
         * @return This builder for chaining.
         */
        public Builder clearParent() {
            // Restores the default instance's value, an empty string, and clears bit 0x1 so
            // buildPartial leaves the field at its default.
            parent_ = getDefaultInstance().getParent();
            bitField0_ = (bitField0_ & ~0x00000001);
            onChanged();
            return this;
        }

        /**
         *
         *
         * <pre>
         * The task ID to list configs for.
         * </pre>
         *
         * <code>string parent = 1;</code>
         * 
         * @param value
         *                  The bytes for parent to set.
         * @return This builder for chaining.
         */
        public Builder setParentBytes(
                com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // Rejects bytes that are not valid UTF-8 with an exception before storing them, so a
            // string field never holds undecodable bytes.
            checkByteStringIsUtf8(value);
            parent_ = value;
            bitField0_ |= 0x00000001;
            onChanged();
            return this;
        }

        /**
         * Only the builder's copy; the value reaches a message only after setPageSize or parsing
         * has set bit 0x2.
         */
        private int pageSize_;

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
        @Override
        public int getPageSize() {
            return pageSize_;
        }

        /**
         *
         *
         * <pre>
         * The maximum number of configurations to return.
         * </pre>
         *
         * <code>int32 page_size = 2;</code>
         * 
         * @param value
         *                  The pageSize to set.
         * @return This builder for chaining.
         */
        public Builder setPageSize(int value) {

            // No range check: zero and negative values are stored as given. A value of 0 is then
            // dropped by writeTo like any default.
            pageSize_ = value;
            bitField0_ |= 0x00000002;
            onChanged();
            return this;
        }

        /**
         *
         *
         * <pre>
         * The maximum number of configurations to return.
         * </pre>
         *
         * <code>int32 page_size = 2;</code>
         * 
         * @return This builder for chaining.
         */
        public Builder clearPageSize() {
            // Clears the bit and resets the value to 0, the same value an unset field has.
            bitField0_ = (bitField0_ & ~0x00000002);
            pageSize_ = 0;
            onChanged();
            return this;
        }

        /**
         * Same dual String/ByteString storage as parent_, marked by presence bit 0x4.
         */
        private Object pageToken_ = "";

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
        @Override
        public String getPageToken() {
            // Decodes a ByteString once and caches the String, as getParent does.
            Object ref = pageToken_;
            if (!(ref instanceof String)) {
                com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString bs = (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
                String s = bs.toStringUtf8();
                pageToken_ = s;
                return s;
            } else {
                return (String) ref;
            }
        }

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
        @Override
        public com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getPageTokenBytes() {
            // Encodes to UTF-8 once and caches the ByteString form.
            Object ref = pageToken_;
            if (ref instanceof String) {
                com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString b = com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString
                        .copyFromUtf8((String) ref);
                pageToken_ = b;
                return b;
            } else {
                return (com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString) ref;
            }
        }

        /**
         *
         *
         * <pre>
         * A page token received from a previous `ListTaskPushNotificationConfigRequest` call.
         * </pre>
         *
         * <code>string page_token = 3;</code>
         * 
         * @param value
         *                  The pageToken to set.
         * @return This builder for chaining.
         */
        public Builder setPageToken(
                String value) {
            // Null is rejected; any non-null string, including an empty one, is stored and marked
            // present.
            if (value == null) {
                throw new NullPointerException();
            }
            pageToken_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        /**
         *
         *
         * <pre>
         * A page token received from a previous `ListTaskPushNotificationConfigRequest` call.
         * </pre>
         *
         * <code>string page_token = 3;</code>
         * 
         * @return This builder for chaining.
         */
        public Builder clearPageToken() {
            // Resets to the default instance's empty token and clears bit 0x4.
            pageToken_ = getDefaultInstance().getPageToken();
            bitField0_ = (bitField0_ & ~0x00000004);
            onChanged();
            return this;
        }

        /**
         *
         *
         * <pre>
         * A page token received from a previous `ListTaskPushNotificationConfigRequest` call.
         * </pre>
         *
         * <code>string page_token = 3;</code>
         * 
         * @param value
         *                  The bytes for pageToken to set.
         * @return This builder for chaining.
         */
        public Builder setPageTokenBytes(
                com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString value) {
            if (value == null) {
                throw new NullPointerException();
            }
            // The same UTF-8 check as setParentBytes, so the stored bytes always decode cleanly.
            checkByteStringIsUtf8(value);
            pageToken_ = value;
            bitField0_ |= 0x00000004;
            onChanged();
            return this;
        }

        // @@protoc_insertion_point(builder_scope:a2a.v1.ListTaskPushNotificationConfigRequest)
    }

    // @@protoc_insertion_point(class_scope:a2a.v1.ListTaskPushNotificationConfigRequest)
    private static final ListTaskPushNotificationConfigRequest DEFAULT_INSTANCE;
    static {
        // Created once when the class loads; getDefaultInstance, newBuilder and the merge shortcut
        // all depend on this single shared instance.
        DEFAULT_INSTANCE = new ListTaskPushNotificationConfigRequest();
    }

    public static ListTaskPushNotificationConfigRequest getDefaultInstance() {
        return DEFAULT_INSTANCE;
    }

    /**
     * Shared by every parseFrom overload and handed out by parser(). It keeps no state of its own,
     * since each call builds a new Builder.
     */
    private static final com.daltetra.dss.shadeliba2a.com.google.protobuf.Parser<ListTaskPushNotificationConfigRequest> PARSER = new com.daltetra.dss.shadeliba2a.com.google.protobuf.AbstractParser<ListTaskPushNotificationConfigRequest>() {
        @Override
        public ListTaskPushNotificationConfigRequest parsePartialFrom(
                com.daltetra.dss.shadeliba2a.com.google.protobuf.CodedInputStream input,
                com.daltetra.dss.shadeliba2a.com.google.protobuf.ExtensionRegistryLite extensionRegistry)
                throws com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException {
            // Starts from an empty builder, so fields missing from the input keep their defaults.
            Builder builder = newBuilder();
            try {
                builder.mergeFrom(input, extensionRegistry);
            } catch (com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException e) {
                // A decode error still attaches what was read so far, built without the
                // initialization check.
                throw e.setUnfinishedMessage(builder.buildPartial());
            } catch (com.daltetra.dss.shadeliba2a.com.google.protobuf.UninitializedMessageException e) {
                // Converts a missing-required-field error into the protobuf parse exception type;
                // this type declares no required fields.
                throw e.asInvalidProtocolBufferException()
                        .setUnfinishedMessage(builder.buildPartial());
            } catch (java.io.IOException e) {
                // Any other I/O failure is wrapped as a parse exception with the partial message
                // attached.
                throw new com.daltetra.dss.shadeliba2a.com.google.protobuf.InvalidProtocolBufferException(e)
                        .setUnfinishedMessage(builder.buildPartial());
            }
            // buildPartial skips the initialization check; the public parse entry points in the
            // library are the ones that apply it.
            return builder.buildPartial();
        }
    };

    public static com.daltetra.dss.shadeliba2a.com.google.protobuf.Parser<ListTaskPushNotificationConfigRequest> parser() {
        // The same instance that every parseFrom overload here uses.
        return PARSER;
    }

    @Override
    public com.daltetra.dss.shadeliba2a.com.google.protobuf.Parser<ListTaskPushNotificationConfigRequest> getParserForType() {
        // Instance-level access to the shared parser, so generic code can parse without naming
        // this class.
        return PARSER;
    }

    @Override
    public ListTaskPushNotificationConfigRequest getDefaultInstanceForType() {
        // Always returns the single shared default instance, whatever values this instance holds.
        return DEFAULT_INSTANCE;
    }

}
