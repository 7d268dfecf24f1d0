/*
 * Builds, once at class initialization, the protobuf file descriptor for two message types, plus
 * the reflection tables that pair each type with the Java names of its fields. The static block
 * parses embedded serialized descriptor data against six dependency descriptors. It then picks
 * each message type by position and wraps it in a field accessor table. Last, it registers three
 * custom option extensions and re-reads the descriptor's options through them. Both registration
 * methods add nothing, so calling them leaves a registry unchanged.
 */
package com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.extensions.common.matching.v3;

public final class ExtensionMatcherProto {
  private ExtensionMatcherProto() {}
  /**
   * No extensions are declared here, so the given registry is left as it was.
   */
  public static void registerAllExtensions(
      com.daltetra.dss.shadelibgcp.com.google.protobuf.ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      com.daltetra.dss.shadelibgcp.com.google.protobuf.ExtensionRegistry registry) {
    // The cast selects the lite overload; without it this call would resolve to this same method
    // and recurse without end.
    registerAllExtensions(
        (com.daltetra.dss.shadelibgcp.com.google.protobuf.ExtensionRegistryLite) registry);
  }
  /**
   * Package-private and assigned once in the static block to message type 0 of the built
   * descriptor.
   */
  static final com.daltetra.dss.shadelibgcp.com.google.protobuf.Descriptors.Descriptor
    internal_static_envoy_extensions_common_matching_v3_ExtensionWithMatcher_descriptor;
  /**
   * The names array given to this table must follow the descriptor's field order, or each accessor
   * would attach to the wrong field.
   */
  static final 
    com.daltetra.dss.shadelibgcp.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_envoy_extensions_common_matching_v3_ExtensionWithMatcher_fieldAccessorTable;
  static final com.daltetra.dss.shadelibgcp.com.google.protobuf.Descriptors.Descriptor
    internal_static_envoy_extensions_common_matching_v3_ExtensionWithMatcherPerRoute_descriptor;
  static final 
    com.daltetra.dss.shadelibgcp.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable
      internal_static_envoy_extensions_common_matching_v3_ExtensionWithMatcherPerRoute_fieldAccessorTable;

  /**
   * Returns the descriptor built and option-updated by the static block, so it is ready once class
   * initialization has finished.
   */
  public static com.daltetra.dss.shadelibgcp.com.google.protobuf.Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  /**
   * Assigned once in the static block, then updated in place when its options are re-read with the
   * extension registry.
   */
  private static  com.daltetra.dss.shadelibgcp.com.google.protobuf.Descriptors.FileDescriptor
      descriptor;
  static {
    // Serialized descriptor bytes split into joined string pieces, one byte per char; every escape
    // must stay exactly as written or parsing fails.
    String[] descriptorData = {
      "\n;envoy/extensions/common/matching/v3/" +
      "extension_matcher.proto\022#envoy.extension" +
      "s.common.matching.v3\032,envoy/config/commo" +
      "n/matcher/v3/matcher.proto\032$envoy/config" +
      "/core/v3/extension.proto\032!xds/type/match" +
      "er/v3/matcher.proto\032#envoy/annotations/de" +
      "precation.proto\032\035udpa/annotations/status" +
      ".proto\032\027validate/validate.proto\"\340\001\n\024Exte" +
      "nsionWithMatcher\022E\n\007matcher\030\001 \001(\0132\'.envo" +
      "y.config.common.matcher.v3.MatcherB\013\030\001\222\307" +
      "\206\330\004\0033.0\0221\n\013xds_matcher\030\003 \001(\0132\034.xds.type" +
      ".matcher.v3.Matcher\022N\n\020extension_config\030" +
      "\002 \001(\0132*.envoy.config.core.v3.TypedExtens" +
      "ionConfigB\010\372B\005\212\001\002\020\001\"Q\n\034ExtensionWithMatc" +
      "herPerRoute\0221\n\013xds_matcher\030\001 \001(\0132\034.xds.t" +
      "ype.matcher.v3.MatcherB\253\001\n1io.envoyproxy" +
      ".envoy.extensions.common.matching.v3B\025Ex" +
      "tensionMatcherProtoP\001ZUgithub.com/envoyp" +
      "roxy/go-control-plane/envoy/extensions/co" +
      "mmon/matching/v3;matchingv3\272\200\310\321\006\002\020\002b\006pr" +
      "oto3"
    };
    // Passing the six dependency descriptors lets field types declared in other files resolve, and
    // obtaining them first initializes those classes.
    descriptor = com.daltetra.dss.shadelibgcp.com.google.protobuf.Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new com.daltetra.dss.shadelibgcp.com.google.protobuf.Descriptors.FileDescriptor[] {
          com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.common.matcher.v3.MatcherProto.getDescriptor(),
          com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.core.v3.ExtensionProto.getDescriptor(),
          com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.com.github.xds.type.matcher.v3.MatcherProto.getDescriptor(),
          com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.envoy.annotations.Deprecation.getDescriptor(),
          com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.udpa.annotations.Status.getDescriptor(),
          com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.getDescriptor(),
        });
    // Position 0 is the first message declared in the data; reordering declarations would require
    // changing these indices together.
    internal_static_envoy_extensions_common_matching_v3_ExtensionWithMatcher_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // Three names map to the three fields of this message, in declaration order.
    internal_static_envoy_extensions_common_matching_v3_ExtensionWithMatcher_fieldAccessorTable = new 
      com.daltetra.dss.shadelibgcp.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_envoy_extensions_common_matching_v3_ExtensionWithMatcher_descriptor,
        new String[] { "Matcher", "XdsMatcher", "ExtensionConfig", });
    // Position 1 is the second declared message, which has a single field.
    internal_static_envoy_extensions_common_matching_v3_ExtensionWithMatcherPerRoute_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_envoy_extensions_common_matching_v3_ExtensionWithMatcherPerRoute_fieldAccessorTable = new 
      com.daltetra.dss.shadelibgcp.com.google.protobuf.GeneratedMessageV3.FieldAccessorTable(
        internal_static_envoy_extensions_common_matching_v3_ExtensionWithMatcherPerRoute_descriptor,
        new String[] { "XdsMatcher", });
    // The registry holds only the option extensions this descriptor uses, so deprecation, file
    // status and validation options parse as typed values rather than unknown fields.
    com.daltetra.dss.shadelibgcp.com.google.protobuf.ExtensionRegistry extensionRegistry =
        com.daltetra.dss.shadelibgcp.com.google.protobuf.ExtensionRegistry.newInstance();
    extensionRegistry.add(com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.envoy.annotations.Deprecation.deprecatedAtMinorVersion);
    extensionRegistry.add(com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.udpa.annotations.Status.fileStatus);
    extensionRegistry.add(com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.rules);
    // Must run after the build above, because it re-parses the options of the descriptor just
    // created.
    com.daltetra.dss.shadelibgcp.com.google.protobuf.Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(descriptor, extensionRegistry);
    // Each dependency descriptor is requested again and the result discarded, only to ensure those
    // classes are initialized.
    com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.common.matcher.v3.MatcherProto.getDescriptor();
    com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.core.v3.ExtensionProto.getDescriptor();
    com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.com.github.xds.type.matcher.v3.MatcherProto.getDescriptor();
    com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.envoy.annotations.Deprecation.getDescriptor();
    com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.udpa.annotations.Status.getDescriptor();
    com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.getDescriptor();
  }

  // @@protoc_insertion_point(outer_class_scope)
}
