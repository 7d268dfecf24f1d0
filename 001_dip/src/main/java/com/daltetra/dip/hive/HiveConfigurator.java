/*
 * Static helpers for Hive connections and availability checks. One builds a virtual connection for
 * a named database, and another copies cluster Hive settings into connection parameters,
 * decrypting the URL when it may hold a secret. Availability is layered: the base check needs
 * Hadoop enabled, DKU_HIVE_ENABLED set to true and a loadable Hive JDBC driver class, and is
 * computed once and cached, while the chart check adds the project cluster's Hive settings on top.
 */
package com.daltetra.dip.hive;

import com.daltetra.dip.cluster.ClusterSelector;
import com.daltetra.dip.cluster.HiveSettings;
import com.daltetra.dip.connections.HiveConnection;
import com.daltetra.dip.coremodel.SimpleKeyValue;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.hadoop.HadoopLoader;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.security.PasswordEncryptionService;
import com.daltetra.dip.server.SpringUtils;

import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;

public class HiveConfigurator {
    /**
     * Null means not yet computed; it is filled once by hiveAvailableBase and never reset, so
     * later changes to the environment or classpath go unseen.
     */
    private static Boolean hiveAvailabilityBaseCache = null;

    /**
     * Read once at class load; only the exact string true enables Hive.
     */
    private static boolean hiveEnabled = "true".equals(System.getenv("DKU_HIVE_ENABLED"));

    private HiveConfigurator() {
    }

    public static HiveConnection configureConnectionForDatabase(AuthCtx authCtx, String databaseName, List<SimpleKeyValue> hiveconf,
            HiveServer2ConnectionPoolService hiveServer2ConnectionPoolService) throws IOException, DKUSecurityException {
        // For a database named sales, the name becomes @virtual(hive-jdbc):sales.
        String virtualName = "@virtual(hive-jdbc):" + databaseName;
        HiveConnection conn = new HiveConnection(hiveServer2ConnectionPoolService);
        conn.name = virtualName;
        // Both flags are off on every connection built here.
        conn.allowWrite = false;
        conn.allowManagedDatasets = false;
        conn.params.db = databaseName;
        if (hiveconf != null) {
            conn.params.hiveconf.addAll(hiveconf);
        }
        return conn;
    }

    public static void setupFromSettings(String clusterId, HiveConnection.Params connParams, HiveSettings hiveSettings) {
        connParams.useUrl = hiveSettings.useURL;
        connParams.customUrl = hiveSettings.url;
        connParams.customDisplayedUrl = hiveSettings.displayedUrl;
        connParams.customDriver = hiveSettings.driver;
        // Decryption runs on the URL already copied above, and only when the settings report that
        // the URL may contain a secret.
        if (HiveSettings.urlContainsSecret()) {
            connParams.customUrl = SpringUtils.getBean(PasswordEncryptionService.class).decryptIfEncrypted(connParams.customUrl);
        }
        connParams.auxJarsAndUdfs = hiveSettings.auxJarsAndUdfs;
        connParams.host = hiveSettings.hiveServer2Host;
        connParams.port = hiveSettings.hiveServer2Port;
        connParams.principal = hiveSettings.hiveServer2Principal;

        // Properties are appended to any already present in connParams rather than replacing them.
        connParams.properties.addAll(hiveSettings.connectionProperties.getAsConnectionProperties());

        connParams.extraUrl = hiveSettings.extraUrl;
    }

    public static boolean isHiveInstalled() {
        return HadoopLoader.hadoopEnabled() && hiveEnabled;
    }

    private static Logger logger = Logger.getLogger(HiveConfigurator.class);

    private static boolean checkHiveAvailabilityBase() {
        if (!HadoopLoader.hadoopEnabled()) {
            logger.info("Hive support is disabled (no hadoop)");
            return false;
        } else if (!hiveEnabled) {
            logger.info("Hive support is disabled (no hive installtion)");
            return false;
        } else {
            try {
                Class.forName("org.apache.hive.jdbc.HiveDriver");
                logger.info("Hive JDBC driver loaded");
                return true;
            } catch (ClassNotFoundException e) {
                logger.warn("Missing Hive JDBC driver");
                return false;
            }
        }
    }

    /**
     * Synchronized so that concurrent first calls run the check only once and all of them see the
     * same cached result.
     */
    public static synchronized boolean hiveAvailableBase() {
        if (hiveAvailabilityBaseCache == null) {
            hiveAvailabilityBaseCache = checkHiveAvailabilityBase();
        }
        return hiveAvailabilityBaseCache;
    }

    public static boolean hiveAvailableForCharts(AuthCtx authCtx, String projectKey) throws IOException, DKUSecurityException {
        if (!hiveAvailableBase()) {
            return false;
        }

        // Settings come from the cluster selected for this project; a null settings object counts
        // as disabled.
        HiveSettings hiveSettings = new ClusterSelector().selectForProject(authCtx, projectKey).getHiveSettings();
        if (hiveSettings != null && hiveSettings.enabled && hiveSettings.canChart) {
            return true;
        } else {
            logger.info("Hive chart support is disabled");
            return false;
        }
    }

    public static boolean hiveAvailable(AuthCtx authCtx, String projectKey) {
        return hiveAvailableBase();
    }

}
