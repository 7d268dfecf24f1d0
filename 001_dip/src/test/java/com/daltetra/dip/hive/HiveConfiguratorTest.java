/*
 * Tests HiveConfigurator's building of a virtual read-only Hive connection for one database, with
 * its hiveconf entries. It then applies HiveSettings whose URL is encrypted and checks that the
 * URL comes back decrypted and the properties are copied. A second test checks availability checks
 * that depend on the test environment and class path.
 */
package com.daltetra.dip.hive;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.cluster.ClusterProperty;
import com.daltetra.dip.cluster.HiveSettings;
import com.daltetra.dip.connections.HiveConnection;
import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.security.PasswordEncryptionService;

import java.nio.file.Path;
import java.util.List;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import org.springframework.context.annotation.AnnotationConfigApplicationContext;

class HiveConfiguratorTest {
    /** A virtual read-only connection to one database; settings copied, URL decrypted. */
    @Test
    void connectionFromSettings(@TempDir Path home) throws Exception {
        // The home is initialized first because the configurator and the encryption service read
        // the backend configuration from it.
        ApplicationConfigurator.initialize(home.toFile());
        SimpleKeyValue kv = new SimpleKeyValue();
        kv.key = "hive.exec.parallel";
        kv.value = "true";
        // The name becomes "@virtual(hive-jdbc):" followed by the database name.
        HiveConnection conn = HiveConfigurator.configureConnectionForDatabase(null, "db", List.of(kv), new HiveServer2ConnectionPoolService());
        assertEquals("@virtual(hive-jdbc):db", conn.name);
        // Both write and managed datasets are off.
        assertFalse(conn.allowWrite || conn.allowManagedDatasets);
        assertEquals("db", conn.params.db);
        assertEquals("hive.exec.parallel", conn.params.hiveconf.get(0).key);

        // A minimal Spring context holding SpringUtils and PasswordEncryptionService, so the
        // service is available while setupFromSettings reads the encrypted URL.
        try (AnnotationConfigApplicationContext ctx = new AnnotationConfigApplicationContext(com.daltetra.dip.server.SpringUtils.class,
                PasswordEncryptionService.class)) {
            HiveSettings hs = new HiveSettings();
            hs.useURL = true;
            // The URL is stored encrypted. setupFromSettings must turn it back into the plain text
            // asserted in customUrl.
            hs.url = ctx.getBean(PasswordEncryptionService.class).encryptIfNotEncryptedOrEmpty("jdbc:hive2://h:10000/;password=pw");
            hs.connectionProperties.add(new ClusterProperty("p", "v"));
            HiveConfigurator.setupFromSettings("c1", conn.params, hs);
            assertTrue(conn.params.useUrl);
            assertEquals("jdbc:hive2://h:10000/;password=pw", conn.params.customUrl);
            assertEquals("p", conn.params.properties.get(0).key);
        }
    }

    /** Hadoop and Hive on (surefire environment), with the Hive JDBC driver on the class path. */
    @Test
    void availability() throws Exception {
        assertTrue(HiveConfigurator.isHiveInstalled());
        assertTrue(HiveConfigurator.hiveAvailableBase()); // hive-jdbc is on the class path
        // Even with Hive available, charts are not available for project P in this setup.
        assertFalse(HiveConfigurator.hiveAvailableForCharts(null, "P"));
    }
}
