package com.daltetra.dip.security.secretsstorage;

/**
 * Callers run init once, then fetchSecretBytes; the returned bytes become the key.
 */
public interface SecretsFetcher  {
    /** Initialize the secrets fetcher service */
    void init(String params) throws Exception;
    /** Fetch the value of the secret with the given name, in bytes. */
    byte[] fetchSecretBytes(String secretName) throws Exception;
}
