/*
 * Rewrites API key material inside a project configuration tree, working directly on files read
 * and written through the given ReadWriteFS. regenerateAPIKeys replaces each secret in
 * apikeys.json, records an old-to-new mapping, and hands it to updateWebApp so that JSON web apps
 * holding an old key receive the new secret. Separate passes hash plain project keys, encrypt web
 * app keys, and encrypt or decrypt the auth realm keys of each file under lambda_services. Most
 * per-file failures are logged and skipped, so one bad file does not stop a pass. All methods
 * share the static logger, and most fetch PasswordEncryptionService from the Spring context.
 */
package com.daltetra.dip.projects.importexport;

import com.daltetra.dip.security.PasswordEncryptionService;
import com.daltetra.dip.security.model.ProjectScopePublicAPIKey;
import com.daltetra.dip.server.SpringUtils;
import com.daltetra.dip.transactions.fs.RelFile;
import com.daltetra.dip.transactions.fs.ifaces.ReadWriteFS;
import com.daltetra.dip.util.ApiKeyUtils;
import com.daltetra.dip.utils.DKULogger;
import com.daltetra.dip.webapps.WebApp;
import com.daltetra.lambda.model.studioconfig.LambdaService;
import com.google.common.annotations.VisibleForTesting;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang.StringUtils;

class ProjectImportExportUtils {

    private static final String APIKEYS_FILE_PATH = "apikeys.json";
    private static final String LAMBDA_SERVICES_PATH = "lambda_services";
    private static final String WEB_APPS_PATH = "web_apps";

    // Prevent instantiation
    private ProjectImportExportUtils() {}

    /**
     * Regenerate the API Keys in the project config
     */
    static void regenerateAPIKeys(ReadWriteFS projectConfig, boolean dummy) throws IOException {
        // When apikeys.json is absent, nothing is regenerated and web apps are not visited at all.
        if (projectConfig.isFile(APIKEYS_FILE_PATH)) {
            logger.info("Update api keys");
            final ProjectScopePublicAPIKey.KeyList apiKeys = projectConfig.readObject(APIKEYS_FILE_PATH, ProjectScopePublicAPIKey.KeyList.class);
            // Maps each key as it was stored before regeneration, possibly already hashed, to the
            // new plain secret; updateWebApp matches web app keys against these old values.
            final Map<String, String> apiKeyMigrationMap = new HashMap<>();
            for (ProjectScopePublicAPIKey apiKey : apiKeys) {
                String newSecret = ApiKeyUtils.generateApiKeySecret();
                if (dummy) {
                    // We don't want sha256: hex hashes but really the *same* secret
                    // other wise we can't migrate web apps!
                    newSecret = "dummyKey_" + newSecret;
                }
                logger.info("  " + apiKey.label + " (id: " + apiKey.id + ") => new secret generated");
                // This must run before apiKey.key is overwritten below, otherwise the map would be
                // keyed by the new value and no web app would match.
                apiKeyMigrationMap.put(apiKey.key, newSecret); // we will need to migrate webapps
                // Dummy secrets are stored as they are, so the same string can be written into web
                // apps; otherwise only the hashIfNecessary form is kept, e.g. a dummy run stores
                // "dummyKey_" plus the generated secret in both apikeys.json and the web app.
                apiKey.key = dummy ? newSecret : ApiKeyUtils.hashIfNecessary(newSecret);
            }
            // The key file is written before any web app is visited, so a failure below leaves the
            // new keys in place while web apps still carry the old ones.
            projectConfig.writeObject(APIKEYS_FILE_PATH, apiKeys);

            // A failure to list web_apps is only logged; the regenerated keys stay written.
            try {
                // We want to update the webapp API keys in any case (encryption)
                final List<RelFile> webAppFiles = projectConfig.listFiles(WEB_APPS_PATH);
                for (RelFile relFile : webAppFiles) {
                    updateWebApp(projectConfig, relFile, apiKeyMigrationMap, dummy);
                }
            } catch (Exception e) {
                logger.info("Failed to list webapps ", e);
            }
        } else {
            logger.info("No API keys file");
        }
    }

