package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

import com.daltetra.dss.shadeliba2a.com.google.protobuf.Struct;
import com.daltetra.dss.shadeliba2a.com.google.protobuf.StructOrBuilder;

/**
 * Read accessors for a Message, shared by the message and its Builder. This interface has the same
 * simple name as the protobuf MessageOrBuilder it extends, so the supertype must stay fully
 * qualified. A single-name import would clash with this declaration. getRoleValue returns the raw
 * number from the wire, which getRole may not be able to map to a Role constant. metadata has
 * presence: hasMetadata tells an unset field from an empty Struct, while getMetadata on an unset
 * field returns an empty Struct rather than null. content and extensions are repeated fields kept
 * in wire order. Their index arguments must satisfy 0 <= index < the matching count.
 * getExtensionsBytes returns the UTF-8 bytes of the same entry that getExtensions returns as a
 * String. The String and Bytes accessors for message_id, context_id and task_id likewise give the
 * same text in two forms.
 */
public interface MessageOrBuilder extends
// @@protoc_insertion_point(interface_extends:a2a.v1.Message)
        com.daltetra.dss.shadeliba2a.com.google.protobuf.MessageOrBuilder {

    /**
     *
     *
     * <pre>
     * The unique identifier (e.g. UUID) for the message.
     * </pre>
     *
     * <code>string message_id = 1;</code>
     * 
     * @return The messageId.
     */
    String getMessageId();

    /**
     *
     *
     * <pre>
     * The unique identifier (e.g. UUID) for the message.
     * </pre>
     *
     * <code>string message_id = 1;</code>
     * 
     * @return The bytes for messageId.
     */
    com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getMessageIdBytes();

    /**
     *
     *
     * <pre>
     * The context id of the message
     * </pre>
     *
     * <code>string context_id = 2;</code>
     * 
     * @return The contextId.
     */
    String getContextId();

    /**
     *
     *
     * <pre>
     * The context id of the message
     * </pre>
     *
     * <code>string context_id = 2;</code>
     * 
     * @return The bytes for contextId.
     */
    com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getContextIdBytes();

    /**
     *
     *
     * <pre>
     * The associated task id for the message
     * </pre>
     *
     * <code>string task_id = 3;</code>
     * 
     * @return The taskId.
     */
    String getTaskId();

    /**
     *
     *
     * <pre>
     * The associated task id for the message
     * </pre>
     *
     * <code>string task_id = 3;</code>
     * 
     * @return The bytes for taskId.
     */
    com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getTaskIdBytes();

    /**
     *
     *
     * <pre>
     * The sender's role.
     * </pre>
     *
     * <code>.a2a.v1.Role role = 4;</code>
     * 
     * @return The enum numeric value on the wire for role.
     */
    int getRoleValue();

    /**
     *
     *
     * <pre>
     * The sender's role.
     * </pre>
     *
     * <code>.a2a.v1.Role role = 4;</code>
     * 
     * @return The role.
     */
    Role getRole();

    /**
     *
     *
     * <pre>
     * The message content.
     * </pre>
     *
     * <code>repeated .a2a.v1.Part content = 5;</code>
     */
    java.util.List<Part> getContentList();

    /**
     *
     *
     * <pre>
     * The message content.
     * </pre>
     *
     * <code>repeated .a2a.v1.Part content = 5;</code>
     */
    Part getContent(int index);

    /**
     *
     *
     * <pre>
     * The message content.
     * </pre>
     *
     * <code>repeated .a2a.v1.Part content = 5;</code>
     */
    int getContentCount();

    /**
     *
     *
     * <pre>
     * The message content.
     * </pre>
     *
     * <code>repeated .a2a.v1.Part content = 5;</code>
     */
    java.util.List<? extends PartOrBuilder> getContentOrBuilderList();

    /**
     *
     *
     * <pre>
     * The message content.
     * </pre>
     *
     * <code>repeated .a2a.v1.Part content = 5;</code>
     */
    PartOrBuilder getContentOrBuilder(
            int index);

    /**
     *
     *
     * <pre>
     * Optional metadata associated with the message.
     * </pre>
     *
     * <code>.google.protobuf.Struct metadata = 6;</code>
     * 
     * @return Whether the metadata field is set.
     */
    boolean hasMetadata();

    /**
     *
     *
     * <pre>
     * Optional metadata associated with the message.
     * </pre>
     *
     * <code>.google.protobuf.Struct metadata = 6;</code>
     * 
     * @return The metadata.
     */
    Struct getMetadata();

    /**
     *
     *
     * <pre>
     * Optional metadata associated with the message.
     * </pre>
     *
     * <code>.google.protobuf.Struct metadata = 6;</code>
     */
    StructOrBuilder getMetadataOrBuilder();

    /**
     *
     *
     * <pre>
     * The URIs of extensions that are present or contributed to this Message.
     * </pre>
     *
     * <code>repeated string extensions = 7;</code>
     * 
     * @return A list containing the extensions.
     */
    java.util.List<String> getExtensionsList();

    /**
     *
     *
     * <pre>
     * The URIs of extensions that are present or contributed to this Message.
     * </pre>
     *
     * <code>repeated string extensions = 7;</code>
     * 
     * @return The count of extensions.
     */
    int getExtensionsCount();

    /**
     *
     *
     * <pre>
     * The URIs of extensions that are present or contributed to this Message.
     * </pre>
     *
     * <code>repeated string extensions = 7;</code>
     * 
     * @param index
     *                  The index of the element to return.
     * @return The extensions at the given index.
     */
    String getExtensions(int index);

    /**
     *
     *
     * <pre>
     * The URIs of extensions that are present or contributed to this Message.
     * </pre>
     *
     * <code>repeated string extensions = 7;</code>
     * 
     * @param index
     *                  The index of the value to return.
     * @return The bytes of the extensions at the given index.
     */
    com.daltetra.dss.shadeliba2a.com.google.protobuf.ByteString getExtensionsBytes(int index);
}
