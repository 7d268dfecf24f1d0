/*
 * Checks that message code enums for Hive, cluster and project errors report the constant name as
 * their code, along with the declared title and fixability category.
 */
package com.daltetra.dip.hive;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.daltetra.dip.cluster.ClusterCodes;
import com.daltetra.dip.coremodel.InfoMessage.FixabilityCategory;
import com.daltetra.dip.projects.ProjectCodes;

import org.junit.jupiter.api.Test;

class MessageCodesTest {
    /** The code is the constant's name; titles and fixability as declared. */
    @Test
    void codes() {
        assertEquals("ERR_HIVE_HS2_CONNECTION_FAILED", HiveCodes.ERR_HIVE_HS2_CONNECTION_FAILED.getCode());
        assertEquals("Failed to connect to HiveServer2", HiveCodes.ERR_HIVE_HS2_CONNECTION_FAILED.getCodeTitle());
        assertEquals(FixabilityCategory.HADOOP_INTEGRATION, HiveCodes.ERR_HIVE_HS2_CONNECTION_FAILED.getFixability());
        // Cluster and project codes answer the same getters as Hive codes, so one style of check
        // covers all three enums.
        assertEquals("ERR_CLUSTER_UNKNOWN_TYPE", ClusterCodes.ERR_CLUSTER_UNKNOWN_TYPE.getCode());
        assertEquals(FixabilityCategory.ADMIN_SETTINGS_PLUGINS, ClusterCodes.ERR_CLUSTER_UNKNOWN_TYPE.getFixability());
        assertEquals("ERR_PROJECT_INVALID_ARCHIVE", ProjectCodes.ERR_PROJECT_INVALID_ARCHIVE.getCode());
        assertEquals("Invalid project archive", ProjectCodes.ERR_PROJECT_INVALID_ARCHIVE.getCodeTitle());
    }
}
