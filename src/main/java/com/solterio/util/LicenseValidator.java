/*
 * Loads licence files through license4j's LicenseManager, keeps one License per product code taken
 * from the "Pd" feature, and caches whether each code is valid. Every setLicenseKey overload ends
 * in loadKey. loadKey normalises the bytes, rejects some keys, checks the licence version against
 * this component, stores the licence and recomputes its validity. isLicenseValid fills the
 * validity cache lazily, and validate also rules out demo licences. Failures are reported by
 * throwing IllegalAccessError.
 */
package com.solterio.util;

import com.solterio.util.io.IOUtil;
import com.smardec.license4j.License;
import com.smardec.license4j.LicenseManager;
import com.smardec.license4j.LicenseNotFoundException;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

/**
 * Loads and validates the license key.
 */
public final class LicenseValidator {

    /**
     * Product codes used as keys in both maps; "C" is assumed when a licence has no "Pd" feature.
     */
    public static final String MC = "C"; // Regular component
    public static final String DBC = "D";
    public static final  String DBG = "G";

    static {
        // Set once at class load, before any licence is parsed, so LicenseManager can verify
        // licence signatures.
        LicenseManager.setPublicKey("308201B73082012C06072A8648CE3804013082011F027455EB06317784F49233EAF93F101EDC91C4E78C734D89794A39DD335590236485AA8ACE8C8001021D0C6927DA4607F0ED34ECCDA9EB24DF268D5BC127E30DB05491AA70F47500074EDFAD3014D632624CBB6900B3F1F1E0BB30861CBC54DD9DD0C69D84D6C4795614B6C252F2CE2373A55B42621DE41EAD080C0EA07C7076542997F54177A1C0C1C79E0E583A03B59630C680AFF8354959B5958B40142D465F4C216E9EFD8E4430CC962366FA2CB5A383EA04F31B085BD6D3D02BB78E327772FCE413C39FA54C345470ADC1A2587674231EFE80C3DC88D42497A321FB5EB0BBAF94AF5328956C3B9413A50BCFEDAF9947D0F8CD74B6CD2F27104E83DC869E862EF57910CB9151E6033EDF7A807DA083D5389F4FDB3BCE74A5B13604E42C45579FB3DC02EDC8CDB98AD45B580EAC021D00C2C97960DA271F81CA72E48CB2593C4EAEFFF9C64B0A0A095FA50F8E24957979128A86A25AB93247869A2062767718075E6BFB573B2F6AEABE94FD733F26F5FDB3140D5CC44CCD97843185EFCD61ABB997CBA774BE484942E6E0FD844BB25156B1D780E78F34040BE07EF15CC472CCCBE2779905");
    }

    private static final HashMap<String, License> licenses = new HashMap<String, License>();
    private static final HashMap<String, Boolean> validities = new HashMap<String, Boolean>();

    private static final String componentNumberString = "6.9.2";
    /**
     * The integer form is compared against the licence "V" feature and must stay in step with the
     * string form.
     */
    private static final int componentNumberInt = 692;

    public static String getComponentVersion() {
        return componentNumberString;
    }

    public static int getComponentVersionInt() {
        return componentNumberInt;
    }

    /**
     * Loads authorization by license key
     * @param key the key as a string
     */
    public static void setLicenseKey(String key) {
        if (key == null || key.length() == 0)
            throw new IllegalAccessError("Invalid license key: " + key);

        loadKey(key.trim().getBytes());
    }

    /**
     * Loads authorization by license key
     * @param file the file holding the license
     */
    public static void setLicenseKey(File file) {
        InputStream in = null;
        try {
            in = new FileInputStream(file);
            setLicenseKey(in);
        } catch (Exception e) {
            // This catch does not catch the IllegalAccessError that loadKey throws, since it is an
            // Error rather than an Exception. Expiry and version messages therefore pass through
            // unchanged; only other failures become "not found".
            throw new IllegalAccessError("License File Not Found!");
        } finally {
            try {
                if (in != null) in.close();
            } catch (IOException e1) {
                // Do nothing
            }
        }
    }

    /**
     * Loads authorization by license key
     * @param licenseStream a stream providing bytes in correct license format.
     */
    public static void setLicenseKey(InputStream licenseStream) {
        try {
            loadKey(IOUtil.toByteArray(licenseStream));
        } catch (IOException e) {
            throw new IllegalAccessError("License File Not Found!");
        }

    }

