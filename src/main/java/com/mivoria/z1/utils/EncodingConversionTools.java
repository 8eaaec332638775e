/*
 * A single static helper that turns hex text into a four-digit additive checksum.
 */
package com.mivoria.z1.utils;

/**
 * Checks on device codes.
 */
public class EncodingConversionTools {

    /**
     * The checksum of a hex text: the sum of its bytes (two hex digits each), kept to 16 bits, as
     * four upper-case hex digits. "0102" gives "0003". A text that is not hex gives "", which
     * matches no code.
     */
    public static String makeChecksum(String hexData) {
        int sum = 0;
        // Stepping two digits at a time with i + 2 <= length skips a lone final digit, so "01020"
        // sums like "0102".
        for (int i = 0; i + 2 <= hexData.length(); i += 2) {
            int high = Character.digit(hexData.charAt(i), 16);
            int low = Character.digit(hexData.charAt(i + 1), 16);
            if (high < 0 || low < 0) {
                return "";
            }
            sum += high * 16 + low;
        }
        // & 0xffff drops carries above 16 bits: bytes summing to 0x1FFFE give "FFFE".
        return String.format("%04X", sum & 0xffff);
    }
}
