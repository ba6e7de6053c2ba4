// Stand-in for the Mostone open SDK: a share request; data is an MWebData or MImageData.
package com.obnetra.open.sdk;

import com.obnetra.open.sdk.model.BaseMReq;

public class ShareRequest extends BaseMReq {
    public Object data;
}
