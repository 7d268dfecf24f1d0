package com.daltetra.dip.server.services;

import com.daltetra.dss.shadelibawssk2.software.amazon.awssdk.services.s3.S3Client;

import org.springframework.stereotype.Service;

/** Runs the "test" action of connections. */
@Service
public class ConnectionsTestService {

    /** Outcome of testing a vector-store connection: ok, or the reason it failed. */
    public static class VectorStoreConnectionTestResult {
        public boolean ok;
        public String message;

        public static VectorStoreConnectionTestResult ok() {
            VectorStoreConnectionTestResult ret = new VectorStoreConnectionTestResult();
            ret.ok = true;
            return ret;
        }

        public static VectorStoreConnectionTestResult error(String message) {
            VectorStoreConnectionTestResult ret = new VectorStoreConnectionTestResult();
            ret.message = message;
            return ret;
        }

        /** The message of the exception, or its class name when it has none. */
        public static VectorStoreConnectionTestResult error(Exception e) {
            return error(e.getMessage() != null ? e.getMessage() : e.getClass().getName());
        }
    }

    /** Throws (an AwsServiceException such as NoSuchBucketException) unless the bucket exists and can be reached. */
    public static void checkS3BucketExists(S3Client s3Client, String bucket) {
        s3Client.headBucket(b -> b.bucket(bucket));
    }
}
