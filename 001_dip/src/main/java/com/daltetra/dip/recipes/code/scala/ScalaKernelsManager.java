/*
 * Derives a key for a Scala kernel from a cluster's Spark settings and creates kernel handles
 * under the "scala" prefix. The Spark conf pairs built by ScalaKernelHandle.makeConf, the
 * environment variables and the Spark home are merged into one sorted map. That map is written as
 * "key\tvalue\n" lines and hashed with MD5 into Base64, so equal settings give equal keys.
 */
package com.daltetra.dip.recipes.code.scala;

import com.daltetra.dip.cluster.ClusterDependentKernelsManager;
import com.daltetra.dip.cluster.ClusterSettings;
import com.daltetra.dip.cluster.SparkSettings;
import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.utils.DKUtils;
import com.google.common.collect.Maps;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

@Service
public class ScalaKernelsManager extends ClusterDependentKernelsManager<ScalaKernelHandle>
		implements IScalaKernelsManager {

	@Override
	public String getPrefix() {
		return "scala";
	}

	@Override
	protected ScalaKernelHandle instantiateKernel(String kernelId, String key) {
		return new ScalaKernelHandle(kernelId, key);
	}

	@Override
	protected String getKey(ClusterSettings clusterSettings) {
		try {
			SparkSettings sparkSettings = clusterSettings.getSparkSettings();
			List<SimpleKeyValue> conf = ScalaKernelHandle.makeConf(sparkSettings);
			// A TreeMap sorts by key, so the same settings always give the same text and hash
			// whatever their input order. Later puts replace earlier ones: an environment variable
			// named like a conf key replaces the conf value, and DKU_SPARK_HOME replaces both.
			TreeMap<String,String> pairs = Maps.newTreeMap();
			StringBuilder sb = new StringBuilder();
			for (SimpleKeyValue p: conf) pairs.put(p.key, p.value);
			for (SimpleKeyValue p: sparkSettings.environmentVariables) pairs.put(p.key, p.value);
			// A blank or missing Spark home adds no entry, so it does not change the key.
			if(StringUtils.isNotBlank(sparkSettings.sparkHome)){
				pairs.put("DKU_SPARK_HOME", sparkSettings.sparkHome);
			}
			for (Map.Entry<String,String> e: pairs.entrySet()) {
				sb.append(e.getKey()); sb.append("\t"); sb.append(e.getValue()); sb.append("\n");
			}
			return DKUtils.md5Base64(sb.toString());
		} catch (Exception e) {
			// Any exception while building the key is logged, and every such failure maps to the
			// same key, "default".
			logger.error("Failed to compute key for scala kernel, using default", e);
			return "default";
		}
	}

}
