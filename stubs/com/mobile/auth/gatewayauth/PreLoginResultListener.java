// Stand-in for the one-click phone auth SDK's pre-login (page pre-fetch) listener.
package com.mobile.auth.gatewayauth;

public interface PreLoginResultListener {
    void onTokenSuccess(String vendor);

    void onTokenFailed(String vendor, String ret);
}
