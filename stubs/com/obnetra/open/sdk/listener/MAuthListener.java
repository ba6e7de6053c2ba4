// Stand-in for the Mostone open SDK: login result listener.
package com.obnetra.open.sdk.listener;

import com.obnetra.open.sdk.model.BeanMAuth;

public interface MAuthListener {
    void onResult(BeanMAuth.Resp resp);
}
