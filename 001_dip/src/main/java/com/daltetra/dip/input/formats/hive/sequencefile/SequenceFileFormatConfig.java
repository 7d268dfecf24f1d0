package com.daltetra.dip.input.formats.hive.sequencefile;

import java.util.SortedMap;
import java.util.TreeMap;

/** Settings of Hive sequence files. */
public class SequenceFileFormatConfig {
    /** Serde properties of the text serdes: Hive's default "serialization.format" (field delimiter \001) */
    public static final SortedMap<String, String> DEFAULT_SERDE_PROPERTIES = new TreeMap<>();
    static {
        DEFAULT_SERDE_PROPERTIES.put("serialization.format", "1");
    }
}
