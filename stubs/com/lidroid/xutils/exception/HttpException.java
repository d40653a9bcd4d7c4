// Stand-in for xUtils 2's HttpException, written for this project: the failure handed to RequestCallBack.onFailure.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

    public HttpException(int statusCode, String reason) {
        // The status code only ends up in the message text, whereas xUtils' HttpException keeps it
        // for getExceptionCode and uses the reason alone as the message.
        super(statusCode + " " + reason);
    }

    public HttpException(Throwable cause) {
        super(cause);
    }
}
