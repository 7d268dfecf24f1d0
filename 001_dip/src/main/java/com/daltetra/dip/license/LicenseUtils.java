package com.daltetra.dip.license;

import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.security.spec.X509EncodedKeySpec;

import org.apache.commons.codec.binary.Base64;

import com.daltetra.dip.utils.JSON;

/**
 * Signature chain of a licence: the root key signs the r1 public key, the r1 key signs the JSON text of
 * the content (UTF-8). Keys are RSA, public keys X.509 DER, private keys PKCS#8 DER.
 */
public class LicenseUtils {
    private static final String KEY_ALGORITHM = "RSA";
    private static final String SIGNATURE_ALGORITHM = "SHA256withRSA";

    /** The root public key (X.509 DER). This build holds none, so no licence verifies. */
    private static final byte[] ROOT_PUBLIC_KEY = null;

    public static class LicenseVerificationException extends Exception {
        public LicenseVerificationException(String message) {
            super(message);
        }
    }

    /** Signs data with a PKCS#8 private key; returns the base64 signature. */
    public static String sign(byte[] data, byte[] privateKeyDer) throws GeneralSecurityException {
        Signature s = Signature.getInstance(SIGNATURE_ALGORITHM);
        s.initSign(KeyFactory.getInstance(KEY_ALGORITHM).generatePrivate(new PKCS8EncodedKeySpec(privateKeyDer)));
        s.update(data);
        return Base64.encodeBase64String(s.sign());
    }

    /** Whether a base64 signature over data verifies against an X.509 public key. */
    public static boolean verifySignature(byte[] data, String signatureB64, byte[] publicKeyDer) throws GeneralSecurityException {
        PublicKey key = KeyFactory.getInstance(KEY_ALGORITHM).generatePublic(new X509EncodedKeySpec(publicKeyDer));
        Signature s = Signature.getInstance(SIGNATURE_ALGORITHM);
        s.initVerify(key);
        s.update(data);
        return s.verify(Base64.decodeBase64(signatureB64));
    }

    /** Checks the whole chain; throws with the reason when the licence cannot be trusted. */
    public static void verify(License license) throws LicenseVerificationException {
        if (license == null || license.content == null) {
            throw new LicenseVerificationException("License has no content");
        }
        if (license.r1Pub == null || license.r1PubSig == null || license.r1Sig == null) {
            throw new LicenseVerificationException("License is not signed");
        }
        byte[] r1Pub = Base64.decodeBase64(license.r1Pub);
        try {
            if (!verifySignature(JSON.json(license.content).getBytes(StandardCharsets.UTF_8), license.r1Sig, r1Pub)) {
                throw new LicenseVerificationException("Invalid license signature");
            }
            if (ROOT_PUBLIC_KEY == null) {
                throw new LicenseVerificationException("License key cannot be verified: no root key in this build");
            }
            if (!verifySignature(r1Pub, license.r1PubSig, ROOT_PUBLIC_KEY)) {
                throw new LicenseVerificationException("License key is not signed by the root key");
            }
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            throw new LicenseVerificationException("Invalid license signature: " + e.getMessage());
        }
    }
}
