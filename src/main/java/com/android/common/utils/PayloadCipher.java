package com.android.common.utils;

/**
 * Encrypts the "data" field of a reward request under the per-user key (key first); decrypt is
 * the server side.
 */
public class PayloadCipher {

    public static String encrypt(String key, String plainText) {
        return EncryptUtil.encrypt(plainText, key);
    }

    public static String decrypt(String key, String cipherText) {
        return EncryptUtil.decrypt(cipherText, key);
    }
}
