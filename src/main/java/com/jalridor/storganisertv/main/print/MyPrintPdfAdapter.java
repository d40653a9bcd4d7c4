/*
 * Hands an existing PDF file to the Android print framework. onLayout describes it as one document
 * named after the file, and onWrite copies its bytes unchanged into the destination descriptor the
 * framework supplies.
 */
package com.jalridor.storganisertv.main.print;

import android.os.Bundle;
import android.os.CancellationSignal;
import android.os.ParcelFileDescriptor;
import android.print.PageRange;
import android.print.PrintAttributes;
import android.print.PrintDocumentAdapter;
import android.print.PrintDocumentInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 把已生成的pdf文件交给系统打印服务
 */
public class MyPrintPdfAdapter extends PrintDocumentAdapter {

	private String pdfPath;

	public MyPrintPdfAdapter(String pdfPath) {
		this.pdfPath = pdfPath;
	}

	@Override
	public void onLayout(PrintAttributes oldAttributes, PrintAttributes newAttributes,
			CancellationSignal cancellationSignal, LayoutResultCallback callback, Bundle extras) {
		// A layout request that is already cancelled is reported and no document info is built.
		if (cancellationSignal.isCanceled()) {
			callback.onLayoutCancelled();
			return;
		}
		// No page count is set, so the framework treats it as unknown.
		PrintDocumentInfo info = new PrintDocumentInfo.Builder(new File(pdfPath).getName())
				.setContentType(PrintDocumentInfo.CONTENT_TYPE_DOCUMENT).build();
		// True tells the framework the content changed, so it asks for a write.
		callback.onLayoutFinished(info, true);
	}

	@Override
	public void onWrite(PageRange[] pages, ParcelFileDescriptor destination,
			CancellationSignal cancellationSignal, WriteResultCallback callback) {
		// try-with-resources closes both streams on every path, cancellation and failure included.
		try (InputStream in = new FileInputStream(pdfPath);
				OutputStream out = new FileOutputStream(destination.getFileDescriptor())) {
			byte[] buf = new byte[8192];
			int n;
			// read returns -1 at the end of the file, which ends the loop.
			while ((n = in.read(buf)) > 0) {
				// Cancellation is checked once per 8192-byte chunk, so it is noticed within one
				// chunk of the request.
				if (cancellationSignal.isCanceled()) {
					callback.onWriteCancelled();
					return;
				}
				out.write(buf, 0, n);
			}
			// The requested pages are not used; the whole file is always written and reported as
			// all pages.
			callback.onWriteFinished(new PageRange[]{PageRange.ALL_PAGES});
		} catch (Exception e) {
			// Any failure, a missing file at pdfPath among them, is reported with the exception's
			// text.
			callback.onWriteFailed(e.toString());
		}
	}
}
