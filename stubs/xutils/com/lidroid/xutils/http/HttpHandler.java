// Stand-in for xUtils 2's HttpHandler, written for this project: the handle send returns; cancel() drops the reply.
package com.lidroid.xutils.http;

public class HttpHandler<T> {

    private volatile boolean cancelled;

    public void cancel() {
        cancelled = true;
    }

    public boolean isCancelled() {
        return cancelled;
    }
}
