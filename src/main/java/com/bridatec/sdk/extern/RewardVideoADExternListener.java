/*
 * Callbacks that RewardVideoADExtern forwards from the wrapped rewarded-video ad.
 */
package com.bridatec.sdk.extern;

public interface RewardVideoADExternListener {
    void onAdClose();

    void onAdShow();

    void onRewardVerify(RewardVideoADExtern rewardVideoADExtern);

    void onVideoLoadError();

    void onVideoShowError();
}
