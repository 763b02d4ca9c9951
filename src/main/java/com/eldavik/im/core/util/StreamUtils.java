/*
 * Copies streams into other streams or files, reads a stream fully as UTF-8 text, and closes
 * resources while ignoring checked exceptions.
 */
package com.eldavik.im.core.util;

import java.io.Closeable;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;

public class StreamUtils {
	/**
	 * Closes both streams after a successful copy, so callers must not use either one afterwards.
	 */
	public static void copy(InputStream input, OutputStream output) throws IOException
	{

		byte[] buffer = new byte[1024];
		int len = -1;
		while ((len = input.read(buffer)) != -1)
		{
			output.write(buffer, 0, len);
		}

		output.flush();

		input.close();
		output.close();

	}

	public static void copyToFile(InputStream input, File file) throws IOException
	{
		// The FileOutputStream is closed by copy, which is why it is never kept in a variable.
		copy(input, new FileOutputStream(file));
	}

	/**
	 * Decodes as UTF-8 until end of stream and leaves the input open for the caller to close.
	 */
	public static String readToString(InputStream input) throws IOException
	{
		char[] buffer = new char[1024];
		StringBuilder out = new StringBuilder();

		Reader in = new InputStreamReader(input, "UTF-8");

		for (;;)
		{
			int rsz = in.read(buffer, 0, buffer.length);
			if (rsz < 0)
				break;
			out.append(buffer, 0, rsz);
		}

		return out.toString();
	}

	/**
	 * Only checked exceptions are swallowed. Runtime exceptions are rethrown so programming errors
	 * still surface.
	 */
	public static void closeQuietly(Closeable closeable)
	{
		try
		{
			if (closeable != null)
			{
				closeable.close();
			}
		} catch (RuntimeException rethrown)
		{
			throw rethrown;
		} catch (Exception ignored)
		{
		}
	}
}