    /**
     * Web apps whose file name does not end in "json", or that have no key, are left untouched.
     * The stored key is decrypted if needed and compared with each old project key by equality or
     * ApiKeyUtils.compareKeySecret. On a match it is replaced with the new secret, encrypted
     * unless dummy, and the file is rewritten. If no key matches, nothing is written.
     */
    @VisibleForTesting
    static void updateWebApp(final ReadWriteFS projectConfig, final RelFile relFile, final Map<String, String> apiKeyMigrationMap,
            boolean dummy) {
        if (!relFile.getLeafName().endsWith("json")) return;
        logger.info("Update webapp: " + relFile.getFullPath());
        try {
            final WebApp app = projectConfig.readObject(relFile, WebApp.class);
            if (app.apiKey == null) return;

            final PasswordEncryptionService passwordEncryptionService = SpringUtils.getBean(PasswordEncryptionService.class);
            String decryptedApiKey;
            try {
                decryptedApiKey = passwordEncryptionService.decryptIfEncrypted(app.apiKey);
                // A parallel stream over a HashMap key set is unordered, so findFirst here yields
                // one matching old key, not a defined first one.
                apiKeyMigrationMap.keySet().parallelStream()
                        .filter(key -> key.equals(decryptedApiKey) || ApiKeyUtils.compareKeySecret(decryptedApiKey, key))
                        .findFirst()
                        .ifPresent(key -> {
                            final String secret = apiKeyMigrationMap.get(key);
                            app.apiKey =  dummy ? secret : passwordEncryptionService.encryptIfNotEncryptedOrEmpty(secret);
                            try {
                                projectConfig.writeObject(relFile, app);
                            } catch (Exception e) {
                                logger.info("Failed to update webapp apiKey in " + relFile.getFullPath(), e);
                            }
                        });
            } catch (IllegalArgumentException e) {
                // Can't really migrate that, remove the api key
                logger.warn("Failed to decrypt webapp API key, removing API key from webapp config", e);
                // An IllegalArgumentException from decryption or matching drops the key and
                // rewrites the file, so the web app ends up with no API key.
                app.apiKey = null;
                projectConfig.writeObject(relFile, app);
            }
        } catch (Exception e) {
            // Read or write failures for the whole file are logged and swallowed, so the caller
            // goes on to the next web app.
            logger.info("Failed to update webapp apiKey in " + relFile.getFullPath(), e);
        }
    }

    /**
     * Decrypt any encrypted API service API keys in the project config
     */
    static void decryptApiServiceApiKeys(ReadWriteFS projectConfig) throws IOException {
        updateApiServiceApiKeys(projectConfig, false);
    }

    /**
     * Encrypt any non-encrypted API service API keys in the project config
     */
    static void encryptApiServiceApiKeys(ReadWriteFS projectConfig) throws IOException {
        updateApiServiceApiKeys(projectConfig, true);
    }

    /**
     * Reads every file under lambda_services as a LambdaService and applies the auth realm's
     * encrypt or decrypt method according to the encrypt flag. Files with no authRealm are still
     * rewritten unchanged, and a parse or write failure on one file is logged before moving to the
     * next.
     */
    private static void updateApiServiceApiKeys(ReadWriteFS projectConfig, boolean encrypt) throws IOException {
        if (projectConfig.isDirectory(LAMBDA_SERVICES_PATH)) {
            final PasswordEncryptionService passwordEncryptionService = SpringUtils.getBean(PasswordEncryptionService.class);
            logger.infoV("%s any API service API keys", encrypt ? "Encrypting" : "Decrypting");
            for (RelFile serviceFile : projectConfig.listFiles(LAMBDA_SERVICES_PATH)) {
                logger.infoV("%s API keys in: " + serviceFile.getFullPath(), encrypt ? "Encrypt" : "Decrypt");
                try {
                    final LambdaService serviceConfig = projectConfig.readObject(serviceFile, LambdaService.class);
                    if (serviceConfig.authRealm != null) {
                        if (encrypt) {
                            serviceConfig.authRealm.encryptKeysIfNotEncrypted(passwordEncryptionService);
                        } else {
                            serviceConfig.authRealm.decryptKeysIfEncrypted(passwordEncryptionService);
                        }
                    }
                    projectConfig.writeObject(serviceFile, serviceConfig);
                } catch (Exception e) {
                    logger.info("Failed to parse or update API service config in " + serviceFile.getFullPath(), e);
                }
            }
        } else {
            logger.info("No API services found");
        }
    }

