/*
 * Stand-in for the licensing library's com.smardec.license4j.LicenseNotFoundException, which no
 * registry serves: thrown by LicenseManager.loadLicense for every licence.
 */
package com.smardec.license4j;

public class LicenseNotFoundException extends Exception {

    public LicenseNotFoundException(String message) {
        super(message);
    }
}
