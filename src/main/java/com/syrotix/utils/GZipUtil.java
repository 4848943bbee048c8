/*
 * Compresses a string, encoded as UTF-8, into gzip bytes, and decompresses a gzip stream back into
 * a string.
 */
package com.syrotix.utils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

public class GZipUtil {
	public static byte[] compressToGzipArray(String source) {
		byte[] result = null;
		ByteArrayOutputStream compressed = null;
		GZIPOutputStream gos = null;

		try {
			compressed = new ByteArrayOutputStream();
			gos = new GZIPOutputStream(compressed);
			byte[] buf = source.getBytes("utf-8");
			gos.write(buf);
			// gos must be closed before toByteArray so that the gzip trailer is written; the later
			// close calls then only repeat it.
			gos.close();
			result = compressed.toByteArray();
		} catch (Exception e) {
			// Reached on any failure, leaving result null.
			try {
				if(compressed != null)
					compressed.close();
			} catch (Exception e2) {}
			
			try {
				if(gos != null)
					gos.close();
			} catch (Exception e2) {}
		} finally {
			try {
				if(compressed != null)
					compressed.close();
			} catch (Exception e2) {}
			
			try {
				if(gos != null)
					gos.close();
			} catch (Exception e2) {}
		}
		return result;
	}
	
	/**
	 * Returns null when the stream is not complete gzip data.
	 */
	public static String deCompressGzipArray(InputStream inputStream) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		GZIPInputStream gzip = null;
		
		try {
			byte[] buffer = new byte[4096];
			int n = 0;
			// The constructor reads the gzip header, so a stream that is not gzip fails here; once
			// it succeeds, closing gzip in finally also closes the caller's stream.
			gzip = new GZIPInputStream(inputStream);
			while((n  = gzip.read(buffer)) != -1) {
				out.write(buffer, 0, n);
			}
		} catch (IOException e) {
			return null;
		} finally {
			try {
				if(out != null)
					out.close();
			} catch (Exception e) {}
			
			try {
				if(gzip != null)
					gzip.close();
			} catch (Exception e) {}
		}
		
		// Closing out in finally does not affect this, since closing a ByteArrayOutputStream has
		// no effect.
		return out.toString();
	}
}
