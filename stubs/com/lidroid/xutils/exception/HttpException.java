// Stand-in for xUtils 2.x com.lidroid.xutils.exception.HttpException (not on Maven Central): the error handed
// to a request's failure callback.
package com.lidroid.xutils.exception;

public class HttpException extends Exception {

	public HttpException(String message, Throwable cause) {
		super(message, cause);
	}
}
