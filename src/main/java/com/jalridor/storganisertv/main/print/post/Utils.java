/*
 * Reads an input stream to its end through a 1024-byte buffer and returns every byte read as one
 * array; the caller must close the stream.
 */
package com.jalridor.storganisertv.main.print.post;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

class Utils {
	static byte[] consumeInputStream(InputStream input) throws IOException {
		ByteArrayOutputStream outBuffer = new ByteArrayOutputStream();
		byte[] buffer = new byte[1024];
		while (true) {
			int count = input.read(buffer);
			if (count == -1) {
				break;
			}
			 
			outBuffer.write(buffer, 0, count);
		}
		return outBuffer.toByteArray();
	}
}
