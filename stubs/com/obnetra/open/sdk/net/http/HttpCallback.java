// Stand-in for the Mostone open SDK: HTTP result callback (called on the main thread).
package com.obnetra.open.sdk.net.http;

public interface HttpCallback<T> {
    void onFailure(int code, String errMsg);

    void onSuccess(T result);
}
