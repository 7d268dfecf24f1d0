package com.daltetra.dip.util;

import com.daltetra.dip.ApplicationConfigurator;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.HexFormat;

/**
 * API key secrets. When the setting dku.security.hashApiKeys is true, stored keys are kept as
 * "sha256:" + hex SHA-256 of the secret, so a stored key matches a secret either as is or as its hash.
 */
public class ApiKeyUtils {
    private static final String HASH_PREFIX = "sha256:";

    public static String generateApiKeySecret() {
        return SecretKeyGenerator.generate(32);
    }

    public static boolean useHashedApiKeys() {
        return ApplicationConfigurator.getParams().getBoolParam("dku.security.hashApiKeys", false);
    }

    public static String hashIfNecessary(String secret) {
        return useHashedApiKeys() ? hash(secret) : secret;
    }

    /** Whether the secret matches the stored key (plain, or "sha256:" hash). */
    public static boolean compareKeySecret(String secret, String storedKey) {
        if (secret == null || storedKey == null) return false;
        String expected = storedKey.startsWith(HASH_PREFIX) ? hash(secret) : secret;
        return MessageDigest.isEqual(expected.getBytes(StandardCharsets.UTF_8), storedKey.getBytes(StandardCharsets.UTF_8));
    }

    private static String hash(String secret) {
        try {
            byte[] d = MessageDigest.getInstance("SHA-256").digest(secret.getBytes(StandardCharsets.UTF_8));
            return HASH_PREFIX + HexFormat.of().formatHex(d);
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
