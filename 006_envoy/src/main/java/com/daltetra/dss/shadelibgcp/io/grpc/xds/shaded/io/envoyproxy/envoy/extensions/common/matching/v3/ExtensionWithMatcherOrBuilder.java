package com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.extensions.common.matching.v3;

import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.core.v3.TypedExtensionConfig;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.core.v3.TypedExtensionConfigOrBuilder;

/**
 * Read accessors shared by the message and its builder. For each message field, the has method
 * reports whether the field was set. The plain getter returns the type's default instance rather
 * than null when the field is unset. The OrBuilder getter gives a read view without building a
 * nested message. Field numbers are not in declaration order: xds_matcher is 3 and
 * extension_config is 2.
 */
public interface ExtensionWithMatcherOrBuilder extends
    // @@protoc_insertion_point(interface_extends:envoy.extensions.common.matching.v3.ExtensionWithMatcher)
    com.daltetra.dss.shadelibgcp.com.google.protobuf.MessageOrBuilder {

  /**
   * <code>.envoy.config.common.matcher.v3.Matcher matcher = 1 [deprecated = true, (.envoy.annotations.deprecated_at_minor_version) = "3.0"];</code>
   * @deprecated envoy.extensions.common.matching.v3.ExtensionWithMatcher.matcher is deprecated.
   */
  @java.lang.Deprecated boolean hasMatcher();
  /**
   * <code>.envoy.config.common.matcher.v3.Matcher matcher = 1 [deprecated = true, (.envoy.annotations.deprecated_at_minor_version) = "3.0"];</code>
   * @deprecated envoy.extensions.common.matching.v3.ExtensionWithMatcher.matcher is deprecated.
   */
  @java.lang.Deprecated com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.common.matcher.v3.Matcher getMatcher();
  /**
   * <code>.envoy.config.common.matcher.v3.Matcher matcher = 1 [deprecated = true, (.envoy.annotations.deprecated_at_minor_version) = "3.0"];</code>
   * @deprecated envoy.extensions.common.matching.v3.ExtensionWithMatcher.matcher is deprecated.
   */
  @java.lang.Deprecated com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.common.matcher.v3.MatcherOrBuilder getMatcherOrBuilder();

  /**
   * <code>.xds.type.matcher.v3.Matcher xds_matcher = 3;</code>
   */
  boolean hasXdsMatcher();
  /**
   * <code>.xds.type.matcher.v3.Matcher xds_matcher = 3;</code>
   */
  com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.com.github.xds.type.matcher.v3.Matcher getXdsMatcher();
  /**
   * <code>.xds.type.matcher.v3.Matcher xds_matcher = 3;</code>
   */
  com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.com.github.xds.type.matcher.v3.MatcherOrBuilder getXdsMatcherOrBuilder();

  /**
   * <code>.envoy.config.core.v3.TypedExtensionConfig extension_config = 2 [(.validate.rules) = { ... }];</code>
   * @return Whether the extensionConfig field is set.
   */
  boolean hasExtensionConfig();
  /**
   * <code>.envoy.config.core.v3.TypedExtensionConfig extension_config = 2 [(.validate.rules) = { ... }];</code>
   * @return The extensionConfig.
   */
  TypedExtensionConfig getExtensionConfig();
  /**
   * <code>.envoy.config.core.v3.TypedExtensionConfig extension_config = 2 [(.validate.rules) = { ... }];</code>
   */
  TypedExtensionConfigOrBuilder getExtensionConfigOrBuilder();
}
