// Stand-in for the Pangle ad SDK's init settings: the builder takes what the app sets.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {

    /**
     * Every setter drops its value here, unlike the real Pangle builder, which keeps them for
     * TTAdSdk.init.
     */
    public static class Builder {

        public Builder appId(String v) { return this; }

        public Builder useTextureView(boolean v) { return this; }

        public Builder appName(String v) { return this; }

        public Builder titleBarTheme(int v) { return this; }

        public Builder allowShowNotify(boolean v) { return this; }

        public Builder allowShowPageWhenScreenLock(boolean v) { return this; }

        public Builder debug(boolean v) { return this; }

        public Builder directDownloadNetworkType(int... v) { return this; }

        public Builder supportMultiProcess(boolean v) { return this; }

        public Builder customController(TTCustomController v) { return this; }

        public TTAdConfig build() {
            return new TTAdConfig();
        }
    }
}
