// Stand-in for the Mostone open SDK: base of the requests.
package com.obnetra.open.sdk.model;

public class BaseMReq {
}
