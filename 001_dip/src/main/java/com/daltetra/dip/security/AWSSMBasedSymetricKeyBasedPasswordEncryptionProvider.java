/*
 * Supplies the secret-store-backed password encryption provider with an AWSSMSecretFetcher, which
 * is initialized from the same provider parameter string before it is returned.
 */
package com.daltetra.dip.security;

import com.daltetra.dip.security.secretsstorage.AWSSMSecretFetcher;
import com.daltetra.dip.security.secretsstorage.SecretsFetcher;

public class AWSSMBasedSymetricKeyBasedPasswordEncryptionProvider extends SecretsFetcherBasedSymetricKeyBasedPasswordEncryptionProvider {

    @Override
    protected SecretsFetcher buildSecretsFetcher(String providerParams) throws Exception {
        SecretsFetcher secretsFetcher = new AWSSMSecretFetcher();
        secretsFetcher.init(providerParams);
        return secretsFetcher;
    }
}
