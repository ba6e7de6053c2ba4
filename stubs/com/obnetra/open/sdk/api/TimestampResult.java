// Stand-in for the Mostone open SDK: the /ts answer ({"ts":..,"cv":..}).
package com.obnetra.open.sdk.api;

public class TimestampResult {
    public String body;
}
