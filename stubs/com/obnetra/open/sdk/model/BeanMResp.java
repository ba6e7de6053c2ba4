// Stand-in for the Mostone open SDK: share answer.
package com.obnetra.open.sdk.model;

public class BeanMResp {
    public int resCode;
}
