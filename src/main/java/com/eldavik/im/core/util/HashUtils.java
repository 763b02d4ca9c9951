/*
 * Computes MD5 and HMAC-MD5 digests of strings, byte arrays and files and renders them as
 * lowercase hexadecimal. Failures are printed or ignored rather than thrown. The md5 methods and
 * hmacMd5 return null on failure, while md5File returns an empty or partial string.
 */
package com.eldavik.im.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HashUtils {

    public static String md5(String source)
    {
        String md5 = null;
        try
        {
            MessageDigest md = MessageDigest.getInstance("MD5");
            // getBytes without a charset uses the platform default encoding, so the same text can
            // hash differently under another default.
            md.update(source.getBytes());
            md5 = toHex(md);

        } catch (NoSuchAlgorithmException e)
        {
            e.printStackTrace();
        }

        return md5;
    }

    public static String md5(byte[] bytes) {
        String md5 = null;
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            md.update(bytes);
            md5 = toHex(md);
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        }
        return md5;
    }

    /**
     * Emits two lowercase hex digits per byte, high nibble first, giving 32 characters for MD5.
     * Calling digest also resets md, so it can be used only once per computation.
     */
    public static String toHex(MessageDigest md)
    {
        StringBuilder sb = new StringBuilder();
        for (byte b : md.digest())
        {
            sb.append(Integer.toHexString((b >> 4) & 0xf));
            sb.append(Integer.toHexString((b) & 0xf));
        }
        return sb.toString();
    }

	/**
	 * Streams the file in 8 KB blocks so large files are never held in memory.
	 */
	public static String md5File(File file){
		StringBuilder sb=new StringBuilder();
		try {
			InputStream fis;
			fis = new FileInputStream(file);
			byte[] buffer = new byte[8192];
			int numRead = 0;
			MessageDigest md5= MessageDigest.getInstance("MD5");
			while ((numRead=fis.read(buffer)) != -1) {
				md5.update(buffer,0,numRead);
			}
			fis.close();
			for (byte b : md5.digest()) {
				sb.append(Integer.toHexString((b >> 4) & 0xf));
				sb.append(Integer.toHexString((b) & 0xf));
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return sb.toString();
	}

    /**
     * The key is encoded as UTF-8 before use. Any failure, including a null key or input, is
     * swallowed and yields null.
     */
    public static String hmacMd5(byte[] input, String key) {
        String digest = null;
        try {
            byte[] k_ipad = key.getBytes("UTF-8");
            SecretKeySpec keySpec = new SecretKeySpec(k_ipad, "HmacMD5");
            Mac mac = Mac.getInstance("HmacMD5");
            mac.init(keySpec);
            byte[] resultBytes = mac.doFinal(input);
            digest = bytesToHex(resultBytes);
        } catch (Exception e) {
            // do nothing
        }

        return digest;
    }

    /**
     * Builds each digit by ASCII arithmetic: 48 is '0', and 87 + 10 is 97, which is 'a'. For the
     * byte 0xAF, the high nibble 10 gives 87 + 10 = 'a' and the low nibble 15 gives 87 + 15 = 'f',
     * so the output is "af".
     */
    public static String bytesToHex(byte[] bytes) {
        if (bytes == null) {
            return null;
        }
        StringBuffer md5str = new StringBuffer();
        int digital;
        for (int i = 0; i < bytes.length; i++) {
            // Masking with 0xff turns the signed byte into 0 to 255, so the shift below cannot
            // bring in sign bits.
            digital = bytes[i] & 0xff;
            int clen = 10;

            if (digital >>> 4 < 10) {
                clen = 48;
            } else {
                clen = 87;
            }
            md5str.append((char)(clen + (digital >>> 4)));

            if ((digital & 0xf) < 10) {
                clen = 48;
            } else {
                clen = 87;
            }
            md5str.append((char)(clen + (digital & 0xf)));
        }

        return md5str.toString();
    }
}
