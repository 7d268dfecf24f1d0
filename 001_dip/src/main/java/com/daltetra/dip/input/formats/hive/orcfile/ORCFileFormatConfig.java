/*
 * Gives Hive's ORC serde class as the default serde, with empty serde and table properties, so an
 * ORC table needs no extra serde or table settings.
 */
package com.daltetra.dip.input.formats.hive.orcfile;

import com.daltetra.dip.input.formats.hive.HiveFileFormatConfig;

import java.util.HashMap;
import java.util.Map;
import java.util.SortedMap;
import java.util.TreeMap;

public class ORCFileFormatConfig extends HiveFileFormatConfig {
    public static final String DEFAULT_SERDE_CLASS = "org.apache.hadoop.hive.ql.io.orc.OrcSerde";

    @Override
    public String getDefaultSerdeClass() {
        return DEFAULT_SERDE_CLASS;
    }

    @Override
    public SortedMap<String, String> getDefaultSerdeProperties() {
        // A new empty map on each call, so a caller that adds entries changes no other caller's
        // map.
        return new TreeMap<>();
    }

    @Override
    protected Map<String, String> getDefaultTableProperties() {
        return new HashMap<>();
    }
}
