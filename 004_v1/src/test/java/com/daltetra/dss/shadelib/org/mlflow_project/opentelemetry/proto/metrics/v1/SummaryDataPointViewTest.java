/*
 * Builds a SummaryDataPoint with a count of 4, a sum of 12.0 and one quantile (0.5 → 3.0). It
 * parses the serialized bytes back and reads them through the OrBuilder view, so 12.0 / 4 must
 * give 3.0.
 */
package com.daltetra.dss.shadelib.org.mlflow_project.opentelemetry.proto.metrics.v1;

import static org.junit.jupiter.api.Assertions.*;

import org.junit.jupiter.api.Test;

public class SummaryDataPointViewTest {
    @Test
    public void readsABuiltPointThroughTheView() throws Exception {
        SummaryDataPoint built = SummaryDataPoint.newBuilder().setCount(4).setSum(12.0)
                .addQuantileValues(SummaryDataPoint.ValueAtQuantile.newBuilder().setQuantile(0.5).setValue(3.0))
                .build();
        SummaryDataPointOrBuilder view = SummaryDataPoint.parseFrom(built.toByteArray());
        assertEquals(3.0, view.getSum() / view.getCount());
        assertEquals(1, view.getQuantileValuesCount());
        assertEquals(3.0, view.getQuantileValuesOrBuilder(0).getValue());
        assertEquals(0.5, view.getQuantileValues(0).getQuantile());
    }
}
