/*
 * Opens a download from a URL that the caller sets beforehand through the public fields, and pairs
 * the resulting input stream with the reported content length. Both url and urlConnection must be
 * assigned before openDownload is called.
 */
package com.elderex.indoorlocation.obfuscated;

import android.content.Context;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public final class DownloadClient {
	
	public HttpURLConnection urlConnection;
	
	public URL url;
	
	public Context context;
	
	public DownloadClient(Context context) {
		this.context = context;
	}

	public final DownloadResponse openDownload() {
		DownloadResponse response = null;
		
		try {
			// If either field is missing, or opening the stream throws, openDownload returns null.
			// Callers must check for that.
			if (urlConnection != null && url != null) {
				InputStream is = url.openStream();
				// The length comes from urlConnection, while the bytes are read from
				// url.openStream(), which is a separate connection.
				response = new DownloadResponse(is, urlConnection.getContentLength());
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		
		return response;
	}
	
	public final class DownloadResponse {
		
		public final InputStream stream;
		
		private int contentLength;
		
		public DownloadResponse(InputStream stream, int contentLength) {
			this.stream = stream;
			this.contentLength = contentLength;
		}
		
	}

}
