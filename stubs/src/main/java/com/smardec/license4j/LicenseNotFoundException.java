/*
 * Stand-in for the licensing library's com.smardec.license4j.LicenseNotFoundException, which no
 * registry serves: thrown when a licence can't be read or isn't signed by the public key.
 */
package com.smardec.license4j;

public class LicenseNotFoundException extends Exception {

    public LicenseNotFoundException(String message) {
        super(message);
    }
}
