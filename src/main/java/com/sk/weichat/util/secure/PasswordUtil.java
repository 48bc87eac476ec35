/*
 * Makes random passwords and turns a password into a lowercase hex MD5 string.
 */
package com.sk.weichat.util.secure;

import java.math.BigInteger;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class PasswordUtil {
    private static final SecureRandom RANDOM = new SecureRandom();

    public static String generate(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            // Each character is a base-36 digit drawn from SecureRandom: 7 gives '7', 10 gives
            // 'a', 35 gives 'z'. A length of 0 yields "", and a negative length throws.
            sb.append(Character.forDigit(RANDOM.nextInt(36), 36));
        }
        return sb.toString();
    }

    // MD5 as hex
    public static String encode(String password) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(password.getBytes(StandardCharsets.UTF_8));
            // BigInteger(1, ...) reads the digest as unsigned and %032x pads leading zeros, so the
            // result is always 32 characters.
            return String.format("%032x", new BigInteger(1, digest));
        } catch (NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }
}
