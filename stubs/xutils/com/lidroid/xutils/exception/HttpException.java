// Stand-in for xUtils 2's HttpException, written for this project: a failed request.
package com.lidroid.xutils.exception;

/**
 * No exception code here, unlike xUtils, whose HttpException carries one.
 */
public class HttpException extends Exception {

    public HttpException(String message) {
        super(message);
    }
}
