package com.daltetra.dss.shadelib.org.mlflow_project.opentelemetry.proto.metrics.v1;

import com.daltetra.dss.shadelib.org.mlflow_project.google.protobuf.MessageOrBuilder;
import com.daltetra.dss.shadelib.org.mlflow_project.opentelemetry.proto.common.v1.KeyValue;
import com.daltetra.dss.shadelib.org.mlflow_project.opentelemetry.proto.common.v1.KeyValueOrBuilder;

import java.util.List;

/**
 * Read-only view of a summary point, shared by a built message and its builder, so callers can
 * read either. Indexed getters take 0 to count minus one and fail outside that range; list getters
 * never return null, only an empty list. Unset numbers read as zero, so a count of zero must be
 * checked before deriving a mean: a sum of 12.0 over a count of 4 gives 3.0. Times are
 * nanoseconds, so one second is 1000000000.
 */
public interface SummaryDataPointOrBuilder extends MessageOrBuilder {

    /**
     * <pre>
     * The set of key/value pairs attached to this point.
     * The list may be empty (may contain 0 elements).
     * </pre>
     */
    List<KeyValue> getAttributesList();

    /**
     * <pre>
     * The set of key/value pairs attached to this point.
     * The list may be empty (may contain 0 elements).
     * </pre>
     */
    KeyValue getAttributes(int index);

    /**
     * <pre>
     * The set of key/value pairs attached to this point.
     * The list may be empty (may contain 0 elements).
     * </pre>
     */
    int getAttributesCount();

    /**
     * <pre>
     * The set of key/value pairs attached to this point.
     * The list may be empty (may contain 0 elements).
     * </pre>
     */
    List<? extends KeyValueOrBuilder> getAttributesOrBuilderList();

    /**
     * <pre>
     * The set of key/value pairs attached to this point.
     * The list may be empty (may contain 0 elements).
     * </pre>
     */
    KeyValueOrBuilder getAttributesOrBuilder(int index);

    /**
     * <pre>
     * Start time as UNIX Epoch time in nanoseconds.
     * </pre>
     */
    long getStartTimeUnixNano();

    /**
     * <pre>
     * Time as UNIX Epoch time in nanoseconds.
     * </pre>
     */
    long getTimeUnixNano();

    /**
     * <pre>
     * count is the number of values in the population.
     * </pre>
     */
    long getCount();

    /**
     * <pre>
     * sum of the values in the population.
     * </pre>
     */
    double getSum();

    /**
     * <pre>
     * Values at the recorded quantiles.
     * </pre>
     */
    List<SummaryDataPoint.ValueAtQuantile> getQuantileValuesList();

    /**
     * <pre>
     * Values at the recorded quantiles.
     * </pre>
     */
    SummaryDataPoint.ValueAtQuantile getQuantileValues(int index);

    /**
     * <pre>
     * Values at the recorded quantiles.
     * </pre>
     */
    int getQuantileValuesCount();

    /**
     * <pre>
     * Values at the recorded quantiles.
     * </pre>
     */
    List<? extends SummaryDataPoint.ValueAtQuantileOrBuilder> getQuantileValuesOrBuilderList();

    /**
     * <pre>
     * Values at the recorded quantiles.
     * </pre>
     */
    SummaryDataPoint.ValueAtQuantileOrBuilder getQuantileValuesOrBuilder(int index);

    /**
     * <pre>
     * Flags that apply to this specific data point.
     * </pre>
     */
    int getFlags();
}
