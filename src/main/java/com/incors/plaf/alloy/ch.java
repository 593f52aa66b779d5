/*
 * Reads and checks a license code once per class load. loadLicense takes the code from
 * AlloySettings or, failing that, from the first line of the classpath resource alloylnf.lic, and
 * splits it on '#'. verifyChecksum compares a CRC32 over the serial remainder and the signed
 * prefix with the stored checksum, then applies any expiry. Each public query loads on first use
 * and then returns the cached flags.
 */
package com.incors.plaf.alloy;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.GregorianCalendar;
import java.util.zip.CRC32;

public class ch {

    public ch() {
        super();
    }

    private static void loadLicense() {
        if (loaded) {
            return;
        }
        String s = AlloySettings.get("alloy.licenseCode");
        if (s == null) {
            try {
                if (classRef == null) {
                    classRef = classForName("com.incors.plaf.alloy.ch");
                }
                InputStream inputstream = classRef.getClassLoader().getResourceAsStream("alloylnf.lic");
                if (inputstream != null) {
                    InputStreamReader inputstreamreader = new InputStreamReader(inputstream, "ISO-8859-1");
                    BufferedReader bufferedreader = new BufferedReader(inputstreamreader);
                    s = bufferedreader.readLine();
                    // A code read from the resource is stored back into AlloySettings, which is
                    // where isLicensed looks.
                    AlloySettings.set("alloy.licenseCode", s);
                    bufferedreader.close();
                    inputstream.close();
                }
            } catch (Exception exception) {
            }
        }
        // For a code "P#N#C#S", product is P, licensee is N, signedData is "P#N", and checksum and
        // serial come from C and S. With fewer than three '#', indexOf gives -1 and substring
        // throws outside the try, so loaded stays false.
        if (s != null) {
            // Four '#'-separated parts; the last two are base-36 numbers
            int i = s.indexOf('#');
            int j = s.indexOf('#', i + 1);
            int k = s.indexOf('#', j + 1);
            product = s.substring(0, i);
            // A product part longer than one character is read as a date, taken from fixed
            // positions 0-4, 5-7 and 8-10.
            if (product.length() > 1) {
                expiry = parseExpiry(product);
            }
            licensee = s.substring(i + 1, j);
            signedData = s.substring(0, j);
            checksum = Long.parseLong(s.substring(j + 1, k), 36);
            serial = Long.parseLong(s.substring(k + 1), 36);
            verifyChecksum();
        }
        loaded = true;
    }

    private static void verifyChecksum() {
        // The digest input is the serial modulo 127 in decimal followed by signedData; for
        // example, serial 130 gives "3" followed by signedData. crc is static and each update adds
        // to it, so this runs once per load.
        crc.update((String.valueOf(serial % 127L) + signedData).getBytes());
        if (crc.getValue() != checksum) {
            valid = false;
        } else {
            // A matching checksum with an expiry already passed leaves valid false and returns
            // without touching withinTerm.
            if (expiry != null && (new GregorianCalendar()).after(expiry)) {
                valid = false;
                return;
            }
            valid = true;
            // withinTerm becomes true only when there is no expiry or the current time is not past
            // a fixed calendar date; otherwise it stays false, since the inner branch can only set
            // it to false.
            if (expiry != null && (new GregorianCalendar()).after(new GregorianCalendar(2003, 7, 12))) {
                GregorianCalendar gregoriancalendar = new GregorianCalendar();
                // Field 1 is Calendar.YEAR, so this is exactly one year from now.
                gregoriancalendar.add(1, 1);
                if (expiry.after(gregoriancalendar)) {
                    withinTerm = false;
                }
            } else {
                withinTerm = true;
            }
        }
    }

    /**
     * The month is converted to Calendar's zero-based form and one day is added, so the license
     * lapses at the start of the day after the written date; positions 4 and 7 are skipped as
     * separators.
     */
    private static GregorianCalendar parseExpiry(String s) {
        int i = Integer.parseInt(s.substring(0, 4));
        int j = Integer.parseInt(s.substring(5, 7));
        int k = Integer.parseInt(s.substring(8, 10));
        return new GregorianCalendar(i, j - 1, k + 1);
    }

    public static boolean isLicensed() {
        if (!loaded) {
            loadLicense();
        }
        // Reports only whether a code is present in AlloySettings, whether or not it passed the
        // checks.
        return AlloySettings.get("alloy.licenseCode") != null;
    }

    public static boolean isValid() {
        if (!loaded) {
            loadLicense();
        }
        return valid;
    }

    public static boolean isWithinTerm() {
        if (!loaded) {
            loadLicense();
        }
        return withinTerm;
    }

    /**
     * Converts ClassNotFoundException into NoClassDefFoundError, so callers need no
     * checked-exception handling.
     */
    static Class classForName(String s) {
        Class class1;
        try {
            class1 = Class.forName(s);
        } catch (ClassNotFoundException classnotfoundexception) {
            throw new NoClassDefFoundError(classnotfoundexception.getMessage());
        }
        return class1;
    }
    private static boolean loaded = false;
    private static boolean valid = false;
    private static boolean withinTerm = false;
    private static String signedData;
    public static String licensee;
    public static String product;
    public static long checksum = 0L;
    public static long serial = 0L;
    private static CRC32 crc = new CRC32();
    public static GregorianCalendar expiry;

    static Class classRef;


}
