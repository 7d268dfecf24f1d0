package com.daltetra.dip.server;

import com.daltetra.dip.ApplicationConfigurator;
import com.daltetra.dip.util.SecretKeyGenerator;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/**
 * The secret shared by the backend and the kernels it starts as its own user, kept in
 * {@code DIP_HOME/run/shared-secret.txt} (readable by that user only). Privileged calls between them
 * carry it in the {@value #HEADER} header.
 */
public class SharedSecretUtils {
    public static final String HEADER = "X-DKU-SharedSecret";

    /** The secret, made first if it does not exist and createIfMissing (else null). */
    public static synchronized String getSharedSecret(boolean createIfMissing) throws IOException {
        File f = ApplicationConfigurator.getFile("run", "shared-secret.txt");
        if (!f.exists()) {
            if (!createIfMissing) return null;
            Files.createDirectories(f.getParentFile().toPath());
            Files.writeString(f.toPath(), SecretKeyGenerator.generate(32), StandardCharsets.UTF_8);
            f.setReadable(false, false);
            f.setReadable(true, true);
        }
        return Files.readString(f.toPath(), StandardCharsets.UTF_8).trim();
    }
}
