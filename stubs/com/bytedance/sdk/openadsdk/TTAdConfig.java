// Stand-in for the Pangle ad SDK's init settings: keeps what the builder was given.
package com.bytedance.sdk.openadsdk;

public class TTAdConfig {
    private String appId;
    private String appName;
    private boolean useTextureView;
    private int titleBarTheme;
    private boolean allowShowNotify;
    private boolean allowShowPageWhenScreenLock;
    private boolean debug;
    private int[] directDownloadNetworkType;
    private boolean supportMultiProcess;
    private TTCustomController customController;

    public static class Builder {
        private final TTAdConfig config = new TTAdConfig();

        public Builder appId(String v) { config.appId = v; return this; }

        public Builder useTextureView(boolean v) { config.useTextureView = v; return this; }

        public Builder appName(String v) { config.appName = v; return this; }

        public Builder titleBarTheme(int v) { config.titleBarTheme = v; return this; }

        public Builder allowShowNotify(boolean v) { config.allowShowNotify = v; return this; }

        public Builder allowShowPageWhenScreenLock(boolean v) { config.allowShowPageWhenScreenLock = v; return this; }

        public Builder debug(boolean v) { config.debug = v; return this; }

        public Builder directDownloadNetworkType(int... v) { config.directDownloadNetworkType = v; return this; }

        public Builder supportMultiProcess(boolean v) { config.supportMultiProcess = v; return this; }

        public Builder customController(TTCustomController v) { config.customController = v; return this; }

        public TTAdConfig build() {
            return config;
        }
    }
}
