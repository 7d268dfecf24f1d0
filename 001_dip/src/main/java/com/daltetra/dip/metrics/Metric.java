package com.daltetra.dip.metrics;

import java.util.Objects;

/** A metric of a dataset or folder, by its id (e.g. "col_stats:MAX:price"), with its description. */
public class Metric {

    /** What kind of metric this is, as shown to users (e.g. "Max"). */
    public static class MetricMeta {
        private final String name;

        public MetricMeta(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    public final String id;
    private final MetricMeta meta;

    public Metric(String id, MetricMeta meta) {
        this.id = id;
        this.meta = meta;
    }

    public MetricMeta getMeta() {
        return meta;
    }

    /** Metrics are the same when their ids are. */
    @Override
    public boolean equals(Object o) {
        return o instanceof Metric && Objects.equals(id, ((Metric) o).id);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(id);
    }
}
