/*
 * Declares a WebViewClient subclass that overrides nothing, so each callback keeps its default
 * behaviour.
 */
package com.jalridor.storganisertv.main.print.post;

import android.webkit.WebViewClient;

public class WriteHandlingWebViewClient extends WebViewClient {
}
