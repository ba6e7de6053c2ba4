// Stand-in for the GDT (Tencent ads) SDK's global settings: keeps the channel.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    private static int channel;

    public static void setChannel(int value) {
        channel = value;
    }
}
