/*
 * Static helpers that read, write, test and delete files in an app-private directory chosen by a
 * keyword, and that also open assets and write to external storage. The writers take an input
 * stream and copy it to a file in 1 KB chunks, and the string and JSON variants wrap their text in
 * a ByteArrayInputStream. Failures are logged and reported as false or null rather than thrown.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.Context;
import android.os.Environment;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.io.Writer;

import org.json.JSONObject;

public class FileStorage {

	private static final String TAG = FileStorage.class.getCanonicalName();

	public static boolean hasInternalFile(Context context, String filename, String keyword) {
		// Context.getDir creates the keyword directory if it is missing, so even a plain existence
		// check can create it.
		File filesDir = context.getDir(keyword, Context.MODE_PRIVATE);
		File file = new File(filesDir, filename);
		return file.exists();
	}

	public static boolean deleteInternalFile(Context context, String filename, String keyword) {
		File filesDir = context.getDir(keyword, Context.MODE_PRIVATE);
		File file = new File(filesDir, filename);
		return file.delete();
	}

	/**
	 * Returns null when the file does not exist or cannot be opened. When a stream is returned,
	 * the caller must close it.
	 */
	public static FileInputStream openInternalFile(Context context, String filename, String keyword) {
		File filesDir = context.getDir(keyword, Context.MODE_PRIVATE);
		File file = new File(filesDir, filename);

		FileInputStream stream = null;

		if (file.exists()) {
			File filesDir2 = context.getDir(keyword, Context.MODE_PRIVATE);
			File file2 = new File(filesDir2, filename);

			try {
				stream = new FileInputStream(file2);
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			}
		}
		return stream;
	}

	public static void writeInternalString(Context context, String inputstring, String filename, String keyword) {
		// The boolean result of writeInternalStream is dropped here, so callers get no signal when
		// the write fails.
		writeInternalStream(context, new ByteArrayInputStream(inputstring.getBytes()), filename, keyword);
	}

	/**
	 * The input stream is read to its end but not closed here; the caller keeps ownership of it.
	 */
	public static boolean writeInternalStream(Context context, InputStream inputstream, String filename, String keyword){
		boolean success = true;
		FileOutputStream outputStream = null;

		try {
			File filesDir = context.getDir(keyword, Context.MODE_PRIVATE);
			File file2 = new File(filesDir, filename);
			// The old file is removed first, so the new content replaces it completely instead of
			// being mixed with older bytes.
			file2.delete();

			File file3 = new File(filesDir, filename);
			outputStream = new FileOutputStream(file3);

			byte[] buffer = new byte[1024];
			int bufferLength = 0;
			while ( (bufferLength = inputstream.read(buffer)) != -1 ) {
				outputStream.write(buffer, 0, bufferLength);
			}
			// A false result can still leave a partly written file behind if the copy fails
			// midway.
			outputStream.flush();

		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return success;
	}

	/**
	 * Decodes the stream as UTF-8 and closes it once reading ends. It returns null for a null
	 * stream or for any exception, so the declared IOException never reaches the caller.
	 */
	public static String readStreamToString(InputStream stream) throws IOException {
		String string = null;

		try {
			if (stream != null) {
				Writer writer = new StringWriter();
				char buffer[] = new char[1024];

				try {
					BufferedReader reader = new BufferedReader(new InputStreamReader(stream, "UTF-8"));
					int n;
					while ((n = reader.read(buffer)) != -1) {
						writer.write(buffer, 0, n);
					}
				} finally {
					stream.close();
				}
				string = writer.toString();
			}
		} catch (Exception e) {}

		return string;
	}

	/**
	 * Returns false on OutOfMemoryError while building the text or when writeInternalStream
	 * fails.
	 */
	public static boolean writeInternalJson(Context context, JSONObject json, String filename, String keyword){
		boolean success = true;
		try {
			String feedTxt = json.toString();
			success = FileStorage.writeInternalStream(context, new ByteArrayInputStream(feedTxt.getBytes()), filename, keyword);
		} catch (OutOfMemoryError e) {
			success = false;
		}
		return success;
	}

	public static InputStream openAsset(Context context, String filename, String assetpath) {
		InputStream stream = null;

		try {
			// The asset path is assetpath, then the separator, then filename. For example, "maps"
			// and "a.json" give "maps/a.json". Null is returned if the asset cannot be opened.
			stream = context.getAssets().open(assetpath + File.separator + filename);
		} catch (IOException e) {
			e.printStackTrace();
		}

		return stream;
	}


	public static boolean writeExternalStream(InputStream inputstream, String filename, String path){
		boolean success = true;
		FileOutputStream outputStream = null;

		try {
			File externalDir = Environment.getExternalStorageDirectory();
			File file2 = new File(externalDir, path + File.separator + filename);
			file2.delete();

			String finalPath = ""+Environment.getExternalStorageDirectory()+File.separator+path;

			File externalDir2 = new File(finalPath);
			// mkdirs creates any missing folders in the path under external storage before the
			// file is opened for writing.
			externalDir2.mkdirs();

			File file3 = new File(externalDir2, filename);

			outputStream = new FileOutputStream(file3);

			byte[] buffer = new byte[1024];
			int bufferLength = 0;

			while ( (bufferLength = inputstream.read(buffer)) != -1 ) {

				outputStream.write(buffer, 0, bufferLength);

			}

			outputStream.flush();

		} catch (Exception e) {
			success = false;
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			success = false;
		} finally {
			try {
				if (outputStream != null) {
					outputStream.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return success;
	}


	/**
	 * Returns false on OutOfMemoryError or when writeExternalStream fails.
	 */
	public static boolean writeExternalString(String inputstring, String filename, String path){
		boolean success = true;
		try {
			success = FileStorage.writeExternalStream(new ByteArrayInputStream(inputstring.getBytes()), filename, path);
		} catch (OutOfMemoryError e) {
			success = false;
		}
		return success;
	}
}
