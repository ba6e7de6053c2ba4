// Stand-in for the Pangle ad SDK's ad request: keeps the reward, and the user id and media extra
// (the app swaps its markers in these String fields by reflection).
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String rewardName;
    int rewardAmount;
    private String userID;
    private String mediaExtra;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String v) { return this; }

        public Builder setSupportDeepLink(boolean v) { return this; }

        public Builder setImageAcceptedSize(int width, int height) { return this; }

        public Builder setRewardName(String v) { slot.rewardName = v; return this; }

        public Builder setRewardAmount(int v) { slot.rewardAmount = v; return this; }

        public Builder setUserID(String v) { slot.userID = v; return this; }

        public Builder setMediaExtra(String v) { slot.mediaExtra = v; return this; }

        public Builder setOrientation(int v) { return this; }

        public AdSlot build() {
            return slot;
        }
    }
}
