package com.daltetra.dip.spark;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * How a Spark job reads each of its input datasets, by full name.
 */
public class InputDatasetsReadParams {
    public static class InputDatasetReadParams {
        /** Read through the Hive metastore table rather than the files */
        public boolean readFromMetastore;
        /** Sample of the rows read, "FULL" for all */
        public String samplingMethod = "FULL";
    }

    public Map<String, InputDatasetReadParams> map = new LinkedHashMap<>();
}
