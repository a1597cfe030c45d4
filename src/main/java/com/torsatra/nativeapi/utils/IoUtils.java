package com.torsatra.nativeapi.utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class IoUtils {

	/**
	 * Writes the stream to dir/name, replacing any file there and creating the folders of the
	 * name (for example "picto/a.png"). The stream is closed.
	 */
	public static void extractResource(InputStream in, String name, File dir) throws IOException {
		File out = new File(dir, name);
		out.getParentFile().mkdirs();
		try (InputStream input = in; OutputStream output = new FileOutputStream(out)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = input.read(buffer)) != -1) {
				output.write(buffer, 0, n);
			}
		}
	}
}
