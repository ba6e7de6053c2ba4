// Stand-in for a GDT (Tencent ads) rewarded video: loads (posted to the main thread) unless there is
// no active network, stays valid for 30 minutes, and when shown plays straight through to the reward.
package com.qq.e.ads.rewardvideo;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import com.qq.e.comm.util.AdError;

public class RewardVideoAD {
    private static final long VALID_MS = 30 * 60 * 1000;
    private final Context context;
    private final RewardVideoADListener listener;
    private boolean loaded;
    private boolean shown;
    private long expireTimestamp;

    /**
     * posId is ignored here; GDT uses it to request the ad for that slot.
     */
    public RewardVideoAD(Context context, String posId, RewardVideoADListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public void loadAD() {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            public void run() {
                NetworkInfo network = ((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
                if (network == null || !network.isConnected()) {
                    listener.onError(new AdError(5002));
                    return;
                }
                loaded = true;
                shown = false;
                expireTimestamp = SystemClock.elapsedRealtime() + VALID_MS;
                listener.onADLoad();
                listener.onVideoCached();
            }
        });
    }

    /**
     * Unlike GDT, which plays the video on its own page, this stub fires show, reward and close
     * callbacks at once, before returning.
     */
    public void showAD() {
        if (!loaded || shown) {
            listener.onError(new AdError(5012));
            return;
        }
        shown = true;
        listener.onADShow();
        listener.onADExpose();
        listener.onVideoComplete();
        listener.onReward();
        listener.onADClose();
    }

    public boolean hasShown() {
        return shown;
    }

    public long getExpireTimestamp() {
        return expireTimestamp;
    }
}
