/*
 * Reads, checks and writes text files in the app's cache directory, each found at the cache path
 * plus "/" plus the given name. Read and write failures are printed and swallowed: a failed read
 * returns null and a failed write just returns.
 */
package pl.elnobex.bezpiecznelubuskie.manager;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StorageManager
{
	public static String readFromLocalFile(Context ctx, String fileName)
	{
		String result = null;
		String filePath = ctx.getCacheDir().getPath() + "/" + fileName;

		try
		{
			InputStream instream = new FileInputStream(new File(filePath));
			// prepare the file for reading
			InputStreamReader inputreader = new InputStreamReader(instream);
			// read the file content into a string
			char buffer[] = new char[instream.available()];
			// The buffer is sized in bytes, and multi-byte characters fill fewer chars than that.
			int length = inputreader.read(buffer);
			instream.close();
			// For an empty file the buffer has length zero, so read returns 0 and the result is an
			// empty string, not null.
			result = new String(buffer, 0, length);
		} catch (Exception e)
		{
			e.printStackTrace();
			result = null;
		}
		return result;
	}

	public static boolean isLocalFileExists(Context ctx, String fileName)
	{
		String filePath = ctx.getCacheDir().getPath() + "/" + fileName;
		File file = new File(filePath);

		return file.exists();
	}

	public static void writeToLocalFile(Context ctx, String content, String fileName)
	{
		try
		{
			String filePath = ctx.getCacheDir().getPath() + "/" + fileName;
			// FileOutputStream truncates an existing file, so each write replaces the whole
			// previous content.
			FileOutputStream outputStream = new FileOutputStream(filePath);
			try
			{
				// getBytes uses the platform default charset, the same charset InputStreamReader
				// uses when the file is read back.
				outputStream.write(content.getBytes());
			} finally
			{
				outputStream.close();
			}
		} catch (Exception e)
		{
			e.printStackTrace();
		}
	}
}
