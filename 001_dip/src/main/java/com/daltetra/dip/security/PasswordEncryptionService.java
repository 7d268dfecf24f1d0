package com.daltetra.dip.security;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.utils.DKULogger;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.SecureRandom;
import java.util.Base64;

import org.apache.commons.lang.StringUtils;
import org.springframework.stereotype.Service;

/**
 * Encrypts the secrets kept in the settings (passwords, API keys). Encrypted values start with
 * "e:AES:". The key comes from the provider named by the setting
 * dku.security.passwordEncryption.provider (class of a SymetricKeyBasedPasswordEncryptionProvider,
 * initialised with dku.security.passwordEncryption.providerParams), else from
 * config/secrets/encryption.key, made on first use.
 */
@Service
public class PasswordEncryptionService {
    public static final String PREFIX = "e:AES:";
    private static final DKULogger logger = DKULogger.getLogger("dku.security.encryption");

    private SymetricKeyBasedPasswordEncryptionProvider provider;

    private synchronized SymetricKeyBasedPasswordEncryptionProvider provider() {
        if (provider == null) {
            try {
                String clazz = ApplicationConfigurator.getParams().getParam("dku.security.passwordEncryption.provider");
                SymetricKeyBasedPasswordEncryptionProvider p;
                String params;
                if (StringUtils.isNotBlank(clazz)) {
                    p = (SymetricKeyBasedPasswordEncryptionProvider) Class.forName(clazz).getDeclaredConstructor().newInstance();
                    params = ApplicationConfigurator.getParams().getParam("dku.security.passwordEncryption.providerParams", "{}");
                } else {
                    p = new LocalKeyFileProvider();
                    params = ApplicationConfigurator.getFile("config", "secrets", "encryption.key").getPath();
                }
                p.init(params);
                logger.info("Password encryption provider: " + p.getClass().getSimpleName());
                provider = p;
            } catch (Exception e) {
                throw new IllegalStateException("Cannot initialize password encryption: " + e.getMessage(), e);
            }
        }
        return provider;
    }

    public static boolean isEncrypted(String value) {
        return value != null && value.startsWith(PREFIX);
    }

    /** Null, empty and already encrypted values are returned as they are. */
    public String encryptIfNotEncryptedOrEmpty(String value) {
        if (StringUtils.isEmpty(value) || isEncrypted(value)) {
            return value;
        }
        try {
            return PREFIX + provider().encrypt(value);
        } catch (Exception e) {
            throw new IllegalStateException("Failed to encrypt", e);
        }
    }

    /** A value without the prefix is returned as it is; one that can't be decrypted throws IllegalArgumentException. */
    public String decryptIfEncrypted(String value) {
        if (!isEncrypted(value)) {
            return value;
        }
        try {
            return provider().decrypt(value.substring(PREFIX.length()));
        } catch (Exception e) {
            throw new IllegalArgumentException("Failed to decrypt value: " + e.getMessage(), e);
        }
    }

    /** The key of a local file (base64 of 32 bytes), made when missing; params: the file's path */
    static class LocalKeyFileProvider extends SymetricKeyBasedPasswordEncryptionProvider {
        @Override
        protected SymetricCrypto initCrypto(String keyFile) throws IOException {
            File f = new File(keyFile);
            if (!f.isFile()) {
                byte[] key = new byte[32];
                new SecureRandom().nextBytes(key);
                Files.createDirectories(f.getParentFile().toPath());
                Files.writeString(f.toPath(), Base64.getEncoder().encodeToString(key), StandardCharsets.US_ASCII);
            }
            return new SymetricCrypto(Base64.getDecoder().decode(Files.readString(f.toPath(), StandardCharsets.US_ASCII).trim()));
        }
    }
}
