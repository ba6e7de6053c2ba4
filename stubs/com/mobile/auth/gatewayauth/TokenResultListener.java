// Stand-in for the one-click phone auth SDK's token listener: answers are JSON strings that TokenRet reads.
package com.mobile.auth.gatewayauth;

public interface TokenResultListener {
    void onTokenSuccess(String ret);

    void onTokenFailed(String ret);
}
