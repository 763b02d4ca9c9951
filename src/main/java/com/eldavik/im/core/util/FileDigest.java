/*
 * Computes the SHA-1 of a file's contents as lowercase hex, reading the file in 1024-byte chunks
 * so a large file is never held in memory whole. It returns null when the file cannot be opened or
 * read or the algorithm is unavailable, and the stream is closed in every case.
 */
package com.eldavik.im.core.util;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

public class FileDigest {
    public static String sha1Hex(File iniFile) {
        InputStream fis = null;
        String retString = null;
        try {
            fis = new FileInputStream(iniFile);
            MessageDigest shaDigest = MessageDigest.getInstance("SHA1");
            byte[] dataBytes = new byte[1024];
            int nread = 0;
            while ((nread = fis.read(dataBytes)) != -1) {
                shaDigest.update(dataBytes, 0, nread);
            }

            byte[] mdBytes = shaDigest.digest();
            StringBuffer sb = new StringBuffer();
            for (int i = 0; i < mdBytes.length; i++) {
                // Masking with 0xff stops sign extension, so byte -1 prints as "ff"; the 20 digest
                // bytes give a 40-character string.
                sb.append(String.format("%02x", mdBytes[i] & 0xff));
            }
            retString = sb.toString();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchAlgorithmException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return retString;
    }
}
