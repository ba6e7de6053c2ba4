// Stand-in for a loaded Pangle rewarded video: keeps its AdSlot in a field and, when shown, plays
// straight through to the reward and close.
package com.bytedance.sdk.openadsdk;

import android.app.Activity;

public class TTRewardVideoAd {
    private final AdSlot adSlot;
    private RewardAdInteractionListener interactionListener;

    TTRewardVideoAd(AdSlot adSlot) {
        this.adSlot = adSlot;
    }

    public interface RewardAdInteractionListener {
        void onAdShow();

        void onAdClose();

        void onVideoComplete();

        void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName);
    }

    public void setRewardAdInteractionListener(RewardAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setDownloadListener(TTAppDownloadListener listener) {
    }

    public void showRewardVideoAd(Activity activity) {
        interactionListener.onAdShow();
        interactionListener.onVideoComplete();
        interactionListener.onRewardVerify(true, adSlot.rewardAmount, adSlot.rewardName);
        interactionListener.onAdClose();
    }
}
