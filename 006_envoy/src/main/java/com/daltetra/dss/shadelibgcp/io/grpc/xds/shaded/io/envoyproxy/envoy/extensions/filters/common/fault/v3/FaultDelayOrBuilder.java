package com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.extensions.filters.common.fault.v3;

import com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration;
import com.daltetra.dss.shadelibgcp.com.google.protobuf.DurationOrBuilder;
import com.daltetra.dss.shadelibgcp.com.google.protobuf.MessageOrBuilder;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.type.v3.FractionalPercent;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.type.v3.FractionalPercentOrBuilder;

/**
 * Read-only view shared by the FaultDelay message and its builder, so code that only inspects a
 * delay can accept either. Message getters such as getFixedDelay return a default instance when
 * unset, never null, so call the matching has method to tell "absent" from "zero".
 */
public interface FaultDelayOrBuilder extends
    MessageOrBuilder {

  /**
   * <pre>
   * Fault delays are controlled via an HTTP header (if applicable).
   * </pre>
   *
   * @return Whether the headerDelay field is set.
   */
  boolean hasHeaderDelay();
  /**
   * <pre>
   * Fault delays are controlled via an HTTP header (if applicable).
   * </pre>
   *
   * @return The headerDelay.
   */
  FaultDelay.HeaderDelay getHeaderDelay();
  /**
   * <pre>
   * Fault delays are controlled via an HTTP header (if applicable).
   * </pre>
   */
  FaultDelay.HeaderDelayOrBuilder getHeaderDelayOrBuilder();

  /**
   * <pre>
   * Delays will be injected for a specified fixed delay duration.
   * </pre>
   *
   * @return Whether the fixedDelay field is set.
   */
  boolean hasFixedDelay();
  /**
   * <pre>
   * Delays will be injected for a specified fixed delay duration.
   * </pre>
   *
   * @return The fixedDelay.
   */
  Duration getFixedDelay();
  /**
   * <pre>
   * Delays will be injected for a specified fixed delay duration.
   * </pre>
   */
  DurationOrBuilder getFixedDelayOrBuilder();

  /**
   * <pre>
   * The percentage of operations/connections/requests on which the delay will
   * be injected.
   * </pre>
   *
   * @return Whether the percentage field is set.
   */
  boolean hasPercentage();
  /**
   * <pre>
   * The percentage of operations/connections/requests on which the delay will
   * be injected.
   * </pre>
   *
   * @return The percentage.
   */
  FractionalPercent getPercentage();
  /**
   * <pre>
   * The percentage of operations/connections/requests on which the delay will
   * be injected.
   * </pre>
   */
  FractionalPercentOrBuilder getPercentageOrBuilder();

  /**
   * Reports which delay source is set in the FaultDelaySecifier oneof. Check this before choosing
   * between header and fixed delay.
   */
  public FaultDelay.FaultDelaySecifierCase getFaultDelaySecifierCase();
}
