/*
 * Decrypts Base64-encoded RSA data with a public key bundled as a raw resource. loadPublicKey
 * reads the key text, strips PEM header and footer lines and decodes the Base64 body as an X.509
 * key. decryptRsa then uses that key in a PKCS#1 cipher. Every error, from a bad key to bad
 * padding, propagates to the caller.
 */
package com.eldavik.im.core.util;

import android.content.Context;
import android.util.Base64;

import com.eldavik.im.R;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.List;

import javax.crypto.Cipher;

public class RsaDecryptor {

    /**
     * The input is Base64 text bytes, not raw ciphertext, and is decoded before doFinal. The key
     * is reloaded from the resource on every call.
     */
    public static byte[] decryptRsa(Context context, byte[] rsaDecryptBytes) throws Exception {
        Cipher rsaDecryptCipher = Cipher.getInstance("RSA/ECB/PKCS1Padding");
        rsaDecryptCipher.init(Cipher.DECRYPT_MODE, loadPublicKey(context));
        return rsaDecryptCipher.doFinal(Base64.decode(rsaDecryptBytes, Base64.DEFAULT));
    }

    private static PublicKey loadPublicKey(Context context) throws Exception {
        InputStream pubKeyStream = null;
        try {
            // read public key from raw resource
            pubKeyStream = context.getResources().openRawResource(R.raw.rsa);
            BufferedReader br = new BufferedReader(new InputStreamReader(pubKeyStream));
            List<String> lines = new ArrayList<>();
            String oneLine;
            while ((oneLine = br.readLine()) != null) {
                lines.add(oneLine);
            }

            // if the first and last lines are "-----" header and footer lines, remove them;
            // the lines in between are what we need
            if (lines.size() > 1 &&
                    lines.get(0).startsWith("-----") &&
                    lines.get(lines.size() - 1).startsWith("-----")) {
                lines.remove(0);
                lines.remove(lines.size() - 1);
            }

            // Joining without separators yields one Base64 string for the whole key body.
            StringBuilder stringBuilder = new StringBuilder();
            for (String line : lines) {
                stringBuilder.append(line);
            }

            byte[] pubKeyBytes = Base64.decode(stringBuilder.toString().getBytes("utf-8"), Base64.DEFAULT);
            // X509EncodedKeySpec expects the DER SubjectPublicKeyInfo form, which is the body of a
            // "BEGIN PUBLIC KEY" PEM file.
            X509EncodedKeySpec pubKeySpec = new X509EncodedKeySpec(pubKeyBytes);
            KeyFactory keyFactory = KeyFactory.getInstance("RSA");
            return keyFactory.generatePublic(pubKeySpec);
        } finally {
            if (pubKeyStream != null) {
                pubKeyStream.close();
            }
        }
    }



}
