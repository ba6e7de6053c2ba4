// Stand-in for the Mostone open SDK: the platform's /ts request; the body is kept as it came.
package com.obnetra.open.sdk.api;

import com.obnetra.open.sdk.net.http.HttpCallback;
import com.obnetra.open.sdk.net.http.HttpRequest;

public class TimestampRequest extends HttpRequest<TimestampResult> {
    public TimestampRequest(String path, String query, HttpCallback<TimestampResult> callback) {
        super(path, query, callback);
    }

    @Override
    protected TimestampResult parse(String body) {
        TimestampResult result = new TimestampResult();
        result.body = body;
        return result;
    }
}
