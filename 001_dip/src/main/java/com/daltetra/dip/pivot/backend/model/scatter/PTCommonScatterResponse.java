/*
 * Base for scatter responses; ScatterAxis holds an axis's type alongside one list per value kind:
 * indexed strings, doubles and longs.
 */
package com.daltetra.dip.pivot.backend.model.scatter;

import com.daltetra.dip.pivot.backend.dss.DoubleDataList;
import com.daltetra.dip.pivot.backend.dss.IndexedDataList;
import com.daltetra.dip.pivot.backend.dss.LongDataList;
import com.daltetra.dip.pivot.backend.model.AxisDef;
import com.daltetra.dip.pivot.backend.model.PivotTableResponse;

public abstract class PTCommonScatterResponse extends PivotTableResponse {     
    public static class ScatterAxis {
        public AxisDef.Type type;
        public IndexedDataList str;
        public DoubleDataList num;
        public LongDataList ts;
    }
}
