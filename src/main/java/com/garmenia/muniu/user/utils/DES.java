/*
 * Encrypts and decrypts strings with DES in CBC mode with PKCS5 padding, carrying ciphertext as
 * text through the Base64 class. Each string's bytes use the platform default charset. The key
 * string's bytes serve as both the DES key and the IV, so the two methods must be given the same
 * key to round-trip.
 */
package com.garmenia.muniu.user.utils;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * DES加密、解密算法
 *
 */
public class DES {
    /**
     * 对字符串进行DES加密
     *
     */
    public static String encryptDES(String message, String encryptKey)
            throws Exception {
        // In CBC mode DES takes an 8-byte IV, so a key string that does not encode to exactly 8
        // bytes makes `init` throw.
        IvParameterSpec zeroIv = new IvParameterSpec(encryptKey.getBytes());
        SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, key, zeroIv);
        byte[] encryptedData = cipher.doFinal(message.getBytes());
        // The Base64 output includes CRLF after every 60 characters, so longer ciphertexts carry
        // line breaks.
        return Base64.encode(encryptedData);
    }


    /**
     * 对字符串进行DES解密
     *
     */
    public static String decryptDES(String message, String encryptKey)
            throws Exception {
        // `Base64.decode` skips line breaks between 4-character units, so `encryptDES` output
        // decodes unchanged.
        byte[] bytesrc = Base64.decode(message);
        IvParameterSpec zeroIv = new IvParameterSpec(encryptKey.getBytes());
        SecretKeySpec key = new SecretKeySpec(encryptKey.getBytes(), "DES");
        Cipher cipher = Cipher.getInstance("DES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key, zeroIv);
        byte[] retByte = cipher.doFinal(bytesrc);
        return new String(retByte);
    }
}
