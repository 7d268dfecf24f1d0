/*
 * Holds a named set of Hive cluster properties, starting with an empty list; copying takes the
 * name and the result of conf.deepCopy().
 */
package com.daltetra.dip.hive;

import com.daltetra.dip.cluster.ClusterPropertyList;

public class HiveExecutionConfig {

    public static final String DEFAULT_CONFIG_NAME = "default";

	public String name;
	public ClusterPropertyList conf = new ClusterPropertyList();

	public HiveExecutionConfig() {
	}

	public HiveExecutionConfig(HiveExecutionConfig config) {
		this.name = config.name;
		this.conf = config.conf.deepCopy();
	}

	public HiveExecutionConfig deepCopy() {
		return new HiveExecutionConfig(this);
	}
}
