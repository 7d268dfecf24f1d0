package com.daltetra.dip.util;

import java.security.SecureRandom;

/** Random identifiers and secrets. */
public class SecretKeyGenerator {
    private static final String ALPHABET = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom random = new SecureRandom();

    /** A random alphanumeric string of the given length. */
    public static String generate(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(ALPHABET.charAt(random.nextInt(ALPHABET.length())));
        }
        return sb.toString();
    }

    /** A short (8 characters) random identifier. */
    public static String generateSmall() {
        return generate(8);
    }
}
