// Stand-in for the Mostone open SDK: an app's platform config; fields are the JSON keys (JsonUtil.parse).
package com.obnetra.open.sdk.model;

public class BeanMDInfo {
    public static class AndroidBean {
        private String packetName;
        private String downloadUrl;
        private String scheme;

        public String getPacketName() {
            return packetName;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getScheme() {
            return scheme;
        }
    }

    public static class IosBean {
        private String bundleId;
        private String downloadUrl;
        private String scheme;

        public String getBundleId() {
            return bundleId;
        }

        public String getDownloadUrl() {
            return downloadUrl;
        }

        public String getScheme() {
            return scheme;
        }
    }
}
