/*
 * Encrypts and decrypts with AES-GCM under one key fixed at construction. encrypt returns the IV
 * followed by cipher text and tag, and decrypt splits that layout again. The string methods wrap
 * both with UTF-8 and base64. A new Cipher is obtained on every call rather than kept in a field.
 */
package com.daltetra.dip.security;

import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES-GCM encryption with one symmetric key (16, 24 or 32 bytes). Each message gets a random
 * 12-byte IV, written before the cipher text; tampering is detected on decryption.
 */
public class SymetricCrypto {
    private static final int IV_LENGTH = 12;
    /**
     * doFinal appends the 128-bit tag, so the output is 12 + clear length + 16 bytes; 5 clear
     * bytes give 33.
     */
    private static final int TAG_BITS = 128;
    private static final SecureRandom random = new SecureRandom();

    private final SecretKeySpec key;

    public SymetricCrypto(byte[] keyBytes) {
        if (keyBytes == null || (keyBytes.length != 16 && keyBytes.length != 24 && keyBytes.length != 32)) {
            throw new IllegalArgumentException("Invalid key: an AES key has 16, 24 or 32 bytes, got "
                    + (keyBytes == null ? "none" : keyBytes.length));
        }
        // Cloned, so later changes to the caller's array leave the key as it was.
        this.key = new SecretKeySpec(keyBytes.clone(), "AES");
    }

    public byte[] encrypt(byte[] clear) throws GeneralSecurityException {
        byte[] iv = new byte[IV_LENGTH];
        random.nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, iv));
        byte[] ct = cipher.doFinal(clear);
        return ByteBuffer.allocate(IV_LENGTH + ct.length).put(iv).put(ct).array();
    }

    public byte[] decrypt(byte[] encrypted) throws GeneralSecurityException {
        // Shorter input cannot hold an IV. Longer input with a wrong key or altered bytes fails
        // the tag check in doFinal.
        if (encrypted.length < IV_LENGTH) {
            throw new GeneralSecurityException("Encrypted data too short");
        }
        Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
        // The first 12 bytes are the IV; the rest, cipher text plus tag, is authenticated and
        // decrypted.
        cipher.init(Cipher.DECRYPT_MODE, key, new GCMParameterSpec(TAG_BITS, encrypted, 0, IV_LENGTH));
        return cipher.doFinal(encrypted, IV_LENGTH, encrypted.length - IV_LENGTH);
    }

    /** UTF-8 text to base64 */
    public String encryptString(String clear) throws GeneralSecurityException {
        return Base64.getEncoder().encodeToString(encrypt(clear.getBytes(StandardCharsets.UTF_8)));
    }

    public String decryptString(String base64) throws GeneralSecurityException {
        // Malformed base64 throws IllegalArgumentException rather than GeneralSecurityException.
        return new String(decrypt(Base64.getDecoder().decode(base64)), StandardCharsets.UTF_8);
    }
}
