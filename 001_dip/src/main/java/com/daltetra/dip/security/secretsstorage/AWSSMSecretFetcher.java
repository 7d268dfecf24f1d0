/*
 * Implements SecretsFetcher for AWS Secrets Manager. init parses the JSON params and builds one
 * client, which fetchSecretBytes then uses for each lookup, so init must run first.
 */
package com.daltetra.dip.security.secretsstorage;

import com.daltetra.dip.utils.JSON;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import org.apache.commons.lang.StringUtils;

import software.amazon.awssdk.auth.credentials.AwsBasicCredentials;
import software.amazon.awssdk.auth.credentials.DefaultCredentialsProvider;
import software.amazon.awssdk.auth.credentials.StaticCredentialsProvider;
import software.amazon.awssdk.http.urlconnection.UrlConnectionHttpClient;
import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.secretsmanager.SecretsManagerClient;
import software.amazon.awssdk.services.secretsmanager.SecretsManagerClientBuilder;
import software.amazon.awssdk.services.secretsmanager.model.GetSecretValueRequest;
import software.amazon.awssdk.services.secretsmanager.model.GetSecretValueResponse;

/**
 * Reads secrets from AWS Secrets Manager. Params JSON: region, endpoint (optional; another
 * address for the service), accessKey and secretKey (optional; else the default AWS credentials
 * chain). A binary secret is taken as is, a string secret is base64-decoded.
 */
public class AWSSMSecretFetcher implements SecretsFetcher {
    /**
     * Filled by JSON.parse; a field absent from the JSON stays null.
     */
    static class Params {
        String region;
        String endpoint;
        String accessKey;
        String secretKey;
    }

    private SecretsManagerClient client;

    @Override
    public void init(String params) throws Exception {
        Params p = JSON.parse(params, Params.class);
        SecretsManagerClientBuilder builder = SecretsManagerClient.builder()
                .httpClientBuilder(UrlConnectionHttpClient.builder())
                .region(Region.of(StringUtils.defaultIfBlank(p.region, "us-east-1")));
        if (StringUtils.isNotBlank(p.endpoint)) {
            // Lets the client reach a service address other than the region's default one.
            builder.endpointOverride(URI.create(p.endpoint));
        }
        if (StringUtils.isNotBlank(p.accessKey)) {
            // The choice rests on accessKey alone; secretKey is passed as given.
            builder.credentialsProvider(StaticCredentialsProvider.create(AwsBasicCredentials.create(p.accessKey, p.secretKey)));
        } else {
            // With no key in the params, the SDK looks credentials up itself, e.g. from the
            // environment or the instance's role.
            builder.credentialsProvider(DefaultCredentialsProvider.builder().build());
        }
        client = builder.build();
    }

    @Override
    public byte[] fetchSecretBytes(String secretName) throws Exception {
        GetSecretValueResponse resp = client.getSecretValue(GetSecretValueRequest.builder().secretId(secretName).build());
        // A secret holds either binary or string data; binary data is returned unchanged.
        if (resp.secretBinary() != null) {
            return resp.secretBinary().asByteArray();
        }
        // The string must be base64 text, with surrounding whitespace trimmed. For example, "AAEC"
        // yields the bytes 0, 1 and 2. Any other character makes the decoder throw
        // IllegalArgumentException.
        return Base64.getDecoder().decode(resp.secretString().trim().getBytes(StandardCharsets.US_ASCII));
    }
}
