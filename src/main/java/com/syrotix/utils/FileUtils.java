/*
 * File and stream helpers: Base64 conversion between files, streams and strings, reading a stream
 * fully into bytes, writing bytes out, recursively clearing a folder, copying a URL to a file with
 * throttled progress, and extension checks. inputStreamToByte is the shared reader used by
 * streamToBase64Str and by AesCipherUtil.decryptFile. Several helpers catch exceptions and signal
 * failure with an empty string or false.
 */
package com.syrotix.utils;

import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

public class FileUtils {
	public static void clearAllFilesInFolder(File folderFile) {
		// Deletes files only; subfolders are emptied recursively, but they and folderFile itself
		// are kept. listFiles returns null for a non-directory, which ends the call.
		File[] childs = folderFile.listFiles();
		
		if(childs != null && childs.length > 0) {
			for(File f : childs) {
				if(f.isDirectory())
					clearAllFilesInFolder(f);
				else {
					if(f != null && f.exists())
						f.delete();
				}
			}
		}
	}
	
	/**
	 * Returns false when the file could not be opened or written.
	 */
	public static boolean base64StrToFile(String picBase64Str, String savePicFilePath) {
		// Decoding happens outside the try, so malformed Base64 throws IllegalArgumentException
		// instead of returning false.
		byte[] picByte = Base64.decode(picBase64Str, Base64.DEFAULT);
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(new File(savePicFilePath));

			try {
				fos.write(picByte, 0, picByte.length);
				return true;
			} catch (IOException e) {
			} finally {
				try {
					fos.close();
				} catch (Exception e) {}
			}
		} catch (FileNotFoundException e) {
		}
		return false;
	}

	public static String fileToBase64Str(File picFile) {
		String picBase64Str = "";

		try {
			InputStream in = new FileInputStream(picFile);
			byte[] b = new byte[(int) picFile.length()];
			in.read(b);
			in.close();
			// Base64.DEFAULT inserts line breaks every 76 characters, unlike the NO_WRAP used in
			// the AES helpers.
			picBase64Str = Base64.encodeToString(b, Base64.DEFAULT);
		} catch (Exception e) {
		}
		return picBase64Str;
	}

	public static String streamToBase64Str(InputStream in) {
		String picBase64Str = "";

		try {
			// Read to the end: available() may count only what is buffered so far.
			byte[] b = inputStreamToByte(in);
			// The caller's stream is closed here, on success as well.
			in.close();
			picBase64Str = Base64.encodeToString(b, Base64.DEFAULT);
		} catch (Exception e) {
		}
		return picBase64Str;
	}

	public static byte[] inputStreamToByte(InputStream input) {
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		int n = 0;

		try {
			// The loop stops at the first read that returns 0 or less; on an error the bytes read
			// so far are kept, so the result may be partial or empty but is never null.
			while ((n = input.read(buffer)) > 0) {
				output.write(buffer, 0, n);
			}
		} catch (Exception e) {
		} finally {
			try {
				// Closing a ByteArrayOutputStream has no effect, so toByteArray still works
				// afterwards.
				output.close();
			} catch (Exception e) {
			}
		}
		return output.toByteArray();
	}

	public static void byteToFile(byte[] bytes, File outFile) {
		FileOutputStream fos = null;

		try {
			fos = new FileOutputStream(outFile);
			// Failures are swallowed, so the caller cannot tell whether the file was written.
			fos.write(bytes);
		} catch (FileNotFoundException e) {
		} catch (IOException e) {
		} finally {
			try {
				if (fos != null)
					fos.close();
			} catch (Exception e) {
			}
		}
	}

	/**
	 * Returns false when the output file cannot be opened or the uri cannot be read to its end.
	 */
	public static boolean copyUriToFile(String invokeUri, File output, int buffSize,
			CopyUriProgress progress) {
		// Progress is published at most once per 100 ms, counted from here; a copy that finishes
		// within 100 ms reports none, and the final count is reported only if the last read
		// crosses that mark.
		long lastPublishTime = System.currentTimeMillis();
		FileOutputStream fos = null;

		try {
			// The output file is opened, and so created or truncated, before the URL is parsed, so
			// a bad URL still leaves an empty file behind.
			fos = new FileOutputStream(output);
		} catch (Exception e) {
			return false;
		}

		URL uri = null;

		try {
			uri = new URL(invokeUri);
		} catch (Exception e) {
			try {
				fos.close();
			} catch (Exception e1) {}
			return false;
		}

		byte[] buffer = new byte[buffSize];
		int n = -1;
		long count = 0;
		InputStream is = null;

		try {
			is = uri.openStream();

			if (progress != null)
				progress.setLength(is.available());

			while ((n = is.read(buffer)) != -1) {
				fos.write(buffer, 0, n);
				count += n;

				long currentPublishTime = System.currentTimeMillis();
				
				if((currentPublishTime-lastPublishTime)>= 100) {
					lastPublishTime = currentPublishTime;
					
					if (progress != null)
						progress.onProgress(count);
				}
			}
		} catch (Exception e) {
			// On a read or write failure, the partly written file stays in place.
			return false;
		} finally {
			try {
				if (is != null)
					is.close();
			} catch (Exception e) {}
			try {
				fos.close();
			} catch (Exception e) {}
		}
		return true;
	}

	public interface CopyUriProgress {
		public void setLength(long length);

		public void onProgress(long position);
	}
	
	public static boolean isDoc(String filePath){
		// endsWith is case-sensitive, so "scan.PDF" and "photo.JPG" match neither this check nor
		// isPic.
		return !StrUtil.isEmptyOrAllWhiteSpace(filePath) &&
				(filePath.endsWith(".txt") || filePath.endsWith(".doc") ||
				filePath.endsWith(".pdf"));
	}
	
	public static boolean isPic(String filePath){
		return !StrUtil.isEmptyOrAllWhiteSpace(filePath) &&
				(filePath.endsWith(".png") || filePath.endsWith(".jpg") ||
				filePath.endsWith(".jpeg"));
	}
}
