/*
 * Records which parts of a container settings object may override a base configuration, and
 * applies those overrides to container or Spark settings. fromJsonObject sets the flags from the
 * keys that are present and non-null in a JSON settings object. Each apply method deep-copies the
 * base, then changes only what the flags allow. Execution configs are merged by name, field by
 * field: non-blank override strings replace base values, override booleans can only switch options
 * on, and property lists are merged by key.
 */
package com.daltetra.dip.cluster;

import com.daltetra.dip.containers.exec.ContainerExecRuntimeConfig;
import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.spark.SparkExecutionConfig;
import com.daltetra.dip.utils.JSON;
import com.google.common.collect.Lists;
import com.google.common.collect.Maps;
import com.google.common.collect.Sets;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.commons.lang.StringUtils;

public class ContainerOverrideMask {
	public boolean enabled;
	public boolean properties;
	public boolean defaultWebappsK8SExposition;
	
	public static ContainerOverrideMask fromJsonObject(JsonObject settings) {
		ContainerOverrideMask mask = new ContainerOverrideMask();
		// A null settings object leaves every flag false, so both apply methods return an
		// unchanged deep copy of the base.
		if (settings == null) {
			return mask;
		}
		
		mask.enabled = true;
		
		if (settings.has("executionConfigs") && !settings.get("executionConfigs").isJsonNull()) {
			// Either execution key being present and non-null enables the properties override; the
			// two checks share one flag.
			mask.properties = true;
		}
		
		if (settings.has("executionConfigsGenericOverrides") && !settings.get("executionConfigsGenericOverrides").isJsonNull()) {
			mask.properties = true;
		}
		
		if (settings.has("defaultWebappsK8SExposition") && !settings.get("defaultWebappsK8SExposition").isJsonNull()) {
			mask.defaultWebappsK8SExposition = true;
		}
		
		return mask;
	}
	
	public ContainerSettings apply(ContainerSettings base, ContainerSettings overrides) {
		ContainerSettings overridden = JSON.deepCopy(base);
		if (!enabled) {
			return overridden;
		}
		
		if (properties) {
		    overridden.executionConfigsGenericOverrides = overrides.executionConfigsGenericOverrides;
		    
			Map<String, ContainerExecRuntimeConfig> baseConfigs = Maps.newHashMap();
			// Configs are indexed by name; if a list holds the same name twice, the later entry
			// wins.
			for (ContainerExecRuntimeConfig config : base.executionConfigs) {
				baseConfigs.put(config.name, config);
			}
			Map<String, ContainerExecRuntimeConfig> overridesConfigs = Maps.newHashMap();
			for (ContainerExecRuntimeConfig config : overrides.executionConfigs) {
				overridesConfigs.put(config.name, config);
			}
			Set<String> configNames = Sets.newHashSet();
			configNames.addAll(baseConfigs.keySet());
			configNames.addAll(overridesConfigs.keySet());
			List<ContainerExecRuntimeConfig> configs = Lists.newArrayList();
			// Names come from a hash set, so the merged list does not keep the base order; configs
			// present on only one side are kept as they are.
			for (String name : configNames) {
				ContainerExecRuntimeConfig baseConfig = baseConfigs.get(name);
				ContainerExecRuntimeConfig overridesConfig = overridesConfigs.get(name);
				if (baseConfig != null && overridesConfig != null) {
					configs.add(getOverridden(baseConfig, overridesConfig));
				} else if (baseConfig != null) {
					configs.add(baseConfig);
				} else {
					configs.add(overridesConfig);
				}
			}
			
			// apply the generic overrides to each config
            List<ContainerExecRuntimeConfig> configsWithGenericOverrides = Lists.newArrayList();

			 // The generic overrides are then layered onto every merged config, including those
			 // that came only from the overrides list.
			 for (ContainerExecRuntimeConfig config : configs) {
                configsWithGenericOverrides.add(getOverridden(config, overrides.executionConfigsGenericOverrides));
            }
			overridden.executionConfigs = configsWithGenericOverrides;
		}
		
		if (defaultWebappsK8SExposition) {
			overridden.defaultWebappsK8SExposition = overrides.defaultWebappsK8SExposition;
		}

		
		return overridden;
	}
	
