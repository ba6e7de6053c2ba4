// Stand-in for the GDT (Tencent ads) SDK's global settings: accepts the channel.
package com.qq.e.comm.managers.setting;

public class GlobalSetting {
    public static void setChannel(int value) {
    }
}
