/*
 * Encrypts a string with AES-GCM under a fixed key and returns "millis$base64". The 12-byte IV is
 * derived from that millis value and the key, so the IV can be rebuilt from the prefix of the
 * output.
 */
package com.zalrebex.project.screens.settings.premium;

import android.os.Build;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.spec.GCMParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class EncryptPurchasePII {

    private static final byte[] secretKeyBytes = "YOUR_16BYTE_KEY_" .getBytes(StandardCharsets.UTF_8);
    protected static final int GCM_IV_LENGTH = 12;
    protected static final int GCM_SECRET_KEY_LENGTH = 16;

    /**
     * Returns null if any step throws. Below Android O the Base64 part stays empty, so the result
     * is just "millis$".
     */
    public static String getEncryptedString(String data) {
        try {
            long now = System.currentTimeMillis();
            // Uses a 128-bit tag, and takes only the first 12 of the 16 MD5 digest bytes as the
            // IV.
            GCMParameterSpec gcmParameterSpec = new GCMParameterSpec(128, getIV(now), 0, GCM_IV_LENGTH);
            Cipher cipher = Cipher.getInstance("AES/GCM/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(secretKeyBytes, "AES"), gcmParameterSpec);

            byte[] enc = cipher.doFinal(data.getBytes(StandardCharsets.UTF_8));

            byte[] base64Bytes = new byte[] {};
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                base64Bytes = Base64.getEncoder().encode(enc);
            }

            return now + "$" + new String(base64Bytes);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Hashes 24 bytes: the 8 bytes of now, least significant first, followed by the first 16 key
     * bytes. For example, now = 1000 gives E8 03 00 00 00 00 00 00. The arraycopy throws if the
     * key holds fewer than GCM_SECRET_KEY_LENGTH bytes.
     */
    private static byte[] getIV(long now) throws NoSuchAlgorithmException {
        byte[] bList = new byte[24];
        bList[0] = (byte) now;
        bList[1] = (byte) (now >>> 8);
        bList[2] = (byte) (now >>> 16);
        bList[3] = (byte) (now >>> 24);
        bList[4] = (byte) (now >>> 32);
        bList[5] = (byte) (now >>> 40);
        bList[6] = (byte) (now >>> 48);
        bList[7] = (byte) (now >>> 56);
        System.arraycopy(secretKeyBytes, 0, bList, 8, GCM_SECRET_KEY_LENGTH);
        MessageDigest md = MessageDigest.getInstance("MD5");
        md.update(bList);
        return md.digest();
    }
}
