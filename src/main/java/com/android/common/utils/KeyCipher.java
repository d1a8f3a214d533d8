package com.android.common.utils;

/**
 * The per-user payload key travels from the server encrypted (EquipmentResponse.userPic) under the
 * app's key; decrypt opens it, encrypt is the server side.
 */
public class KeyCipher {

    public static String decrypt(String cipherText, String key) {
        return EncryptUtil.decrypt(cipherText, key);
    }

    public static String encrypt(String plainText, String key) {
        return EncryptUtil.encrypt(plainText, key);
    }
}
