// Stand-in for the GDT (Tencent ads) SDK's error: its code.
package com.qq.e.comm.util;

public class AdError {
    private final int errorCode;

    public AdError(int errorCode) {
        this.errorCode = errorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }
}
