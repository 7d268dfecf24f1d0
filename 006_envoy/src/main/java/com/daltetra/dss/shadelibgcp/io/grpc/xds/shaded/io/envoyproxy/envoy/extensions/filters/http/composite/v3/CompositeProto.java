/*
 * Builds and holds the protobuf file descriptor for the composite filter configuration messages,
 * along with one message descriptor and one reflection accessor table for each of its five message
 * types. All of this work happens once, in the static initializer, when the class loads. It parses
 * the embedded serialized descriptor against the descriptors of six dependency files. It then
 * looks up each message type by position and re-resolves custom options through an extension
 * registry. Message classes in the same package read the package-private static fields to support
 * reflection and parsing.
 */
package com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.extensions.filters.http.composite.v3;

import com.daltetra.dss.shadelibgcp.com.google.protobuf.Descriptors;
import com.daltetra.dss.shadelibgcp.com.google.protobuf.ExtensionRegistry;
import com.daltetra.dss.shadelibgcp.com.google.protobuf.ExtensionRegistryLite;
import com.daltetra.dss.shadelibgcp.com.google.protobuf.GeneratedMessageV3;

public final class CompositeProto {
  /**
   * The private constructor blocks instantiation, since every member is static and the class only
   * holds shared descriptor state.
   */
  private CompositeProto() {}
  /**
   * No extensions are declared in this file, so this overload leaves the registry unchanged.
   */
  public static void registerAllExtensions(
      ExtensionRegistryLite registry) {
  }

  public static void registerAllExtensions(
      ExtensionRegistry registry) {
    // The cast picks the lite overload, so both overloads share one body; without it the call
    // would resolve to this method again and recurse.
    registerAllExtensions(
        (ExtensionRegistryLite) registry);
  }
  /**
   * Each descriptor and accessor-table field below is assigned exactly once in the static block,
   * so reading one is valid only after class initialization has finished.
   */
  static final Descriptors.Descriptor
    internal_static_envoy_extensions_filters_http_composite_v3_Composite_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_envoy_extensions_filters_http_composite_v3_Composite_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_envoy_extensions_filters_http_composite_v3_Composite_NamedFilterChainsEntry_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_envoy_extensions_filters_http_composite_v3_Composite_NamedFilterChainsEntry_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_envoy_extensions_filters_http_composite_v3_FilterChainConfiguration_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_envoy_extensions_filters_http_composite_v3_FilterChainConfiguration_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_envoy_extensions_filters_http_composite_v3_DynamicConfig_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_envoy_extensions_filters_http_composite_v3_DynamicConfig_fieldAccessorTable;
  static final Descriptors.Descriptor
    internal_static_envoy_extensions_filters_http_composite_v3_ExecuteFilterAction_descriptor;
  static final 
    GeneratedMessageV3.FieldAccessorTable
      internal_static_envoy_extensions_filters_http_composite_v3_ExecuteFilterAction_fieldAccessorTable;

