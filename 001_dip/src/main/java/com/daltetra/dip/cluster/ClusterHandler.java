package com.daltetra.dip.cluster;

/** Operates one cluster of a type, for the user its meta built it for. */
public interface ClusterHandler {
}
