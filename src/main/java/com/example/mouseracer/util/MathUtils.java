package com.example.mouseracer.util;

import java.util.Random;

/**
 * Hex helpers for the racer's frames.
 */
public class MathUtils {
    private static final String HEX = "0123456789abcdef";
    private static final Random random = new Random();

    /**
     * n random hex digits.
     */
    public static String randomHexString(int n) {
        StringBuilder sb = new StringBuilder(n);
        for (int i = 0; i < n; i++) {
            sb.append(HEX.charAt(random.nextInt(16)));
        }
        return sb.toString();
    }

    /**
     * Two hex digits a byte; returns null for null.
     */
    public static byte[] hexStringToBytes(String hex) {
        if (hex == null) return null;
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(hex.substring(i * 2, i * 2 + 2), 16);
        }
        return bytes;
    }

    /**
     * Lower-case hex, two digits a byte; returns null for null.
     */
    public static String bytesToHexString(byte[] bytes) {
        if (bytes == null) return null;
        StringBuilder sb = new StringBuilder(bytes.length * 2);
        for (byte b : bytes) {
            sb.append(HEX.charAt((b >> 4) & 0x0f)).append(HEX.charAt(b & 0x0f));
        }
        return sb.toString();
    }

    /**
     * The sum of the bytes that the hex holds, modulo 256, as two hex digits.
     */
    public static String makeChecksum(String hex) {
        int sum = 0;
        for (byte b : hexStringToBytes(hex)) {
            sum += b & 0xff;
        }
        return String.format("%02x", sum % 256);
    }

    /**
     * The value as the two hex digits of one frame byte.
     */
    public static String convertDecimalToHex(int n) {
        return String.format("%02x", n & 0xff);
    }
}
