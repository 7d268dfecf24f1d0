/*
 * Holds one cluster configuration key and value with final and secret flags; new properties start
 * with both flags false.
 */
package com.daltetra.dip.cluster;

import com.daltetra.dip.coremodel.SimpleKeyValue;

public class ClusterProperty {
    public String key;
    public String value;
    public boolean isFinal;
    /**
     * This property is flagged as secret
     */
    public boolean secret;

    public ClusterProperty(String key, String value) {
        this.key = key;
        this.value = value;
        this.isFinal = false;
        this.secret = false;
    }

    public ClusterProperty(SimpleKeyValue kv) {
        this(kv.key, kv.value);
    }


    /**
     * Copies all four fields; since they are strings and booleans, deepCopy through this
     * constructor yields a fully independent property.
     */
    public ClusterProperty(ClusterProperty clusterProperty) {
        this.key = clusterProperty.key;
        this.value = clusterProperty.value;
        this.isFinal = clusterProperty.isFinal;
        this.secret = clusterProperty.secret;
    }

    public ClusterProperty deepCopy(){
        return new ClusterProperty(this);
    }
}
