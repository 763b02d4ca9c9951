/*
 * Computes an HMAC-SHA1 of data under key and returns it as lowercase hex. Both strings are turned
 * into bytes with the platform default charset. Any failure, including a null argument, is
 * rethrown as SignatureException carrying the original message.
 */
package com.eldavik.im.core.util;

import java.security.SignatureException;
import java.util.Locale;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HmacSigner {
    public static String sign(String data, String key) throws SignatureException {
        String result;
        try {
            SecretKeySpec signingKey = new SecretKeySpec(key.getBytes(), "HmacSHA1");
            Mac mac = Mac.getInstance("HmacSHA1");
            mac.init(signingKey);
            byte[] rawHmac = mac.doFinal(data.getBytes());
            // 转为小写十六进制字符串
            StringBuilder strBuilder = new StringBuilder();
            for (byte b : rawHmac) {
                // Each byte becomes two hex digits, negative bytes as their unsigned value (-1
                // gives "ff"), so the 20-byte digest yields 40 characters.
                String formatedStr = String.format("%02x", b);
                strBuilder.append(formatedStr);
            }
            result = strBuilder.toString().toLowerCase(Locale.ENGLISH);
        } catch (Exception e) {
            throw new SignatureException("Failed to generate HMAC : " + e.getMessage());
        }
        return result;
    }
}
