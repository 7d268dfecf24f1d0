/*
 * Plugs an AzureKeyvaultSecretFetcher into the secret-store-backed password encryption provider:
 * buildSecretsFetcher creates it, calls init with the raw provider parameters and returns the
 * initialized fetcher.
 */
package com.daltetra.dip.security;

import com.daltetra.dip.security.secretsstorage.AzureKeyvaultSecretFetcher;
import com.daltetra.dip.security.secretsstorage.SecretsFetcher;

public class AzureKeyvaultBasedSymetricKeyBasedPasswordEncryptionProvider extends SecretsFetcherBasedSymetricKeyBasedPasswordEncryptionProvider {
    @Override
    protected SecretsFetcher buildSecretsFetcher(String providerParams) throws Exception {
        SecretsFetcher secretsFetcher = new AzureKeyvaultSecretFetcher();
        secretsFetcher.init(providerParams);
        return secretsFetcher;
    }

}
