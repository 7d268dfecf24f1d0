package com.daltetra.dip.cluster;

/**
 * A cluster of the instance, stored as clusters/&lt;id&gt;.json.
 */
public class Cluster {
    public String id;
    public String type;
}
