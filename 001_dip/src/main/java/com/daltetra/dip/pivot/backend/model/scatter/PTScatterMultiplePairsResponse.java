/*
 * Scatter response holding several x/y axis pairs, each with its own named value axes and its own
 * count of records left after filtering.
 */
package com.daltetra.dip.pivot.backend.model.scatter;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PTScatterMultiplePairsResponse extends PTCommonScatterResponse {     
    public List<ScatterAxisPair> axesPairs = new ArrayList<>();
    
    public static class ScatterAxisPair {
        public ScatterAxis xAxis;
        public ScatterAxis yAxis;
        public Map<String, ScatterAxis> values;
        /**
         * Record count after filters for this pair, kept per pair rather than once for the whole
         * response.
         */
        public int afterFilterRecords;
        public ScatterAxisPair(ScatterAxis xAxis, ScatterAxis yAxis, Map<String, ScatterAxis> values,
                int afterFilterRecords) {
            this.xAxis = xAxis;
            this.yAxis = yAxis;
            this.values = values;
            this.afterFilterRecords = afterFilterRecords;
        }
    }
}
