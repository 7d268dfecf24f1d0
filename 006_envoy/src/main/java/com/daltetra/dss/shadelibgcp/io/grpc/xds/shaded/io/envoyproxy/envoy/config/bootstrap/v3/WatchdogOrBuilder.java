package com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.config.bootstrap.v3;

import com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration;
import com.daltetra.dss.shadelibgcp.com.google.protobuf.DurationOrBuilder;
import com.daltetra.dss.shadelibgcp.com.google.protobuf.MessageOrBuilder;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.type.v3.Percent;
import com.daltetra.dss.shadelibgcp.io.grpc.xds.shaded.io.envoyproxy.envoy.type.v3.PercentOrBuilder;

/**
 * Read access shared by Watchdog and its builder, so callers can accept either one. For each
 * Duration or Percent field, check the has method before using the value. When the field is unset,
 * the plain getter returns the type's default instance rather than null, so an unset timeout and
 * an explicit zero one read the same. The actions list is indexed from 0 to getActionsCount() - 1,
 * and an index outside that range throws. An empty list means no actions were given. When called
 * on a builder, the OrBuilder getters may return the nested builder itself, so later edits through
 * that builder show up in what was returned.
 */
public interface WatchdogOrBuilder extends
    MessageOrBuilder {

  /**
   * <code>repeated .envoy.config.bootstrap.v3.Watchdog.WatchdogAction actions;</code>
   */
  java.util.List<Watchdog.WatchdogAction> 
      getActionsList();
  /**
   * <code>repeated .envoy.config.bootstrap.v3.Watchdog.WatchdogAction actions;</code>
   */
  Watchdog.WatchdogAction getActions(int index);
  /**
   * <code>repeated .envoy.config.bootstrap.v3.Watchdog.WatchdogAction actions;</code>
   */
  int getActionsCount();
  /**
   * <code>repeated .envoy.config.bootstrap.v3.Watchdog.WatchdogAction actions;</code>
   */
  java.util.List<? extends Watchdog.WatchdogActionOrBuilder> 
      getActionsOrBuilderList();
  /**
   * <code>repeated .envoy.config.bootstrap.v3.Watchdog.WatchdogAction actions;</code>
   */
  Watchdog.WatchdogActionOrBuilder getActionsOrBuilder(
      int index);

  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration miss_timeout;</code>
   * @return Whether the missTimeout field is set.
   */
  boolean hasMissTimeout();
  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration miss_timeout;</code>
   * @return The missTimeout.
   */
  Duration getMissTimeout();
  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration miss_timeout;</code>
   */
  DurationOrBuilder getMissTimeoutOrBuilder();

  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration megamiss_timeout;</code>
   * @return Whether the megamissTimeout field is set.
   */
  boolean hasMegamissTimeout();
  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration megamiss_timeout;</code>
   * @return The megamissTimeout.
   */
  Duration getMegamissTimeout();
  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration megamiss_timeout;</code>
   */
  DurationOrBuilder getMegamissTimeoutOrBuilder();

  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration kill_timeout;</code>
   * @return Whether the killTimeout field is set.
   */
  boolean hasKillTimeout();
  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration kill_timeout;</code>
   * @return The killTimeout.
   */
  Duration getKillTimeout();
  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration kill_timeout;</code>
   */
  DurationOrBuilder getKillTimeoutOrBuilder();

  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration max_kill_timeout_jitter;</code>
   * @return Whether the maxKillTimeoutJitter field is set.
   */
  boolean hasMaxKillTimeoutJitter();
  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration max_kill_timeout_jitter;</code>
   * @return The maxKillTimeoutJitter.
   */
  Duration getMaxKillTimeoutJitter();
  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration max_kill_timeout_jitter;</code>
   */
  DurationOrBuilder getMaxKillTimeoutJitterOrBuilder();

  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration multikill_timeout;</code>
   * @return Whether the multikillTimeout field is set.
   */
  boolean hasMultikillTimeout();
  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration multikill_timeout;</code>
   * @return The multikillTimeout.
   */
  Duration getMultikillTimeout();
  /**
   * <code>.com.daltetra.dss.shadelibgcp.com.google.protobuf.Duration multikill_timeout;</code>
   */
  DurationOrBuilder getMultikillTimeoutOrBuilder();

  /**
   * <code>.envoy.type.v3.Percent multikill_threshold;</code>
   * @return Whether the multikillThreshold field is set.
   */
  boolean hasMultikillThreshold();
  /**
   * <code>.envoy.type.v3.Percent multikill_threshold;</code>
   * @return The multikillThreshold.
   */
  Percent getMultikillThreshold();
  /**
   * <code>.envoy.type.v3.Percent multikill_threshold;</code>
   */
  PercentOrBuilder getMultikillThresholdOrBuilder();
}
