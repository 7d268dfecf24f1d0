/*
 * Starts the backend and builds cluster settings whose Hadoop validation-kernel extra env carries
 * the backend port and DIP_HOME, so that a started hproxy kernel can register back. It then starts
 * a kernel through HProxyKernelsManager and pings it. The ping reply must echo the kernel id, the
 * Spark home taken from the extra env, and the cluster id. A second request for the same settings
 * must reuse the kernel and raise its reference count to 2.
 */
package com.daltetra.dip.hive;

import com.daltetra.dip.DKUApp;
import com.daltetra.dip.cluster.ClusterProperty;
import com.daltetra.dip.cluster.ClusterSettings;
import com.daltetra.dip.cluster.HadoopSettings;
import com.daltetra.dip.cluster.HiveSettings;
import com.daltetra.dip.cluster.SparkSettings;
import com.daltetra.dip.server.SpringUtils;
import com.google.gson.JsonObject;
import org.eclipse.jetty.server.Server;
import org.eclipse.jetty.server.ServerConnector;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Path;

import static org.junit.jupiter.api.Assertions.*;

class HProxyKernelHandleTest {
    /** The hproxy kernel (stand-in at $DKUHPROXYBIN, see the pom) starts, registers its port back and answers ping. */
    @Test
    void startRegisterPing(@TempDir Path home) throws Exception {
        // The name is "HPROXY-" followed by the kernel id.
        assertEquals("HPROXY-k1", new HProxyKernelHandle("k1", "key").getName());
        Server server = DKUApp.start(home.toFile(), 0);
        HProxyKernelHandle kernel = null;
        try {
            HadoopSettings hadoop = new HadoopSettings();
            // The backend was started with port 0, so the real port is read from its first
            // connector.
            hadoop.validationKernelsExtraEnv.add(new ClusterProperty("DKU_BACKEND_PORT",
                    String.valueOf(((ServerConnector) server.getConnectors()[0]).getLocalPort())));
            hadoop.validationKernelsExtraEnv.add(new ClusterProperty("DIP_HOME", home.toString()));
            // extra env wins over the Hive settings
            hadoop.validationKernelsExtraEnv.add(new ClusterProperty("DKU_HIVE_SPARK_HOME", "/spark-from-extra-env"));
            HiveSettings hive = new HiveSettings();
            hive.hiveSparkHome = "/opt/spark";
            ClusterSettings cs = new ClusterSettings("c1", false, hadoop, hive, new SparkSettings());

            HProxyKernelsManager manager = SpringUtils.getBean(HProxyKernelsManager.class);
            kernel = manager.getOrStartKernel(cs);
            assertTrue(kernel.getPort() > 0);
            kernel.ping();
            JsonObject pong = kernel.getAPIClient().postObject("hproxy/ping", JsonObject.class, new JsonObject());
            assertEquals(kernel.getKernelId(), pong.get("id").getAsString());
            assertEquals(kernel.getKernelId(), pong.get("hproxyId").getAsString());
            assertEquals("/spark-from-extra-env", pong.get("hiveSparkHome").getAsString());
            assertEquals("c1", pong.get("clusterId").getAsString());
            // The same settings return the same kernel, and each getOrStartKernel call counts as a
            // reference: two calls give 2.
            assertSame(kernel, manager.getOrStartKernel(cs));
            assertEquals(2, kernel.getRefCount());
        } finally {
            // kernel stays null if starting failed, so only a started kernel is killed, and this
            // happens before the server stops.
            if (kernel != null) kernel.kill();
            server.stop();
        }
    }
}
