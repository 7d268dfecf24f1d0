package com.daltetra.dip.license;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.daltetra.dip.utils.JSON;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.apache.commons.codec.binary.Base64;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SignerTest {
    @TempDir
    Path tmp;

    private static String capture(boolean stderr, String... args) throws Exception {
        PrintStream saved = stderr ? System.err : System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream ps = new PrintStream(buf, true, StandardCharsets.UTF_8);
        if (stderr) System.setErr(ps); else System.setOut(ps);
        try {
            Signer.main(args);
        } finally {
            if (stderr) System.setErr(saved); else System.setOut(saved);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    @Test
    void signsWithR1KeyButLicenceStaysUnverified() throws Exception {
        assertTrue(capture(true, "a", "b", "c").startsWith("Usage : $0 path_to_r1priv"));

        // Throwaway r1 key; r1PubSig is arbitrary bytes: no root key exists to sign r1Pub.
        KeyPairGenerator gen = KeyPairGenerator.getInstance("RSA");
        gen.initialize(2048);
        KeyPair r1 = gen.generateKeyPair();
        Path priv = Files.write(tmp.resolve("r1.priv"), r1.getPrivate().getEncoded());
        Path pub = Files.write(tmp.resolve("r1.pub"), r1.getPublic().getEncoded());
        Path pubSig = Files.write(tmp.resolve("r1.pub.sig"), new byte[]{1, 2, 3});
        Path lic = Files.writeString(tmp.resolve("license.json"), "{\"content\":{\"licensee\":\"ACME\",\"licenseId\":\"L-1\",\"expiresOn\":0}}");

        License signed = JSON.parse(capture(false, priv.toString(), pub.toString(), pubSig.toString(), lic.toString()), License.class);
        assertEquals("ACME", signed.content.licensee);
        assertEquals(Base64.encodeBase64String(r1.getPublic().getEncoded()), signed.r1Pub);
        assertEquals("AQID", signed.r1PubSig);
        assertTrue(LicenseUtils.verifySignature(JSON.json(signed.content).getBytes(StandardCharsets.UTF_8), signed.r1Sig, r1.getPublic().getEncoded()));

        LicenseUtils.LicenseVerificationException e = assertThrows(LicenseUtils.LicenseVerificationException.class, () -> LicenseUtils.verify(signed));
        assertTrue(e.getMessage().contains("no root key"), e.getMessage());
    }
}
