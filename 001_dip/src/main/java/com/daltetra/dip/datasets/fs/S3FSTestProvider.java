/*
 * Tests an S3 connection for a dataset and reports the outcome as string key/value metadata. test
 * gets a client for the auth context and lists buckets if asked and the connection is not
 * restricted to one bucket. It then checks the target bucket, which is the connection's restricted
 * bucket when set and the dataset's configured bucket otherwise.
 */
package com.daltetra.dip.datasets.fs;

import com.daltetra.dip.connections.DSSConnection;
import com.daltetra.dip.connections.EC2Connection;
import com.daltetra.dip.exceptions.CodedException;
import com.daltetra.dip.exceptions.DKUSecurityException;
import com.daltetra.dip.security.AuthCtx;
import com.daltetra.dip.server.services.ConnectionsTestService;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dss.shadelibawssk2.software.amazon.awssdk.awscore.exception.AwsServiceException;
import com.daltetra.dss.shadelibawssk2.software.amazon.awssdk.services.s3.S3Client;
import com.daltetra.dss.shadelibawssk2.software.amazon.awssdk.services.s3.model.Bucket;
import com.google.common.collect.Maps;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

/**
 * FSTestProvider that tests an S3-based dataset.
 *
 */
public class S3FSTestProvider implements FSTestProvider {

	private final EC2Connection connection;
	private final BuiltinFSDatasets.S3DatasetConfig config;
	private final AuthCtx authCtx;

	public S3FSTestProvider(AuthCtx authCtx, DSSConnection connection, AbstractFSDatasetHandler.AbstractFSConfig config) {
		this.authCtx = authCtx;
		this.config = (BuiltinFSDatasets.S3DatasetConfig) config;
		this.connection = (EC2Connection) connection;
	}

	/**
	 * Nothing is held open between calls; each test call asks the connection for its S3 client.
	 */
	@Override
	public void close() throws IOException {}

	@Override
	public Map<String, String> test(boolean listBuckets) throws IOException, CodedException, DKUSecurityException {
		Map<String, String> connectionMetadata = Maps.newHashMap();

		S3Client s3Client = connection.getS3Client(authCtx);

		String chbucket = connection.params.chbucket;
		// A listing failure is recorded under couldListBuckets and bucketsListError instead of
		// being thrown, so the remaining checks still run.
		if (StringUtils.isBlank(chbucket) && listBuckets) {
			logger.info("Listing buckets");
			try {
				List<Bucket> buckets = s3Client.listBuckets().buckets();
				List<String> bucketsList = new ArrayList<>(buckets.size());
				for (Bucket bucket : buckets) {
					bucketsList.add(bucket.name());
				}
				connectionMetadata.put("couldListBuckets", "true");
				connectionMetadata.put("buckets", StringUtils.join(bucketsList, ","));
				logger.info("Listed " + buckets.size() + " buckets");
			} catch (Exception e) {
				connectionMetadata.put("couldListBuckets", "false");
				connectionMetadata.put("bucketsListError", e.getMessage());
				logger.info("Can't list buckets: " + e.getMessage(), e);
			}
		}

		String bucketName = StringUtils.isNotBlank(chbucket) ? chbucket : config.bucket;
		// Stores the raw restricted-bucket parameter, which may be blank or null, not the resolved
		// bucketName.
		connectionMetadata.put("constrainedBucket", connection.params.chbucket);
		if (StringUtils.isBlank(bucketName)) {
			logger.info("No bucket specified, only checking connection");
			// No try here, so any exception from this probe leaves test without returning
			// metadata.
			ConnectionsTestService.checkS3BucketExists(s3Client, "__dku_test_bucket");
		} else {
			boolean bucketExists = false;
			logger.info("Checking bucket " + bucketName);
			try {
				ConnectionsTestService.checkS3BucketExists(s3Client, bucketName);
				bucketExists = true;
				logger.info("bucket exists: " + bucketName);
			} catch (AwsServiceException e) {
				logger.info("error checking whether bucket exists: " + bucketName, e);
			}
			connectionMetadata.put("bucketExists", Boolean.toString(bucketExists));
		}

		// Reached only when nothing escaped above, so this key is never written as false.
		connectionMetadata.put("connectionValid", "true");

		return connectionMetadata;
	}

	private static DKULogger logger = DKULogger.getLogger("dku.fstestproviders.s3");
}
