/*
 * Marker interface with no members, the type returned by ClusterMeta.paramsClass.
 */
package com.daltetra.dip.cluster;

public interface ClusterParams {}
