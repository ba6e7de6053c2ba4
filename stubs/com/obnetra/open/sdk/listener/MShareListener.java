// Stand-in for the Mostone open SDK: share result listener.
package com.obnetra.open.sdk.listener;

import com.obnetra.open.sdk.model.BeanMResp;

public interface MShareListener {
    void onResult(BeanMResp resp);
}
