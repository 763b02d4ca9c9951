/*
 * Decrypts an AES/CBC stream into a file. decryptFile clears the target and opens the source, then
 * hands the stream to decrypt, which copies the cipher output in 1 KB chunks; both report the
 * outcome as a boolean and print failures instead of throwing them.
 */
package com.eldavik.im.core.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;

import javax.crypto.Cipher;
import javax.crypto.CipherInputStream;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class FileDecryptor {
  public static boolean decrypt(InputStream inputStream, File outputFile, byte[] key) {
    FileOutputStream fileOutputStream = null;
    CipherInputStream cipherInputStream = null;
    try {
      // The output file is created before the cipher is set up, so a bad key or corrupt input
      // still leaves an empty or partial file behind.
      fileOutputStream = new FileOutputStream(outputFile);
      SecretKeySpec secretKeySpec = new SecretKeySpec(key, "CBC");
      Cipher c = Cipher.getInstance("AES/CBC/PKCS7Padding", "BC");
      c.init(Cipher.DECRYPT_MODE, secretKeySpec, new IvParameterSpec(new byte[16]));
      cipherInputStream = new CipherInputStream(inputStream, c);
      byte[] buffer = new byte[1024];
      int len;
      while ((len = cipherInputStream.read(buffer)) != -1) {
        fileOutputStream.write(buffer, 0, len);
      }
      fileOutputStream.flush();
      return true;
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      // Closing the cipher stream also closes the stream it wraps.
      StreamUtils.closeQuietly((Closeable) cipherInputStream);
      StreamUtils.closeQuietly(fileOutputStream);
    }
    return false;
  }

  public static boolean decryptFile(File inputFile, File outputFile, byte[] key) {
    if(outputFile.exists()) {
      outputFile.delete();
    }
    FileInputStream inputStream = null;
    try {
      inputStream = new FileInputStream(inputFile);
      return decrypt(inputStream, outputFile, key);
    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      StreamUtils.closeQuietly((Closeable) null);
      StreamUtils.closeQuietly((Closeable) inputStream);
    }
    return false;
  }
}
