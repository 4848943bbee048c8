/*
 * Streams a file as an HttpClient entity through the same counting stream that
 * ProgressByteArrayEntity uses, and reports fractional progress to the listener while the parent
 * class writes the file.
 */
package com.syrotix.custom.httpentities;

import com.syrotix.custom.ProgressListener;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;

import org.apache.http.entity.FileEntity;

public class ProgressFileEntity extends FileEntity {
	
	private boolean progressByPercent = true;
	private ProgressListener listener;
	
	public ProgressFileEntity(File file, String contentType) {
		super(file, contentType);
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		long len = getContentLength();
		// The listener and percent setting are read when writeTo runs, so setListener and
		// setProgressByPercent must be called before the entity is sent. No onProgressEnd call is
		// made here.
		ProgressByteArrayEntity.ProgressOutputStream out = new ProgressByteArrayEntity.ProgressOutputStream(len, outstream, listener);
		out.setProgressByPercent(progressByPercent);
		super.writeTo(out);
		
	}
	
	public boolean isProgressByPercent() {
		return progressByPercent;
	}

	public void setProgressByPercent(boolean progressByPercent) {
		this.progressByPercent = progressByPercent;
	}

	public ProgressListener getListener() {
		return listener;
	}

	public void setListener(ProgressListener listener) {
		this.listener = listener;
	}

}
