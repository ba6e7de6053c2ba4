// Stand-in for the one-click phone auth SDK's login page layout; the settings stay readable as public fields.
package com.mobile.auth.gatewayauth;

public class AuthUIConfig {
    public boolean statusBarHidden, switchAccHidden, privacyState, checkboxHidden, sloganHidden;
    public String logoImgPath, privacyBefore, privacyEnd, vendorPrivacyPrefix, vendorPrivacySuffix;
    public int protocolGravity, screenOrientation, logoOffsetY, numFieldOffsetY, logBtnOffsetY;

    public static class Builder {
        private final AuthUIConfig config = new AuthUIConfig();

        public Builder setStatusBarHidden(boolean v) { config.statusBarHidden = v; return this; }

        public Builder setLogoImgPath(String v) { config.logoImgPath = v; return this; }

        public Builder setSwitchAccHidden(boolean v) { config.switchAccHidden = v; return this; }

        public Builder setPrivacyState(boolean v) { config.privacyState = v; return this; }

        public Builder setCheckboxHidden(boolean v) { config.checkboxHidden = v; return this; }

        public Builder setProtocolGravity(int v) { config.protocolGravity = v; return this; }

        public Builder setPrivacyBefore(String v) { config.privacyBefore = v; return this; }

        public Builder setPrivacyEnd(String v) { config.privacyEnd = v; return this; }

        public Builder setVendorPrivacyPrefix(String v) { config.vendorPrivacyPrefix = v; return this; }

        public Builder setVendorPrivacySuffix(String v) { config.vendorPrivacySuffix = v; return this; }

        public Builder setScreenOrientation(int v) { config.screenOrientation = v; return this; }

        public Builder setLogoOffsetY(int v) { config.logoOffsetY = v; return this; }

        public Builder setSloganHidden(boolean v) { config.sloganHidden = v; return this; }

        public Builder setNumFieldOffsetY(int v) { config.numFieldOffsetY = v; return this; }

        public Builder setLogBtnOffsetY(int v) { config.logBtnOffsetY = v; return this; }

        public AuthUIConfig create() {
            return config;
        }
    }
}
