// Stand-in for xUtils 2's HttpHandler, written for this project: the handle send returns (callers only keep it).
package com.lidroid.xutils.http;

public class HttpHandler<T> {
}
