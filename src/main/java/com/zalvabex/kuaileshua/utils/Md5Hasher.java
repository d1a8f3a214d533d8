/*
 * Computes lowercase hexadecimal MD5 digests of strings, optionally after appending one of two
 * fixed suffixes, and compares a suffixed digest with an expected value. Every signing method
 * funnels into md5.
 */
package com.zalvabex.kuaileshua.utils;

import java.security.MessageDigest;

/***
 * MD5加密
 */
public class Md5Hasher {

    private static final String JUHE_SALT = "juhe";
    private static final String BDY_SALT = "bdy_slt";

    public static String signWithJuhe(String params) {
        return md5(params + JUHE_SALT);
    }

    public static String sign(String params) {
        return md5(params);
    }

    public static String md5(String data) {
        MessageDigest messageDigest;
        try {
            messageDigest = MessageDigest.getInstance("MD5");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Each char is narrowed to its low 8 bits rather than encoded as UTF-8, so only characters
        // up to U+00FF hash like their Latin-1 bytes.
        char[] charArray = data.toCharArray();
        byte[] byteArray = new byte[charArray.length];
        for (int i = 0; i < charArray.length; i++) {
            byteArray[i] = (byte) charArray[i];
        }
        byte[] md5Bytes = messageDigest.digest(byteArray);
        StringBuffer hexValue = new StringBuffer();
        for (int i = 0; i < md5Bytes.length; i++) {
            // Masking turns the signed byte into 0 to 255, and a value below 16, such as 10,
            // becomes "0a", so the result is always 32 characters.
            int val = ((int) md5Bytes[i]) & 0xff;
            if (val < 16) {
                hexValue.append("0");
            }
            hexValue.append(Integer.toHexString(val));
        }
        return hexValue.toString();
    }

    public static String signWithBdy(String params) {
        return md5(params + BDY_SALT);
    }

    /**
     * Comparison is case-sensitive, so signed must be lowercase hex to match.
     */
    public static boolean verifyWithBdy(String params, String signed) {
        return signWithBdy(params).equals(signed);
    }
}