	public SparkSettings apply(SparkSettings base, ContainerSettings overrides) {
		SparkSettings overridden = JSON.deepCopy(base);
		if (!enabled) {
			return overridden;
		}
		
		if (properties) {
			// Only managed Kubernetes configs are touched, and only their context and kubeconfig
			// path, each replaced when the generic override is non-blank.
			for (SparkExecutionConfig conf: overridden.executionConfigs) {
				if (conf.kubernetesSettings.managedKubernetes) {
					conf.kubernetesSettings.kubeCtlContext = StringUtils.defaultIfBlank(overrides.executionConfigsGenericOverrides.kubeCtlContext, conf.kubernetesSettings.kubeCtlContext);
					conf.kubernetesSettings.kubeConfigPath = StringUtils.defaultIfBlank(overrides.executionConfigsGenericOverrides.kubeConfigPath, conf.kubernetesSettings.kubeConfigPath);
				}
			}
		}
		
		return overridden;
	}
	
	/**
	 * A base with no type counts as absent: the overrides come back as given if they are null or
	 * also untyped, otherwise as a deep copy. A typed base with null overrides gives a copy of the
	 * base, and a final base is copied unchanged.
	 */
	public static ContainerExecRuntimeConfig getOverridden(ContainerExecRuntimeConfig base, ContainerExecRuntimeConfig overrides) {
		if (null == base || null == base.type) {
			if (null == overrides || null == overrides.type) {
				return overrides;
			}
			return JSON.deepCopy(overrides);
		} else if (null == overrides){
			return JSON.deepCopy(base);
		}
		
		ContainerExecRuntimeConfig config = JSON.<ContainerExecRuntimeConfig>deepCopy(base);
		
		if (config.isFinal) {
			return config;
		}
		
		config.properties = getOverridden(config.properties, overrides.properties);
		// defaultIfBlank keeps the base value when the override is null, empty or whitespace, e.g.
		// base dockerHost "a" with override "" or " " stays "a".
		config.baseImage = StringUtils.defaultIfBlank(overrides.baseImage, config.baseImage);
		config.repositoryURL = StringUtils.defaultIfBlank(overrides.repositoryURL, config.repositoryURL);
		config.imagePullSecretName = StringUtils.defaultIfBlank(overrides.imagePullSecretName, config.imagePullSecretName);
		config.prePushScript = StringUtils.defaultIfBlank(overrides.prePushScript, config.prePushScript);
		config.dockerCertPath = StringUtils.defaultIfBlank(overrides.dockerCertPath, config.dockerCertPath);
		config.dockerHost = StringUtils.defaultIfBlank(overrides.dockerHost, config.dockerHost);
		config.dockerNetwork = StringUtils.defaultIfBlank(overrides.dockerNetwork, config.dockerNetwork);
		config.dockerRuntime = StringUtils.defaultIfBlank(overrides.dockerRuntime, config.dockerRuntime);
		config.dockerGpus = StringUtils.defaultIfBlank(overrides.dockerGpus, config.dockerGpus);
        config.kubeCtlContext = StringUtils.defaultIfBlank(overrides.kubeCtlContext, config.kubeCtlContext);
		config.kubeConfigPath = StringUtils.defaultIfBlank(overrides.kubeConfigPath, config.kubeConfigPath);
		config.kubernetesNamespace = StringUtils.defaultIfBlank(overrides.kubernetesNamespace, config.kubernetesNamespace);
		// ORing means an override can turn these options on but never off: base true with override
		// false stays true.
		config.createNamespace = overrides.createNamespace || config.createNamespace;
		config.ensureNamespaceCompliance = overrides.ensureNamespaceCompliance || config.ensureNamespaceCompliance;
		return config;
	}
	
	/**
	 * Keeps base order, replacing each entry whose key the overrides contain, then appends
	 * override keys absent from base in overrides order, e.g. base [a=1, b=2] with overrides [b=3,
	 * c=4] gives [a=1, b=3, c=4].
	 */
	private static List<SimpleKeyValue> getOverridden(List<SimpleKeyValue> base, List<SimpleKeyValue> overrides) {
		Map<String, SimpleKeyValue> overridesMap = Maps.newHashMap();
		for (SimpleKeyValue kv : overrides) {
			overridesMap.put(kv.key, kv);
		}
		
		Set<String> keys = Sets.newHashSet();
		List<SimpleKeyValue> ret = Lists.newArrayList();
		
		for (SimpleKeyValue kv : base) {
			if (overridesMap.containsKey(kv.key)) {
				ret.add(overridesMap.get(kv.key));
			} else {
				ret.add(kv);
			}
			keys.add(kv.key);
		}
		
		for (SimpleKeyValue kv : overrides) {
			if (!keys.contains(kv.key)) {
				ret.add(kv);
			}
		}
		
		return ret;
	}
}
