/*
 * Supplies the RCFile defaults for Hive file format settings: ColumnarSerDe as the serde class,
 * the serde properties defined for sequence files, and no table properties.
 */
package com.daltetra.dip.input.formats.hive.rcfile;

import com.daltetra.dip.input.formats.hive.HiveFileFormatConfig;
import com.daltetra.dip.input.formats.hive.sequencefile.SequenceFileFormatConfig;
import com.google.common.collect.Maps;

import java.util.Map;
import java.util.SortedMap;

public class RCFileFormatConfig extends HiveFileFormatConfig {

    public static final String DEFAULT_SERDE_CLASS = "org.apache.hadoop.hive.serde2.columnar.ColumnarSerDe";

    @Override
    public String getDefaultSerdeClass() {
        return DEFAULT_SERDE_CLASS;
    }

    @Override
    public SortedMap<String, String> getDefaultSerdeProperties() {
        return SequenceFileFormatConfig.DEFAULT_SERDE_PROPERTIES;
    }

    @Override
    protected Map<String, String> getDefaultTableProperties() {
        // A new mutable map is returned on each call, so one caller's additions never reach
        // another.
        return Maps.newHashMap();
    }

}
