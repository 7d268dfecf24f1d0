package com.daltetra.dip.llm.kernel;

/**
 * How a {@link KernelPool} scales. The default strategy: a request goes to the least busy kernel of its
 * group; a new kernel is started when every kernel of the group has its soft maximum of requests and the
 * global maximum allows it; kernels idle for the autoscale window are stopped.
 */
public class KernelScalingStrategyBuilder {
}
