/*
 * Runs the S3 connection test of S3FSTestProvider against a local S3StandIn server, through a
 * connection written into config files for one test home. The connection is read back through
 * ConnectionsDAO as a given user before the provider runs. Results are compared as a map of string
 * flags, and a user outside the allowed group is refused with an exception.
 */
package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.connections.ConnectionsDAO;
import com.daltetra.dip.connections.EC2Connection;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.dip.utils.JSON;
import com.daltetra.stubs.s3.S3StandIn;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

/** The S3 connection test against an S3 stand-in holding bucket b1, through the connection "s3" of config/connections.json. */
class S3FSTestProviderTest {
    @Test
    void s3ConnectionTest(@TempDir Path home) throws Exception {
        // The server accepts the access key given here and holds one bucket, b1.
        try (S3StandIn s3 = new S3StandIn("access", List.of("b1"))) {
            // The application is initialized on the temporary home first; the config files below
            // are written into the config folder that home provides.
            ApplicationConfigurator.initialize(home.toFile());
            // customEndpoint sends requests to the local server, and usePathMode puts the bucket
            // in the URL path rather than in the host name.
            Files.writeString(home.resolve("config/connections.json"), "{connections:{s3:{type:'EC2',usableBy:'ALLOWED',allowedGroups:['g'],params:"
                    + JSON.json(Map.of("accessKey", "access", "secretKey", "secret", "customEndpoint", s3.getUrl(), "usePathMode", true)) + "}}}");
            // The first login belongs to group g, the only group allowed to use the connection;
            // the second has no groups.
            Files.writeString(home.resolve("config/users.json"), "{users:[{login:'admin',groups:['g']},{login:'bob'}]}");
            EC2Connection c = ConnectionsDAO.get().getMandatoryConnectionAs(DSSAuthCtx.forUser("admin"), "s3", EC2Connection.class);
            // A HashMap is used because Map.of rejects the null expected for constrainedBucket.
            Map<String, String> expected = new HashMap<>();
            expected.put("couldListBuckets", "true");
            expected.put("buckets", "b1");
            expected.put("constrainedBucket", null);
            expected.put("bucketExists", "true");
            expected.put("connectionValid", "true");
            assertEquals(expected, test(c, "b1", "admin"));
            // An unknown bucket only sets bucketExists to "false"; the connection test itself
            // still returns.
            assertEquals("false", test(c, "nope", "admin").get("bucketExists"));
            // A user outside the allowed group gets DKUSecurityException rather than a result map.
            assertThrows(DKUSecurityException.class, () -> test(c, "b1", "bob"));
        }
    }

    /**
     * Builds a config holding only the bucket, opens the provider as the given user, and closes it
     * once test(true) has returned its map.
     */
    static Map<String, String> test(EC2Connection c, String bucket, String user) throws Exception {
        BuiltinFSDatasets.S3DatasetConfig config = new BuiltinFSDatasets.S3DatasetConfig();
        config.bucket = bucket;
        try (S3FSTestProvider p = new S3FSTestProvider(DSSAuthCtx.forUser(user), c, config)) {
            return p.test(true);
        }
    }
}
