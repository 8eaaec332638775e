/*
 * Static helpers that convert between byte arrays and hex text, and read hex text as an int.
 */
package com.mivoria.z1.utils;

/**
 * Bytes and hex text.
 */
public class BytesUtil {

    /**
     * Upper-case hex, two digits a byte: {0x0a, 0xff} gives "0AFF". null gives null.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuilder builder = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            // b & 0xff turns the signed byte into 0..255 before formatting, so 0xff prints as FF.
            builder.append(String.format("%02X", b & 0xff));
        }
        return builder.toString();
    }

    /**
     * "0aff" or "0AFF" gives {0x0a, 0xff}; spaces are ignored. null or empty gives an empty array.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) {
            return new byte[0];
        }
        hex = hex.replace(" ", "");
        // Halving the length drops a lone last digit: "ABC" gives one byte, 0xAB.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // The cast keeps the low 8 bits, so "FF", parsed as 255, is stored as -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * The value of a hex text: "01F4" gives 500.
     */
    public static int hexToInt(String hex) {
        return Integer.parseInt(hex, 16);
    }
}