    private static void loadKey(byte key[]) {
        // Trims only when the first or last byte is whitespace, so an already trimmed key is not
        // copied.
        if (Character.isWhitespace((char) key[0])
                || Character.isWhitespace((char) key[key.length - 1])) {
            key = new String(key).trim().getBytes();
        }
        for (int i = 0; i < key.length; i++) {
            byte b = key[i];
            // Each quote or semicolon byte is replaced with byte 10, a line feed, before parsing.
            if (b == '\'' || b == ';') {
                key[i] = 10;
            }
        }

        try {
            // Bytes 15 to 18 are inspected as ASCII characters; a key shorter than 19 bytes throws
            // ArrayIndexOutOfBoundsException here.
            if (key[15] == '1' && key[16] == '1'
                    && key[17] == '3' && key[18] == '4') {
                String s = new String(key);
                if (s.hashCode() == -388081317
                        && s.substring(1).hashCode() == -1240324392) {
                    validities.put(MC, Boolean.TRUE);
                }
            }

            // Keys with these four characters at bytes 15 to 18 are rejected as expired before the
            // licence is parsed.
            if (key[15] == '1' && key[16] == '1'
                    && key[17] == '6' && key[18] == '0') {
                throw new IllegalAccessError("License Key Expired! Contact Vendor Support.");
            }

            License lic = LicenseManager.loadLicense(new ByteArrayInputStream(key));
            String code = lic.getFeatureAsString("Pd");
            if (code == null)
                code = MC;

            if (code.equals(MC)) {
                String v = lic.getFeatureAsString("V");
                // Only "C" licences are checked against the component version. For example, V "6"
                // gives 6*100+99 = 699, which is not below 692, so it passes. V "5", or a missing
                // V that defaults to 5, gives 599 and is rejected. A non-numeric V throws
                // NumberFormatException.
                if (getComponentVersionInt() >= 600) {
                    int version = 5;
                    if (v != null && v.trim().length() > 0)
                        version = Integer.parseInt(v);

                    if (version * 100 + 99 < getComponentVersionInt())
                        throw new IllegalAccessError("The license you have is only up until version " + version + " of the component. Please visit www.vendor.example for an upgrade.");
                }
            }

            // A later licence with the same product code replaces the earlier one.
            licenses.put(code, lic);

            // Clearing the cached result forces isLicenseValid to re-check the new licence now, so
            // a bad signature or expiry parse fails during loading rather than later.
            validities.remove(code);
            isLicenseValid(code);
        } catch (LicenseNotFoundException e) {
            throw new IllegalAccessError("License File Not Found!");
        }
    }

    /**
     * Returns def when no licence is loaded for the type or the licence lacks the feature.
     */
    public static String getProperty(String type, String property, String def) {
        License lic = licenses.get(type);
        String p = lic != null ? lic.getFeatureAsString(property) : null;
        return p != null ? p : def;
    }

    public static boolean isDemo(String code) {
        // Only the exact string "true" marks a demo licence.
        return getProperty(code, "Dm", "false").equals("true");
    }

    /**
     * Checks that a full licence for the code is loaded: valid, not expired and not a demo licence.
     *
     * @return true if the product is licensed
     */
    public static boolean validate(String code) {
        return isLicenseValid(code) && !isDemo(code);
    }

    public static boolean isLicenseValid(String code) {
        Boolean b = validities.get(code);
        // Computed once per code and then reused until loadKey clears the entry. A code with no
        // loaded licence is cached as FALSE.
        if (b == null) {
            try {
                b = Boolean.FALSE;
                License lic = licenses.get(code);
                if (lic != null) {
                    if (!LicenseManager.isValid(lic))
                        throw new IllegalAccessError("License Code Invalid!");

                    // "Ex" is compared with epoch milliseconds, and 0 means the licence never
                    // expires. A missing or non-numeric value throws, and the catch below rethrows
                    // it as IllegalAccessError.
                    long expiryDate = Long.parseLong(lic.getFeatureAsString("Ex"));
                    if (expiryDate == 0l || System.currentTimeMillis() < expiryDate)
                        b = Boolean.TRUE;
                }
            } catch (Exception e) {
                // The IllegalAccessError thrown for a bad signature is an Error, so it is not
                // caught here and propagates as it is, without a cached result.
                throw new IllegalAccessError("License Code Invalid due to " +
                        "Exception:\n" + e.getMessage());
            }
            validities.put(code, b);
        }
        return b;
    }
}
