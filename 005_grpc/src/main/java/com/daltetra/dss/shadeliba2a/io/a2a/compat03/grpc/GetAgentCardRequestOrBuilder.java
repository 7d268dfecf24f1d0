/*
 * Adds nothing to MessageOrBuilder; it only names the accessor type for the
 * a2a.v1.GetAgentCardRequest message.
 */
package com.daltetra.dss.shadeliba2a.io.a2a.compat03.grpc;

public interface GetAgentCardRequestOrBuilder extends
    // @@protoc_insertion_point(interface_extends:a2a.v1.GetAgentCardRequest)
    com.daltetra.dss.shadeliba2a.com.google.protobuf.MessageOrBuilder {
}