  /**
   * This returns the fully built descriptor; the value is null only while the static block is
   * still running and has not yet reached the build step.
   */
  public static Descriptors.FileDescriptor
      getDescriptor() {
    return descriptor;
  }
  private static  Descriptors.FileDescriptor
      descriptor;
  static {
    // The strings are concatenated into the binary serialized form of the file descriptor; their
    // content must stay byte-for-byte intact, because the build step parses them as-is.
    String[] descriptorData = {
      "\n:envoy/extensions/filters/http/composite/v3/composite.proto\022*"
          + "envoy.extensions.filters.http.composite.v3\032\037envoy/config/c"
          + "ore/v3/base.proto\032(envoy/config/core/v3/config_source.pr"
          + "oto\032$envoy/config/core/v3/extension.proto\032\036udpa/annotat"
          + "ions/migrate.proto\032\035udpa/annotations/status.proto\032\027valida"
          + "te/validate.proto\"\366\001\n\tComposite\022i\n\023named_filter_chai"
          + "ns\030\001 \003(\0132L.envoy.extensions.filters.htt"
          + "p.composite.v3.Composite.NamedFilterChains"
          + "Entry\032~\n\026NamedFilterChainsEntry\022\013\n\003key\030\001"
          + " \001(\t\022S\n\005value\030\002 \001(\0132D.envoy.extensions.fi"
          + "lters.http.composite.v3.FilterChainConfig"
          + "uration:\0028\001\"\\\n\030FilterChainConfiguration\022"
          + "@\n\014typed_config\030\001 \003(\0132*.envoy.config.core"
          + ".v3.TypedExtensionConfig\"m\n\rDynamicConfig"
          + "\022\025\n\004name\030\001 \001(\tB\007\372B\004r\002\020\001\022E\n\020config_discov"
          + "ery\030\002 \001(\0132+.envoy.config.core.v3.Extensio"
          + "nConfigSource\"\223\003\n\023ExecuteFilterAction\022U\n"
          + "\014typed_config\030\001 \001(\0132*.envoy.config.core."
          + "v3.TypedExtensionConfigB\023\362\230\376\217\005\r\022\013config_t"
          + "ype\022f\n\016dynamic_config\030\002 \001(\01329.envoy.exte"
          + "nsions.filters.http.composite.v3.DynamicC"
          + "onfigB\023\362\230\376\217\005\r\022\013config_type\022Z\n\014filter_cha"
          + "in\030\004 \001(\0132D.envoy.extensions.filters.http."
          + "composite.v3.FilterChainConfiguration\022\031\n\021"
          + "filter_chain_name\030\005 \001(\t\022F\n\016sample_percen"
          + "t\030\003 \001(\0132..envoy.config.core.v3.RuntimeFra"
          + "ctionalPercentB\263\001\n8io.envoyproxy.envoy.ex"
          + "tensions.filters.http.composite.v3B\016Compo"
          + "siteProtoP\001Z]github.com/envoyproxy/go-co"
          + "ntrol-plane/envoy/extensions/filters/http"
          + "/composite/v3;compositev3\272\200\310\321\006\002\020\002b\006proto3"
    };
    // The dependency array must list every file the serialized data imports, so that type
    // references to core, annotation and validation messages resolve during the build; a missing
    // entry makes the build fail.
    descriptor = Descriptors.FileDescriptor
      .internalBuildGeneratedFileFrom(descriptorData,
        new Descriptors.FileDescriptor[] {
          com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.core.v3.BaseProto.getDescriptor(),
          com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.core.v3.ConfigSourceProto.getDescriptor(),
          com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.core.v3.ExtensionProto.getDescriptor(),
          com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.udpa.annotations.Migrate.getDescriptor(),
          com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.udpa.annotations.Status.getDescriptor(),
          com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.getDescriptor(),
        });
    // Message types are fetched by position in the serialized data, so index 0 is Composite, 1 is
    // FilterChainConfiguration, 2 is DynamicConfig and 3 is ExecuteFilterAction; reordering the
    // messages would silently shift these lookups.
    internal_static_envoy_extensions_filters_http_composite_v3_Composite_descriptor =
      getDescriptor().getMessageTypes().get(0);
    // The table holds camel-case field names that protobuf reflection later binds to accessor
    // methods on the message and builder classes; the one name here covers the single map field.
    internal_static_envoy_extensions_filters_http_composite_v3_Composite_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_envoy_extensions_filters_http_composite_v3_Composite_descriptor,
        new String[] { "NamedFilterChains", });
    // The map entry type is nested inside Composite rather than at top level, so it comes from
    // Composite's nested types at index 0.
    internal_static_envoy_extensions_filters_http_composite_v3_Composite_NamedFilterChainsEntry_descriptor =
      internal_static_envoy_extensions_filters_http_composite_v3_Composite_descriptor
        .getNestedTypes().get(0);
    // A map entry has exactly two fields, so its table lists Key then Value.
    internal_static_envoy_extensions_filters_http_composite_v3_Composite_NamedFilterChainsEntry_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_envoy_extensions_filters_http_composite_v3_Composite_NamedFilterChainsEntry_descriptor,
        new String[] { "Key", "Value", });
    // FilterChainConfiguration exposes one field, TypedConfig, through its accessor table.
    internal_static_envoy_extensions_filters_http_composite_v3_FilterChainConfiguration_descriptor =
      getDescriptor().getMessageTypes().get(1);
    internal_static_envoy_extensions_filters_http_composite_v3_FilterChainConfiguration_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_envoy_extensions_filters_http_composite_v3_FilterChainConfiguration_descriptor,
        new String[] { "TypedConfig", });
    internal_static_envoy_extensions_filters_http_composite_v3_DynamicConfig_descriptor =
      getDescriptor().getMessageTypes().get(2);
    internal_static_envoy_extensions_filters_http_composite_v3_DynamicConfig_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_envoy_extensions_filters_http_composite_v3_DynamicConfig_descriptor,
        new String[] { "Name", "ConfigDiscovery", });
    // ExecuteFilterAction carries the largest table, with five accessors.
    internal_static_envoy_extensions_filters_http_composite_v3_ExecuteFilterAction_descriptor =
      getDescriptor().getMessageTypes().get(3);
    // The names follow the message's declared field order, which is the order the array must keep;
    // for example, position 3 maps to the FilterChainName accessors.
    internal_static_envoy_extensions_filters_http_composite_v3_ExecuteFilterAction_fieldAccessorTable = new
      GeneratedMessageV3.FieldAccessorTable(
        internal_static_envoy_extensions_filters_http_composite_v3_ExecuteFilterAction_descriptor,
        new String[] { "TypedConfig", "DynamicConfig", "FilterChain", "FilterChainName", "SamplePercent", });
    // The registry collects only the custom option extensions used by this file's options, so that
    // they can be recognized when the descriptor is updated.
    ExtensionRegistry registry = ExtensionRegistry.newInstance();
    registry.add(com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.udpa.annotations.Migrate.fieldMigrate);
    registry.add(com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.udpa.annotations.Status.fileStatus);
    registry.add(com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.rules);
    // Re-resolving the descriptor with the registry turns migrate, status and validation options
    // into typed extension values instead of unknown fields.
    Descriptors.FileDescriptor
        .internalUpdateFileDescriptor(descriptor, registry);
    // Calling each dependency's getDescriptor again makes sure those classes have finished their
    // own static initialization before this class completes loading.
    com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.core.v3.BaseProto.getDescriptor();
    com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.core.v3.ConfigSourceProto.getDescriptor();
    com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.core.v3.ExtensionProto.getDescriptor();
    com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.udpa.annotations.Migrate.getDescriptor();
    com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.udpa.annotations.Status.getDescriptor();
    com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.pgv.validate.Validate.getDescriptor();
  }

}
