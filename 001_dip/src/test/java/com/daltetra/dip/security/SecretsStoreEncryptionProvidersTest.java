/*
 * Checks the password encryption providers that fetch their symmetric key from AWS Secrets Manager
 * or Azure Key Vault, each served by a local server holding the same Base64 key under "dku-key".
 * Each test configures a provider through init with a JSON string and then checks an encrypt and
 * decrypt round trip.
 */
package com.daltetra.dip.security;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;

import com.daltetra.stubs.secrets.AwsSecretsManagerStandIn;
import com.daltetra.stubs.secrets.AzureKeyVaultStandIn;

import java.nio.file.Path;
import java.util.Base64;
import java.util.Map;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SecretsStoreEncryptionProvidersTest {
    /**
     * A 32-byte key encoded in Base64, stored by both servers under "dku-key".
     */
    private static final String KEY = Base64.getEncoder().encodeToString(new byte[32]);

    /**
     * The ciphertext must differ from the plaintext and must decrypt back to it.
     */
    private static void roundTrip(SymetricKeyBasedPasswordEncryptionProvider p) throws Exception {
        String enc = p.encrypt("s3cret");
        assertNotEquals("s3cret", enc);
        assertEquals("s3cret", p.decrypt(enc));
    }

    /** The key is read from AWS Secrets Manager (stand-in at the endpoint from the settings). */
    @Test
    void awsSecretsManagerKey() throws Exception {
        try (AwsSecretsManagerStandIn sm = new AwsSecretsManagerStandIn(Map.of("dku-key", KEY))) {
            AWSSMBasedSymetricKeyBasedPasswordEncryptionProvider p = new AWSSMBasedSymetricKeyBasedPasswordEncryptionProvider();
            // The endpoint setting sends the client to the local server instead of the region's
            // public endpoint.
            p.init("{\"secretName\":\"dku-key\",\"region\":\"eu-west-1\",\"endpoint\":\"" + sm.getUrl()
                    + "\",\"accessKey\":\"AK\",\"secretKey\":\"SK\"}");
            roundTrip(p);
        }
    }

    /** The key is read from Azure Key Vault (stand-in over HTTPS, signing in with a client secret). */
    @Test
    void azureKeyVaultKey(@TempDir Path dir) throws Exception {
        try (AzureKeyVaultStandIn kv = new AzureKeyVaultStandIn("t1", "c1", "cs", Map.of("dku-key", KEY), dir)) {
            // The JVM default trust store is pointed at the server's PKCS12 store so its HTTPS
            // certificate is accepted, and the finally block clears the properties so later tests
            // in the same JVM do not keep them.
            System.setProperty("javax.net.ssl.trustStore", kv.getTrustStore().getPath());
            System.setProperty("javax.net.ssl.trustStorePassword", "changeit");
            System.setProperty("javax.net.ssl.trustStoreType", "PKCS12");
            try {
                AzureKeyvaultBasedSymetricKeyBasedPasswordEncryptionProvider p = new AzureKeyvaultBasedSymetricKeyBasedPasswordEncryptionProvider();
                // The vault URL and the authority host both point to the local server, so the
                // client secret sign-in and the key fetch both go there, with tenant, client id
                // and client secret matching those the server was built with.
                p.init("{\"secretName\":\"dku-key\",\"vaultUrl\":\"" + kv.getUrl() + "\",\"authorityHost\":\"" + kv.getUrl()
                        + "\",\"tenantId\":\"t1\",\"clientId\":\"c1\",\"clientSecret\":\"cs\"}");
                roundTrip(p);
            } finally {
                System.clearProperty("javax.net.ssl.trustStore");
                System.clearProperty("javax.net.ssl.trustStorePassword");
                System.clearProperty("javax.net.ssl.trustStoreType");
            }
        }
    }
}
