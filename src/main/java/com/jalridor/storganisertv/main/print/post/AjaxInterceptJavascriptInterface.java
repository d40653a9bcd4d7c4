/*
 * Declares an empty package-private class with no fields or methods.
 */
package com.jalridor.storganisertv.main.print.post;

class AjaxInterceptJavascriptInterface {
}
