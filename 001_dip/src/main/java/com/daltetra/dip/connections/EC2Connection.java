package com.daltetra.dip.connections;

import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dss.shadelibawssk2.software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import com.daltetra.dss.shadelibawssk2.software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import com.daltetra.dss.shadelibawssk2.software.amazon.awssdk.regions.Region;
import com.daltetra.dss.shadelibawssk2.software.amazon.awssdk.services.s3.S3Client;
import com.daltetra.dss.shadelibawssk2.software.amazon.awssdk.services.s3.S3ClientBuilder;

import org.apache.commons.lang.StringUtils;

import java.io.IOException;
import java.net.URI;

/** A connection to Amazon S3 (or an S3-compatible store at a custom endpoint) with access keys. */
public class EC2Connection extends DSSConnection {
    public static class Params {
        public String accessKey;
        public String secretKey;
        public String regionOrEndpoint = "us-east-1";
        /** S3-compatible store: its URL, e.g. http://127.0.0.1:9000; blank for Amazon S3 */
        public String customEndpoint;
        public boolean usePathMode;
        /** When set, the connection only gives access to this bucket */
        public String chbucket;
    }

    public Params params = new Params();

    /** A client for the user, who must be allowed to use the connection. */
    public S3Client getS3Client(AuthCtx authCtx) throws IOException, DKUSecurityException {
        checkFreelyUsableBy(authCtx);
        S3ClientBuilder b = S3Client.builder()
                .region(Region.of(params.regionOrEndpoint))
                .credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create(params.accessKey, params.secretKey)))
                .forcePathStyle(params.usePathMode);
        if (StringUtils.isNotBlank(params.customEndpoint)) {
            b.endpointOverride(URI.create(params.customEndpoint));
        }
        return b.build();
    }
}
