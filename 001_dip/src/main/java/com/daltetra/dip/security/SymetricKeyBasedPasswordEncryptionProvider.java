package com.daltetra.dip.security;

import java.security.GeneralSecurityException;

/**
 * Encrypts the passwords of the settings with one symmetric key; subclasses say where the key
 * comes from. init must run before encrypt and decrypt.
 */
public abstract class SymetricKeyBasedPasswordEncryptionProvider {
    private SymetricCrypto crypto;

    protected abstract SymetricCrypto initCrypto(String providerParams) throws Exception;

    /** providerParams: the provider's JSON settings */
    public void init(String providerParams) throws Exception {
        this.crypto = initCrypto(providerParams);
    }

    private SymetricCrypto crypto() {
        if (crypto == null) {
            throw new IllegalStateException("Password encryption provider is not initialized");
        }
        return crypto;
    }

    public String encrypt(String clear) throws GeneralSecurityException {
        return crypto().encryptString(clear);
    }

    public String decrypt(String encrypted) throws GeneralSecurityException {
        return crypto().decryptString(encrypted);
    }
}
