/*
 * Supplies a per-installation identifier, cached in a static field after the first call, kept in
 * an INSTALLATION file in app storage and mirrored into the "device_sn" preference. A missing file
 * is created with a fresh UUID and then read back. An empty file falls back to the preference. If
 * neither yields a value, a new UUID is generated, written out and flagged through isRegenerated.
 */
package com.eldavik.im.core.util;

import android.content.Context;
import android.text.TextUtils;

import com.eldavik.im.base.log.Logger;
import com.eldavik.im.core.support.PreferenceHelper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.UUID;

public class InstallationId {
	private static String deviceId = null;
	/**
	 * Becomes true only when the fallback in getInstallationId creates a new id, not on a normal
	 * first install.
	 */
	private static boolean regenerated = false;

	public static boolean isRegenerated()
	{
		return regenerated;
	}

	/**
	 * Synchronized so that concurrent first calls cannot each generate and write a different id.
	 */
	public static synchronized String getInstallationId(Context context)
	{
		File installationFile = null;

		if (deviceId == null)
		{
			// try to read deviceId from file
			installationFile  = new File(context.getFilesDir(), "INSTALLATION");
			try
			{
				// Passing null makes writeInstallationFile generate the UUID itself, so a first
				// install reads back a valid id and regenerated stays false.
				if (!installationFile.exists()) writeInstallationFile(installationFile, null);
				deviceId = readDeviceSn(installationFile);
			} catch (Exception e)
			{
				Logger.output("INSTALLATION", "write device_sn failed", e);
			}
		}

		// Also covers a read that threw. In that case installationFile has been set, so the new id
		// is still persisted.
		if (StringUtils.isEmpty(deviceId))
		{
			regenerated = true;
			deviceId = UUID.randomUUID().toString();
			try {
				if(installationFile != null)
				    writeInstallationFile(installationFile, deviceId);
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return deviceId;
	}

	/**
	 * Reads the whole file as text in the platform default charset. When the file is empty, the
	 * saved "device_sn" preference is used instead.
	 */
	private static String readDeviceSn(File f) throws IOException
	{
		RandomAccessFile raf = new RandomAccessFile(f, "r");
		byte[] bytes = new byte[(int) raf.length()];
		raf.readFully(bytes);
		raf.close();

		String deviceId = (bytes != null) ? new String(bytes) : null;
		if (TextUtils.isEmpty(deviceId))
		{
			deviceId = PreferenceHelper.getDefault().getString("device_sn", null);
		}

		return deviceId;
	}

	/**
	 * Writes the id to the file before saving the preference, so both hold the same value after a
	 * successful call.
	 */
	private static void writeInstallationFile(File installation, String deviceId) throws IOException
	{
		FileOutputStream out = new FileOutputStream(installation);
		String id = deviceId;

		if (StringUtils.isEmpty(id)) id = UUID.randomUUID().toString();

		out.write(id.getBytes());
		out.close();
		PreferenceHelper.getDefault().putString("device_sn", id);
	}
}
