package com.elderex.log.util;

import android.content.Context;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;

/**
 * Utility class responsible for basic file writing and reading operations.
 */
public class FileUtil {

    /**
     * Check if file with specified name exists in device local storage
     * @param context Application context
     * @param fileName Name of the file
     * @param dirName Directory name
     * @return <b>true</b> if the file exists, <b>false</b> otherwise.
     */
	public static boolean fileExists(Context context, String fileName, String dirName) {
    	// getDir creates the directory when it is missing, so even a pure existence check can
    	// leave an empty directory behind.
    	File mydir = context.getDir(dirName, Context.MODE_PRIVATE);
		File fileWithinMyDir = new File(mydir, fileName);
		return fileWithinMyDir.exists();
    }

	/**
	 * Delete the file if it exists
	 * @param context Application context
	 * @param fileName Name of the file
	 * @param dirName Directory name
	 * @return <b>true</b> if the file has been deleted <b>false</b> otherwise.
	 */
	public static boolean deleteFile(Context context, String fileName, String dirName) {
		File mydir = context.getDir(dirName, Context.MODE_PRIVATE);
		File file = new File(mydir, fileName);
		// Returns false both when the file did not exist and when it could not be removed.
		return(file.delete());
	}

    /**
     * Returns null when the file is absent or cannot be opened. The caller owns the returned
     * stream and must close it.
     */
    public static InputStream getInputStreamFromFile(Context context, String fileName, String dirName) {
        if(fileExists(context, fileName, dirName)) {
            File mydir = context.getDir(dirName, Context.MODE_PRIVATE);
            File fileWithinMyDir = new File(mydir, fileName);
            try {
                return new FileInputStream(fileWithinMyDir);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }
        return null;
    }

	public static void writeDataStringStreamToFile(Context context, String dataString, String fileName, String dirName) {
        // The string is encoded with the platform default charset, and the write result is
        // discarded.
        InputStream is = new ByteArrayInputStream(dataString.getBytes());
        writeInputStreamToFile(context, is, fileName, dirName);
    }
	
	public static boolean writeInputStreamToFile(Context context, InputStream is, String fileName, String dirName) {

        boolean isError = false;

		FileOutputStream fos = null;
		try  {
			File mydir = context.getDir(dirName, Context.MODE_PRIVATE);
			File file = new File(mydir, fileName);
			// The old file is removed first, so a failed write leaves no file or a partial one,
			// not the previous content.
			file.delete();

			File newFile = new File(mydir, fileName);

			fos = new FileOutputStream(newFile);
			byte[] buf = new byte[1024];
			int len;
			// Copies in 1 KB chunks. The input stream is left open for the caller to close.
			while ((len = is.read(buf)) != -1) {
			    fos.write(buf, 0, len);
			}
			fos.flush();
		} catch (Exception e) {
			e.printStackTrace();
			isError = true;
		} finally {
		    if (fos != null) {
		        try {
		            fos.close();
		        } catch (IOException e) {
		            e.printStackTrace();
		        }
		    }
        }

        // True only if the copy and the flush raised nothing; a failure while closing does not
        // change the result.
        return !isError;

    }
	
	/**
	 * Decodes as UTF-8 and always closes the stream. Returns null instead of throwing, both for
	 * null input and on any read error.
	 */
	public static String inputStreamToString(InputStream is) throws IOException {
		try {
			if(is != null) {
				String utf8 = "UTF-8";
				Writer writer = new StringWriter();
			 
				char[] buffer = new char[1024];
				try {
					Reader reader = new BufferedReader(
							new InputStreamReader(is, utf8));
					int n;
					while ((n = reader.read(buffer)) != -1) {
						writer.write(buffer, 0, n);
					}
				} finally {
					is.close();
				}
				return writer.toString();
			}
		} catch (Exception e) {
		}
		return null;
	}
	
}
