package com.daltetra.dip.cluster;

import com.daltetra.dip.coremodel.SimpleKeyValue;

import java.util.ArrayList;
import java.util.List;

/**
 * An ordered list of cluster properties (Hadoop/Hive/Spark configuration keys).
 */
public class ClusterPropertyList extends ArrayList<ClusterProperty> {
    public ClusterPropertyList deepCopy() {
        ClusterPropertyList ret = new ClusterPropertyList();
        for (ClusterProperty p : this) {
            ret.add(p.deepCopy());
        }
        return ret;
    }

    /** The properties as key/value pairs, in order, for a connection's properties */
    public List<SimpleKeyValue> getAsConnectionProperties() {
        List<SimpleKeyValue> ret = new ArrayList<>();
        for (ClusterProperty p : this) {
            SimpleKeyValue kv = new SimpleKeyValue();
            kv.key = p.key;
            kv.value = p.value;
            ret.add(kv);
        }
        return ret;
    }
}
