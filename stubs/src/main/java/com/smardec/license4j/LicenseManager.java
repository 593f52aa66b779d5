/*
 * Stand-in for the licensing library's com.smardec.license4j.LicenseManager, which no registry serves.
 * It refuses every licence: loadLicense always throws and isValid is always false.
 */
package com.smardec.license4j;

import java.io.InputStream;

public final class LicenseManager {

    private LicenseManager() {
    }

    /** The key is not used: no licence is accepted. */
    public static void setPublicKey(String hexEncodedKey) {
    }

    /** @throws LicenseNotFoundException always */
    public static License loadLicense(InputStream in) throws LicenseNotFoundException {
        throw new LicenseNotFoundException("No licence is accepted.");
    }

    public static boolean isValid(License license) {
        return false;
    }
}
