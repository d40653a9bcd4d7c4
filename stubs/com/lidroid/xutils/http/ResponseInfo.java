// Stand-in for xUtils 2's ResponseInfo, written for this project: what a finished request reports to onSuccess.
package com.lidroid.xutils.http;

/**
 * This holds only contentLength, whereas xUtils' ResponseInfo also carries the result and the
 * status code.
 */
public class ResponseInfo<T> {
    /** Length of the response body as the server declared it, -1 when unknown. */
    public final long contentLength;

    public ResponseInfo(long contentLength) {
        this.contentLength = contentLength;
    }
}
