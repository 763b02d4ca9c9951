/*
 * Copies and recursively deletes files, and builds a shareable Uri for a file suited to the
 * running Android version.
 */
package com.eldavik.im.core.util;

import android.content.Context;
import android.net.Uri;
import android.support.v4.content.FileProvider;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public class FileUtils {

    /**
     * Returns silently when the source is missing, is not a regular file or cannot be read. Copy
     * errors are printed rather than thrown, so a partly written destination can be left behind.
     */
    public static void copyFile(File src, File dest, Boolean flag){
        FileInputStream fis = null;
        FileOutputStream fos = null;
        if (!src.exists() || !src.isFile() || !src.canRead()) {
            return;
        }

        if (!dest.getParentFile().exists()) {
            dest.getParentFile().mkdirs();
        }

        // When flag is true an existing destination is removed first. Without it, FileOutputStream
        // still truncates and overwrites the file.
        if(dest.exists() && flag) {
            dest.delete();
        }

        try
        {
            fis = new FileInputStream(src);
            fos = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int len;
            while ((len = fis.read(buffer)) > 0)
            {
                fos.write(buffer, 0, len);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            org.apache.commons.compress.utils.IOUtils.closeQuietly((Closeable) fis);
            org.apache.commons.compress.utils.IOUtils.closeQuietly(fos);
        }
    }

    /**
     * Deletes children depth-first and reports only whether dir itself was removed. The results of
     * child deletions are ignored, so any failure below shows up as false here. A missing dir also
     * returns false.
     */
    public static boolean deleteRecursively(File dir)
	{
		if (dir.exists())
		{
			File[] files = dir.listFiles();
			if (files != null)
			{
				for (int i = 0; i < files.length; i++)
				{
					if (files[i].isDirectory())
					{
						deleteRecursively(files[i]);
					} else
					{
						files[i].delete();
					}
				}
			}
		}
		return dir.delete();
	}

    public static Uri getUriForFile(Context context, File file) {
        Uri uri;
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
            uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileProvider", file);
        } else {
            uri = Uri.fromFile(file);
        }
        return uri;
    }
}
