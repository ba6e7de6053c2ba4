/*
 * Wraps a rewarded-video ad and forwards its lifecycle callbacks to a RewardVideoADExternListener.
 * The constructor creates the ad with this object as its listener. Callers call load, check
 * isAdValid before show, and receive rewards through onRewardVerify. That callback carries this
 * wrapper, so the caller can read back its transaction string.
 */
package com.bridatec.sdk.extern;

import android.content.Context;
import android.os.SystemClock;

import com.qq.e.ads.rewardvideo.RewardVideoAD;
import com.qq.e.ads.rewardvideo.RewardVideoADListener;
import com.qq.e.comm.util.AdError;

public class RewardVideoADExtern implements RewardVideoADListener {
    /**
     * Set only by onADLoad, so isAdValid reports false until the ad has loaded.
     */
    private boolean adLoaded = false;
    private RewardVideoAD rewardVideoAD;
    private RewardVideoADExternListener rewardVideoADExternListener;
    private String transaction;

    public RewardVideoADExtern(Context activity, String posId, RewardVideoADExternListener listener) {
        this.rewardVideoAD = new RewardVideoAD(activity, posId, this);
        this.rewardVideoADExternListener = listener;
    }

    public void load() {
        this.rewardVideoAD.loadAD();
    }

    public void show() {
        this.rewardVideoAD.showAD();
    }

    public boolean isAdValid() {
        if (this.rewardVideoAD == null || !this.adLoaded) {
            return false;
        }
        // Example: with an expire timestamp of 50000 ms, this stays true while elapsedRealtime is
        // at most 48999. An expired or already shown ad also fires onVideoLoadError on the
        // listener as a side effect.
        if (!this.rewardVideoAD.hasShown()) {
            // The ad stays usable until one second before it expires.
            boolean valid = SystemClock.elapsedRealtime() < this.rewardVideoAD.getExpireTimestamp() - 1000;
            if (!valid) {
                this.rewardVideoADExternListener.onVideoLoadError();
            }
            return valid;
        }
        this.rewardVideoADExternListener.onVideoLoadError();
        return false;
    }

    public String getTransaction() {
        return this.transaction;
    }

    public void setTransaction(String transaction) {
        this.transaction = transaction;
    }

    @Override
    public void onADLoad() {
        this.adLoaded = true;
    }

    @Override
    public void onADShow() {
        this.rewardVideoADExternListener.onAdShow();
    }

    @Override
    public void onADClick() {
    }

    @Override
    public void onReward() {
        this.rewardVideoADExternListener.onRewardVerify(this);
    }

    @Override
    public void onADClose() {
        this.rewardVideoADExternListener.onAdClose();
    }

    @Override
    public void onVideoComplete() {
    }

    @Override
    public void onADExpose() {
    }

    @Override
    public void onVideoCached() {
    }

    @Override
    public void onError(AdError adError) {
        // Code 5012 is reported as a show error, and every other code as a load error.
        if (adError.getErrorCode() == 5012) {
            this.rewardVideoADExternListener.onVideoShowError();
        } else {
            this.rewardVideoADExternListener.onVideoLoadError();
        }
    }
}
