/*
 * Stand-in for the licensing library's com.smardec.license4j.License, which no registry serves.
 * LicenseManager never hands one out, and none can be made.
 */
package com.smardec.license4j;

public final class License {

    private License() {
    }

    /** A licence has no features here. */
    public String getFeatureAsString(String name) {
        return null;
    }
}
