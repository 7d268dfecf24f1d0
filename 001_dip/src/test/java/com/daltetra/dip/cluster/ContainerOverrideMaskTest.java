/*
 * Checks ContainerOverrideMask, built from the JSON of an override ContainerSettings, merging that
 * override onto base container and Spark settings. Covered are per-config property merging, final
 * configs, a null mask giving a copy, and the generic kube context override.
 */
package com.daltetra.dip.cluster;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltetra.dip.containers.exec.ContainerExecRuntimeConfig;
import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.spark.SparkExecutionConfig;
import com.daltetra.dip.utils.JSON;
import com.google.gson.JsonObject;

import java.util.List;

import org.junit.jupiter.api.Test;

class ContainerOverrideMaskTest {
    /**
     * kv holds key and value in turn, so "a","1","b","2" gives a=1 and b=2; an odd count throws
     * ArrayIndexOutOfBoundsException.
     */
    private static ContainerExecRuntimeConfig conf(String image, boolean isFinal, String... kv) {
        ContainerExecRuntimeConfig c = new ContainerExecRuntimeConfig();
        c.name = "k8s";
        c.type = "KUBERNETES";
        c.baseImage = image;
        c.isFinal = isFinal;
        for (int i = 0; i < kv.length; i += 2) {
            SimpleKeyValue p = new SimpleKeyValue();
            p.key = kv[i];
            p.value = kv[i + 1];
            c.properties.add(p);
        }
        return c;
    }

    private static String props(ContainerExecRuntimeConfig c) {
        StringBuilder sb = new StringBuilder();
        // Renders properties in list order, for example "a=1 b=3", which the assertions compare.
        c.properties.forEach(p -> sb.append(p.key).append('=').append(p.value).append(' '));
        return sb.toString().trim();
    }

    /** Configs merged by name; properties keep base order and take the override values. */
    @Test
    void overridesMergeOverBase() {
        ContainerSettings base = new ContainerSettings();
        base.executionConfigs.add(conf("img", false, "a", "1", "b", "2"));
        ContainerSettings over = new ContainerSettings();
        // The override has a blank base image, which the test expects not to replace "img".
        ContainerExecRuntimeConfig o = conf(" ", false, "b", "3", "c", "4");
        o.createNamespace = true;
        over.executionConfigs.add(o);
        JsonObject overJson = JSON.toJsonObject(over);

        ContainerSettings merged = ContainerOverrideMask.fromJsonObject(overJson).apply(base, over);
        ContainerExecRuntimeConfig m = merged.executionConfigs.get(0);
        // b keeps its base position with the override value 3, and c, which is only in the
        // override, is appended.
        assertEquals("a=1 b=3 c=4", props(m));
        assertEquals("img", m.baseImage);
        assertTrue(m.createNamespace);

        // With the base config final, the override's properties are expected to be left out,
        // leaving only a=1.
        base.executionConfigs.set(0, conf("img", true, "a", "1"));
        assertEquals("a=1", props(ContainerOverrideMask.fromJsonObject(overJson).apply(base, over).executionConfigs.get(0)));

        // A mask from null JSON still yields a new object with distinct configs and the same JSON
        // as base.
        ContainerSettings copy = ContainerOverrideMask.fromJsonObject(null).apply(base, over);
        assertNotSame(base.executionConfigs.get(0), copy.executionConfigs.get(0));
        assertEquals(JSON.json(base), JSON.json(copy));
    }

    @Test
    void sparkOverrideChangesOnlyManagedKubeContext() {
        SparkSettings spark = new SparkSettings();
        // Two configs in order, managed Kubernetes first and unmanaged second, both with context
        // "old".
        for (boolean managed : new boolean[]{true, false}) {
            SparkExecutionConfig c = new SparkExecutionConfig();
            c.kubernetesSettings.managedKubernetes = managed;
            c.kubernetesSettings.kubeCtlContext = "old";
            spark.executionConfigs.add(c);
        }
        ContainerSettings over = new ContainerSettings();
        over.executionConfigsGenericOverrides = new ContainerExecRuntimeConfig();
        over.executionConfigsGenericOverrides.kubeCtlContext = "new";
        SparkSettings r = ContainerOverrideMask.fromJsonObject(JSON.toJsonObject(over)).apply(spark, over);
        // Only the managed config takes the generic override's context.
        assertEquals(List.of("new", "old"), r.executionConfigs.stream().map(c -> c.kubernetesSettings.kubeCtlContext).toList());

        // execution configs and no generic overrides: the kube context is kept
        ContainerSettings configsOnly = JSON.parse("{executionConfigs:[]}", ContainerSettings.class);
        r = ContainerOverrideMask.fromJsonObject(JSON.toJsonObject(configsOnly)).apply(spark, configsOnly);
        assertEquals(List.of("old", "old"), r.executionConfigs.stream().map(c -> c.kubernetesSettings.kubeCtlContext).toList());
    }
}
