/*
 * Wraps a byte array as an Apache HttpClient entity whose body is written through a counting
 * stream, so a listener hears upload progress. writeTo wraps the target stream in
 * ProgressOutputStream, copies the entity's percent setting onto it, lets the parent class write
 * the bytes, then signals the end. ProgressOutputStream is public and static so other entities can
 * reuse it.
 */
package com.syrotix.custom.httpentities;

import com.syrotix.custom.ProgressListener;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.ByteArrayEntity;

public class ProgressByteArrayEntity extends ByteArrayEntity {

	private boolean progressByPercent = true;
	private ProgressListener listener;

	public ProgressByteArrayEntity(byte[] b, ProgressListener listener) {
		super(b);
		this.listener = listener;
	}

	public ProgressListener getListener() {
		return listener;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		long len = getContentLength();
		ProgressOutputStream out = new ProgressOutputStream(len, outstream, listener);
		out.setProgressByPercent(progressByPercent);
		// FilterOutputStream hands bulk writes down to write(int) one byte at a time, so every
		// byte of the body passes through the counting code below.
		super.writeTo(out);

		if (listener != null) {
			listener.onProgressEnd();
		}
	}

	public boolean isProgressByPercent() {
		return progressByPercent;
	}

	public void setProgressByPercent(boolean progressByPercent) {
		this.progressByPercent = progressByPercent;
	}

	public static class ProgressOutputStream extends FilterOutputStream {

		private boolean progressByPercent = true;
		private final ProgressListener listener;
		private long transferred;
		private long length;

		public ProgressOutputStream(long len, OutputStream out, ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
			this.length = len;
		}

		@Override
		public void write(int b) throws IOException {
			super.write(b);
			// Reported values are fractions from 0 to 1, not percents. In percent mode a call
			// fires only when the whole-number percent rises or the last byte lands: with length
			// 250, the third byte moves 0.8 to 1.2 percent and reports 0.012.
			float percentBefore = transferred * 100.0f / length;
			transferred++;
			float percentAfter = transferred * 100.0f / length;
			if (listener != null) {
				if (progressByPercent) {
					boolean percentChange = (int) percentAfter - (int) percentBefore >= 1;
					if (percentChange || (transferred == length)) {
						listener.onProgress((transferred * 1.0f / length));
					}
				} else {
					listener.onProgress((transferred * 1.0f / length));
				}
			}
		}

		public boolean isProgressByPercent() {
			return progressByPercent;
		}

		public void setProgressByPercent(boolean progressByPercent) {
			this.progressByPercent = progressByPercent;
		}

	}

}
