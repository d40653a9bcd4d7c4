/*
 * Exposes the full horizontal scroll range of the loaded page as its content width.
 */
package com.jalridor.storganisertv.main.print;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

/**
 * 打印预览用的WebView，可取得网页内容的完整宽度
 */
public class CustomWebView extends WebView {

	public CustomWebView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public int getContentWidth() {
		// computeHorizontalScrollRange is protected in View; this public method returns it, and it
		// can be wider than the view itself.
		return computeHorizontalScrollRange();
	}
}
