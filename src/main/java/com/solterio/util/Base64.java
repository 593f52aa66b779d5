package com.solterio.util;

/**
 * Base64 encoding and decoding of binary data, such as images stored as text in themes.
 */
public final class Base64 {

    private Base64() {
    }

    /**
     * Decodes a Base64 string. Line separators and other white space are ignored.
     *
     * @param s the Base64 text
     * @return the decoded bytes, or null if the string couldn't be parsed
     */
    public static byte[] decode(String s) {
        try {
            // The MIME decoder skips characters outside the Base64 alphabet, such as line breaks.
            // Bad padding throws IllegalArgumentException, which is returned as null. A null
            // string throws NullPointerException.
            return java.util.Base64.getMimeDecoder().decode(s.trim());
        } catch (IllegalArgumentException e) {
            return null;
        }
    }

    /**
     * Encodes bytes to a Base64 string.
     *
     * @param bytes          the bytes to encode
     * @param lineSeparators if true, lines are broken every 76 characters
     */
    public static String encodeToString(byte[] bytes, boolean lineSeparators) {
        // The MIME encoder ends lines with CR LF and adds no separator after the last line.
        return lineSeparators ? java.util.Base64.getMimeEncoder().encodeToString(bytes) : java.util.Base64.getEncoder().encodeToString(bytes);
    }

    /**
     * Checks if the string only contains Base64 characters, line separators and, at the end, padding.
     */
    public static boolean isBase64Compliant(String s) {
        // Only CR and LF are removed, so spaces or tabs make the check fail.
        String t = s.replaceAll("[\\r\\n]", "");
        // "QUJD" passes. "QUJ" fails because its length is not a multiple of 4, and "=" is allowed
        // only as one or two trailing characters.
        return t.length() % 4 == 0 && t.matches("[A-Za-z0-9+/]*={0,2}");
    }
}
