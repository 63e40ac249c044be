/*
 * Encrypts and decrypts strings with a key string shared by both sides. encryptString and
 * decryptString both derive the AES key through secretKey. decryptString reads the IV back from
 * the front of the decoded bytes, where encryptString put it.
 */
package com.valrivan.sonataconnect.Global;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * AES/CBC/PKCS5Padding with a 256-bit key made from the SHA-256 of the key string. The cipher
 * text is Base64 of a random 16-byte IV followed by the encrypted UTF-8 bytes; the backend uses
 * this same class for its replies.
 */
public class AesCipher {

    public String encryptString(String plainText, String key) throws Exception {
        byte[] iv = new byte[16];
        // A fresh IV on every call makes the same text encrypt differently each time.
        new SecureRandom().nextBytes(iv);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, secretKey(key), new IvParameterSpec(iv));
        byte[] encrypted = cipher.doFinal(plainText.getBytes(StandardCharsets.UTF_8));
        byte[] message = new byte[iv.length + encrypted.length];
        System.arraycopy(iv, 0, message, 0, iv.length);
        System.arraycopy(encrypted, 0, message, iv.length, encrypted.length);
        // A 5-byte text pads to one 16-byte block, so the message is 32 bytes and 44 Base64
        // characters.
        return Base64.getEncoder().encodeToString(message);
    }

    public String decryptString(String cipherText, String key) throws Exception {
        // The MIME decoder skips line breaks and other characters outside the Base64 alphabet.
        byte[] message = Base64.getMimeDecoder().decode(cipherText);
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        // The first 16 decoded bytes are the IV and the rest is cipher text; input shorter than 16
        // bytes fails here.
        cipher.init(Cipher.DECRYPT_MODE, secretKey(key), new IvParameterSpec(message, 0, 16));
        return new String(cipher.doFinal(message, 16, message.length - 16), StandardCharsets.UTF_8);
    }

    private SecretKeySpec secretKey(String key) throws Exception {
        byte[] hash = MessageDigest.getInstance("SHA-256").digest(key.getBytes(StandardCharsets.UTF_8));
        return new SecretKeySpec(hash, "AES");
    }
}
