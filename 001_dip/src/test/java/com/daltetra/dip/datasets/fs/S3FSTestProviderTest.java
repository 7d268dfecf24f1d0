package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.connections.EC2Connection;
import com.daltetra.dip.security.DSSAuthCtx;
import com.daltetra.stubs.s3.S3StandIn;

import org.junit.jupiter.api.Test;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.jupiter.api.Assertions.assertEquals;

/** Job D4: the S3 connection test against an S3 stand-in holding bucket b1. */
class S3FSTestProviderTest {
    @Test
    void s3ConnectionTest() throws Exception {
        try (S3StandIn s3 = new S3StandIn("access", List.of("b1"))) {
            EC2Connection c = new EC2Connection();
            c.params.accessKey = "access";
            c.params.secretKey = "secret";
            c.params.customEndpoint = s3.getUrl();
            c.params.usePathMode = true;
            Map<String, String> expected = new HashMap<>();
            expected.put("couldListBuckets", "true");
            expected.put("buckets", "b1");
            expected.put("constrainedBucket", null);
            expected.put("bucketExists", "true");
            expected.put("connectionValid", "true");
            assertEquals(expected, test(c, "b1"));
            assertEquals("false", test(c, "nope").get("bucketExists"));
        }
    }

    static Map<String, String> test(EC2Connection c, String bucket) throws Exception {
        BuiltinFSDatasets.S3DatasetConfig config = new BuiltinFSDatasets.S3DatasetConfig();
        config.bucket = bucket;
        try (S3FSTestProvider p = new S3FSTestProvider(DSSAuthCtx.forUser("admin"), c, config)) {
            return p.test(true);
        }
    }
}
