package com.valdarix.common.utils;

import android.util.Base64;

import java.nio.charset.Charset;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class EncryptUtil {

    private static final byte EASY_KEY = 0x5A;

    /**
     * Encodes log text: each UTF-8 byte is XORed with a fixed key, then the bytes are Base64 encoded.
     */
    public static String DBT_EasyEncrypt(String text) {
        byte[] bytes = text.getBytes(Charset.forName("UTF-8"));
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] ^= EASY_KEY;
        }
        return Base64.encodeToString(bytes, Base64.NO_WRAP);
    }

    /**
     * Lower-case hex MD5 of the bytes.
     */
    public static String getMd5(byte[] bytes) {
        try {
            byte[] digest = MessageDigest.getInstance("MD5").digest(bytes);
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format("%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException e) {
            return "";
        }
    }
}
