/*
 * Builds password-encryption crypto from a key held in a secret store: initCrypto parses
 * secretName from the JSON provider parameters, passes the same string to the subclass's
 * buildSecretsFetcher, fetches that secret's bytes and wraps them in a SymetricCrypto.
 */
package com.daltetra.dip.security;

import com.daltetra.dip.security.secretsstorage.SecretsFetcher;
import com.daltetra.dip.utils.JSON;

public abstract class SecretsFetcherBasedSymetricKeyBasedPasswordEncryptionProvider extends SymetricKeyBasedPasswordEncryptionProvider {

    static class Settings {
        String secretName;
    }

    protected abstract SecretsFetcher buildSecretsFetcher(String providerParams) throws Exception;

    protected SymetricCrypto initCrypto(String providerParams) throws Exception {
        Settings settings = JSON.parse(providerParams, Settings.class);
        SecretsFetcher secretsFetcher = buildSecretsFetcher(providerParams);

        // get key from the secrets store
        byte[] keyBytes = secretsFetcher.fetchSecretBytes(settings.secretName);

        // build crypto
        return new SymetricCrypto(keyBytes);
    }
}
