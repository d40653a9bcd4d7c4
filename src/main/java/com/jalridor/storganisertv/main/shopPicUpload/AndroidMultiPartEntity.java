/*
 * Reports progress while a multipart request body is written: writeTo wraps the destination stream
 * in a CountingOutputStream, and each write through it passes the bytes on, adds their count to a
 * running total and hands that total to the listener given to the constructor.
 */
package com.jalridor.storganisertv.main.shopPicUpload;

import com.lidroid.xutils.http.client.multipart.HttpMultipartMode;
import com.lidroid.xutils.http.client.multipart.MultipartEntity;

import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.nio.charset.Charset;

public class AndroidMultiPartEntity extends MultipartEntity {

	private final ProgressListener listener;

	public AndroidMultiPartEntity(final ProgressListener listener) {
		super();
		this.listener = listener;
	}

	public AndroidMultiPartEntity(final HttpMultipartMode mode, final ProgressListener listener) {
		super(mode);
		this.listener = listener;
	}

	public AndroidMultiPartEntity( HttpMultipartMode mode, String boundary, Charset charset, final ProgressListener listener) {
		super(mode, boundary, charset);
		this.listener = listener;
	}

	@Override
	public void writeTo(OutputStream outstream) throws IOException {
		// A new wrapper is made on every writeTo call, so the reported total restarts at zero each
		// time the body is written.
		super.writeTo(new CountingOutputStream(outstream, this.listener));
	}
	

	public static interface ProgressListener {
		void transferred(long num);
	}

	public static class CountingOutputStream extends FilterOutputStream {

		private final ProgressListener listener;
		private long transferred;

		public CountingOutputStream(final OutputStream out, final ProgressListener listener) {
			super(out);
			this.listener = listener;
			this.transferred = 0;
		}

		/**
		 * Overridden so bulk writes reach the wrapped stream in one call; FilterOutputStream's own
		 * version would split them into single-byte writes.
		 */
		public void write(byte[] b, int off, int len) throws IOException {
			out.write(b, off, len);
			this.transferred += len;
			// The listener gets the running total, not the chunk size: writes of 1024 then 500
			// bytes report 1024, then 1524.
			this.listener.transferred(this.transferred);
		}

		public void write(int b) throws IOException {
			out.write(b);
			this.transferred++;
			this.listener.transferred(this.transferred);
		}
	}

}
