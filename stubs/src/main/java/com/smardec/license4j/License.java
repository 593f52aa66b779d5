/*
 * Stand-in for the licensing library's com.smardec.license4j.License, which no registry serves:
 * the features of a licence, and the signature that LicenseManager verifies them by.
 */
package com.smardec.license4j;

import java.util.Map;
import java.util.TreeMap;

public class License {

    private final TreeMap<String, String> features;
    private final byte[] signature;

    License(Map<String, String> features, byte[] signature) {
        this.features = new TreeMap<>(features);
        this.signature = signature;
    }

    /** Returns the value of the feature, or null if the licence has none. */
    public String getFeatureAsString(String name) {
        return features.get(name);
    }

    /** The text that the signature signs: the features as sorted "name=value" lines. */
    byte[] getSignedBytes() {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : features.entrySet())
            sb.append(e.getKey()).append('=').append(e.getValue()).append('\n');
        return sb.toString().getBytes(java.nio.charset.StandardCharsets.UTF_8);
    }

    byte[] getSignature() {
        return signature;
    }
}
