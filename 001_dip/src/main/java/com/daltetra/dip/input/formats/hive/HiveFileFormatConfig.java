package com.daltetra.dip.input.formats.hive;

import com.daltetra.dip.coremodel.FormatParams;

import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.SortedMap;
import java.util.TreeMap;

/**
 * Settings of the Hive file formats: the serde that turns rows into records (serdeClass, the format's
 * default when blank) with its properties, on top of the format's defaults.
 */
public abstract class HiveFileFormatConfig implements FormatParams {
    public String serdeClass;
    public Map<String, String> serdeProperties = new HashMap<>();
    public boolean representsNullFields;

    public abstract String getDefaultSerdeClass();

    public abstract SortedMap<String, String> getDefaultSerdeProperties();

    protected abstract Map<String, String> getDefaultTableProperties();

    public String getSerdeClass() {
        return serdeClass == null || serdeClass.isBlank() ? getDefaultSerdeClass() : serdeClass;
    }

    /** The table properties the serde and the output format get: defaults, then serde properties. */
    public Properties getTableProperties() {
        Properties p = new Properties();
        SortedMap<String, String> all = new TreeMap<>(getDefaultTableProperties());
        all.putAll(getDefaultSerdeProperties());
        if (serdeProperties != null) all.putAll(serdeProperties);
        all.forEach(p::setProperty);
        return p;
    }
}
