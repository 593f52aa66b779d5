/*
 * Stand-in for the licensing library's com.smardec.license4j.LicenseManager, which no registry serves.
 * A licence is text in java.util.Properties form: its features, and a "signature" property holding the
 * hex of a SHA1withDSA signature over the features (see License). It is accepted only if the signature
 * verifies against the public key set with setPublicKey. Nobody holds the matching private key here,
 * so every licence is refused.
 */
package com.smardec.license4j;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

public final class LicenseManager {

    private static final String SIGNATURE = "signature";

    private static PublicKey publicKey;

    private LicenseManager() {
    }

    /** Sets the public key, the hex of its X.509 encoding, that licences are verified against. */
    public static void setPublicKey(String hexEncodedKey) {
        try {
            publicKey = KeyFactory.getInstance("DSA").generatePublic(new X509EncodedKeySpec(fromHex(hexEncodedKey)));
        } catch (GeneralSecurityException | IllegalArgumentException e) {
            publicKey = null;
        }
    }

    /**
     * Reads a licence and verifies its signature.
     *
     * @throws LicenseNotFoundException if the licence can't be read, has no signature or the signature doesn't verify
     */
    public static License loadLicense(InputStream in) throws LicenseNotFoundException {
        Properties props = new Properties();
        try {
            props.load(new InputStreamReader(in, StandardCharsets.UTF_8));
        } catch (IOException | IllegalArgumentException e) {
            throw new LicenseNotFoundException("The licence can't be read: " + e.getMessage());
        }
        String hexSignature = props.getProperty(SIGNATURE);
        if (hexSignature == null)
            throw new LicenseNotFoundException("The licence has no signature.");

        Map<String, String> features = new HashMap<>();
        for (String name : props.stringPropertyNames()) {
            if (!name.equals(SIGNATURE))
                features.put(name, props.getProperty(name));
        }
        License license;
        try {
            license = new License(features, fromHex(hexSignature.trim()));
        } catch (IllegalArgumentException e) {
            throw new LicenseNotFoundException("The licence signature can't be read.");
        }
        if (!isValid(license))
            throw new LicenseNotFoundException("The licence is not signed by the licence key.");
        return license;
    }

    /** Checks the licence's signature against the public key. */
    public static boolean isValid(License license) {
        if (publicKey == null || license == null)
            return false;
        try {
            Signature verifier = Signature.getInstance("SHA1withDSA");
            verifier.initVerify(publicKey);
            verifier.update(license.getSignedBytes());
            return verifier.verify(license.getSignature());
        } catch (GeneralSecurityException e) {
            return false;
        }
    }

    private static byte[] fromHex(String hex) {
        if (hex.length() % 2 != 0)
            throw new IllegalArgumentException("Odd number of hex digits");
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++)
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        return bytes;
    }
}
