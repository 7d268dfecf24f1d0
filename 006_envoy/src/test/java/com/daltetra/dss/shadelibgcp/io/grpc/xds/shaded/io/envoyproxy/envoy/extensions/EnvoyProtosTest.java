/*
 * Checks that the shaded Envoy protobuf classes load. Their file descriptors must list message
 * types by name in a fixed order. Three messages must also survive a serialize-and-parse round
 * trip, with their oneof case and sub-message presence read through the OrBuilder views.
 */
package com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.extensions;

import static org.junit.jupiter.api.Assertions.*;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import com.daltetra.dss.shadelibgcp.com.google.protobuf.Descriptors.Descriptor;
import com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.core.v3.TypedExtensionConfig;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.extensions.common.matching.v3.ExtensionMatcherProto;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.extensions.common.matching.v3.ExtensionWithMatcher;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.extensions.common.matching.v3.ExtensionWithMatcherOrBuilder;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.extensions.filters.common.fault.v3.FaultDelay;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.extensions.filters.common.fault.v3.FaultDelayOrBuilder;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.extensions.filters.http.composite.v3.CompositeProto;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.extensions.filters.http.composite.v3.ExecuteFilterAction;

public class EnvoyProtosTest {
    /**
     * Keeps the descriptors' order, so the list comparisons below also check order.
     */
    private static List<String> names(List<Descriptor> descriptors) {
        return descriptors.stream().map(Descriptor::getName).collect(Collectors.toList());
    }

    @Test
    public void descriptorsLoad() {
        // Top-level messages are listed in the order the proto file declares them.
        assertEquals(List.of("Composite", "FilterChainConfiguration", "DynamicConfig", "ExecuteFilterAction"),
                names(CompositeProto.getDescriptor().getMessageTypes()));
        // The first message, Composite, has exactly one nested type.
        assertEquals(List.of("NamedFilterChainsEntry"),
                names(CompositeProto.getDescriptor().getMessageTypes().get(0).getNestedTypes()));
        assertEquals(List.of("ExtensionWithMatcher", "ExtensionWithMatcherPerRoute"),
                names(ExtensionMatcherProto.getDescriptor().getMessageTypes()));
    }

    @Test
    public void messagesRoundTripThroughTheViews() throws Exception {
        // 42 is field 5, length-delimited (5 × 8 + 2), then 2 bytes for "fc".
        assertArrayEquals(new byte[]{42, 2, 'f', 'c'},
                ExecuteFilterAction.newBuilder().setFilterChainName("fc").build().toByteArray());

        FaultDelayOrBuilder delay = FaultDelay.parseFrom(FaultDelay.newBuilder()
                .setFixedDelay(Duration.newBuilder().setSeconds(2)).build().toByteArray());
        // Setting fixedDelay selects that case of the oneof, and the 2 seconds of the Duration
        // come back after parsing.
        assertEquals(FaultDelay.FaultDelaySecifierCase.FIXED_DELAY, delay.getFaultDelaySecifierCase());
        assertEquals(2, delay.getFixedDelay().getSeconds());

        ExtensionWithMatcherOrBuilder ext = ExtensionWithMatcher.parseFrom(ExtensionWithMatcher.newBuilder()
                .setExtensionConfig(TypedExtensionConfig.newBuilder().setName("ext")).build().toByteArray());
        // Presence follows what was set: the config is present and holds the name "ext", while the
        // never-set matcher reports absent.
        assertTrue(ext.hasExtensionConfig());
        assertEquals("ext", ext.getExtensionConfigOrBuilder().getName());
        assertFalse(ext.hasXdsMatcher());
    }
}
