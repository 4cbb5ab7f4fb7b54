/*
 * Turns hex text from the server into plaintext bytes. The constructor builds the AES key and IV
 * once from two app string resources, and each decrypt call makes a fresh Cipher with them, parses
 * the hex and decrypts it.
 */
package com.torsara.wallet;

import android.content.Context;

import java.nio.charset.StandardCharsets;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

/**
 * Decrypts the fields the server sends: hex of AES/CBC/PKCS5Padding ciphertext, under the key and
 * IV kept in the app's settings (R.string.mcrypt_key, R.string.mcrypt_iv).
 */
public class MCrypt {
    private final SecretKeySpec keySpec;
    private final IvParameterSpec ivSpec;

    public MCrypt(Context context) {
        keySpec = new SecretKeySpec(context.getString(R.string.mcrypt_key).getBytes(StandardCharsets.UTF_8), "AES");
        ivSpec = new IvParameterSpec(context.getString(R.string.mcrypt_iv).getBytes(StandardCharsets.UTF_8));
    }

    public byte[] decrypt(String code) throws Exception {
        // A new Cipher per call means no cipher state is carried from one decrypt to the next.
        Cipher cipher = Cipher.getInstance("AES/CBC/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, keySpec, ivSpec);
        return cipher.doFinal(hexToBytes(code));
    }

    private static byte[] hexToBytes(String hex) {
        // An odd-length string drops its last character: "abc" gives the single byte 0xab. A pair
        // that is not hex throws NumberFormatException, and a wrong length or padding makes
        // doFinal throw, which is why decrypt declares Exception.
        byte[] bytes = new byte[hex.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            // parseInt yields 0 to 255 and the byte cast keeps the low eight bits, so "ff" becomes
            // -1.
            bytes[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }
}