    public static void hashApiKeys(ReadWriteFS projectConfig) throws IOException {
        // When hashed keys are disabled, apikeys.json keeps whatever form its keys already have.
        if (!ApiKeyUtils.useHashedApiKeys()) {
            return;
        }
        if (projectConfig.isFile(APIKEYS_FILE_PATH)) {
            logger.info("Hash project API keys");
            final ProjectScopePublicAPIKey.KeyList apiKeys = projectConfig.readObject(APIKEYS_FILE_PATH, ProjectScopePublicAPIKey.KeyList.class);
            for (ProjectScopePublicAPIKey apiKey : apiKeys) {
                // Blank keys and keys that already carry the sha256: prefix are skipped, so a
                // second run does not hash a hash.
                if (StringUtils.isNotBlank(apiKey.key) && !apiKey.key.startsWith("sha256:")) {
                    apiKey.key = ApiKeyUtils.hashIfNecessary(apiKey.key);
                }
            }
            // The file is rewritten even when no key changed.
            projectConfig.writeObject(APIKEYS_FILE_PATH, apiKeys);
        } else {
            logger.info("No API keys file");
        }
    }

    /**
     * For each JSON web app with a key, an undecryptable key is first cleared, then the value goes
     * through encryptIfNotEncryptedOrEmpty and the file is always written back.
     */
    public static void encryptWebAppKeys(final ReadWriteFS projectConfig) throws IOException {
        if (!projectConfig.isDirectory(WEB_APPS_PATH)) {
            logger.info("No webapps found");
            return;
        }
        try {
            final PasswordEncryptionService passwordEncryptionService = SpringUtils.getBean(PasswordEncryptionService.class);
            final List<RelFile> webAppFiles = projectConfig.listFiles(WEB_APPS_PATH);
            for (RelFile relFile : webAppFiles) {
                if (!relFile.getLeafName().endsWith("json")) continue;
                logger.info("Encrypt webapp API key: " + relFile.getFullPath());
                try {
                    final WebApp app = projectConfig.readObject(relFile, WebApp.class);
                    if (app.apiKey == null) continue;

                    try {
                        // The decrypted value is discarded; this call only detects keys that
                        // cannot be decrypted.
                        passwordEncryptionService.decryptIfEncrypted(app.apiKey);
                    } catch (IllegalArgumentException e) {
                        // Can't really migrate that, remove the api key
                        logger.warn("Failed to decrypt webapp API key, removing API key from webapp config", e);
                        app.apiKey = null;
                    }
                    app.apiKey = passwordEncryptionService.encryptIfNotEncryptedOrEmpty(app.apiKey);
                    projectConfig.writeObject(relFile, app);
                } catch (Exception e) {
                    logger.info("Failed to parse webapp in " + relFile.getFullPath(), e);
                }
            }
        } catch (Exception e) {
            logger.info("Failed to list webapps ", e);
        }
    }

    /**
     * Shared by every method here; static fields are initialised when the class loads, so
     * declaring it after the methods does not matter.
     */
    private static DKULogger logger = DKULogger.getLogger("dku.bundles.importexport");

}
