// Stand-in for xUtils 2's HttpMultipartMode, written for this project: the modes map by name onto httpmime's.
package com.lidroid.xutils.http.client.multipart;

public enum HttpMultipartMode {
    STRICT, BROWSER_COMPATIBLE
}
