// Stand-in for the Pangle ad SDK's ad request: its String fields hold what the builder was given
// (the app swaps its markers in them by reflection).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    private String codeId;
    private boolean supportDeepLink;
    private int imgAcceptedWidth;
    private int imgAcceptedHeight;
    String rewardName;
    int rewardAmount;
    private String userID;
    private String mediaExtra;
    private int orientation;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String v) { slot.codeId = v; return this; }

        public Builder setSupportDeepLink(boolean v) { slot.supportDeepLink = v; return this; }

        public Builder setImageAcceptedSize(int width, int height) {
            slot.imgAcceptedWidth = width;
            slot.imgAcceptedHeight = height;
            return this;
        }

        public Builder setRewardName(String v) { slot.rewardName = v; return this; }

        public Builder setRewardAmount(int v) { slot.rewardAmount = v; return this; }

        public Builder setUserID(String v) { slot.userID = v; return this; }

        public Builder setMediaExtra(String v) { slot.mediaExtra = v; return this; }

        public Builder setOrientation(int v) { slot.orientation = v; return this; }

        public AdSlot build() {
            return slot;
        }
    }
}
