// Stand-in for the Mostone open SDK: a GET request to the open platform and how its body is read.
package com.obnetra.open.sdk.net.http;

public abstract class HttpRequest<T> {
    final String path;
    final String query;
    final HttpCallback<T> callback;

    protected HttpRequest(String path, String query, HttpCallback<T> callback) {
        this.path = path;
        this.query = query;
        this.callback = callback;
    }

    protected abstract T parse(String body) throws Exception;
}
