/*
 * Loads and shows rewarded video ads from two platforms, keyed ad_toutiao and ad_tencent, for the
 * JS layer. initAd sets up both SDKs and the toutiao loader; loadRewardedAd preloads one ad per
 * platform, and startRewardedVideoAd shows a ready one on the UI thread, tagged with the caller's
 * transaction. Show, dismiss and failure reach JS as custom events, a verified reward as
 * responseToJS("ad", "transaction", 0, transaction), and each close or show error starts the next
 * load. For toutiao the transaction travels inside the loaded ad's AdSlot by reflection; for
 * tencent it is stored on the wrapper object.
 */
package com.bridatec.sdk;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.bytedance.sdk.openadsdk.TTAppDownloadListener;
import com.bytedance.sdk.openadsdk.TTCustomController;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.obdedex.catfocus.Global;
import com.bridatec.sdk.extern.RewardVideoADExtern;
import com.bridatec.sdk.extern.RewardVideoADExternListener;
import com.qq.e.comm.managers.GDTADManager;
import com.qq.e.comm.managers.setting.GlobalSetting;

import java.lang.reflect.Field;
import java.util.HashMap;

import org.cocos2dx.javascript.AppActivity;
import org.cocos2dx.javascript.ThisApplication;

public class AdsManager {

    /**
     * Platform keys that JS passes to startRewardedVideoAd; any other value makes isReady false,
     * so the caller gets ON_REWARDED_AD_FAIL.
     */
    private static final String AD_PLATFORM_TOUTIAO = "ad_toutiao";

    private static final String AD_PLATFORM_TENCENT = "ad_tencent";

    private TTAdNative mTTAdNative;

    private RewardVideoADExtern mRewardVideoAdExtern;

    /**
     * Pending toutiao transactions: added just before a show, removed when its reward is reported
     * or when preparing the show throws. Only the keys matter; every stored value is true.
     */
    private HashMap<String, Boolean> transactionObject = new HashMap<>();

    private static AdsManager adsManager;

    /**
     * This flag and ttadIsLoadFail are set by their platform's load-error callback and cleared
     * when a new load starts; isReady retries a load only when the flag is set, so a load still in
     * progress isn't started twice.
     */
    private boolean gdtAdIsLoadFail;

    private boolean ttadIsLoadFail;

    /**
     * Markers put into the AdSlot's user ID and media extra at load time; startRewardedVideoAd
     * finds them by value and overwrites them with the real user id and transaction.
     */
    private static final String AD_TOUTIAO_MARK_USERID = "TEMP_USER_ID";

    private static final String AD_TOUTIAO_MARK_USERDATA = "TEMP_USER_DATA";

    /**
     * The loaded toutiao ad waiting to be shown; null before the first load completes and after
     * each show, which keeps isReady false until the next load finishes.
     */
    private TTRewardVideoAd mttRewardVideoAd;

    public static AdsManager getInstance() {
        if (adsManager == null) {
            adsManager = new AdsManager();
        }
        return adsManager;
    }

    /**
     * Must run before loadRewardedAd, whose toutiao branch uses mTTAdNative. The custom
     * controller's overrides only defer to the defaults. The loader is created only once, so a
     * second call reinitializes both SDKs but keeps it.
     */
    public static void initAd() {
        TTAdSdk.init(ThisApplication.getAppContext(), new TTAdConfig.Builder().appId("YOUR_PANGLE_APP_ID").useTextureView(true).appName(Global.APP_NAME).titleBarTheme(-1).allowShowNotify(true).allowShowPageWhenScreenLock(true).debug(false).directDownloadNetworkType(4, 5, 3).supportMultiProcess(false).customController(new TTCustomController() {
            public boolean isCanUseLocation() {
                return super.isCanUseLocation();
            }

            public boolean isCanUsePhoneState() {
                return super.isCanUsePhoneState();
            }

            public boolean isCanUseWifiState() {
                return super.isCanUseWifiState();
            }

            public boolean isCanUseWriteExternal() {
                return super.isCanUseWriteExternal();
            }
        }).build());
        GlobalSetting.setChannel(3);
        GDTADManager.getInstance().initWith(ThisApplication.getAppContext(), "YOUR_GDT_APP_ID");
        if (getInstance().mTTAdNative == null) {
            getInstance().mTTAdNative = TTAdSdk.getAdManager().createAdNative(ThisApplication.getAppContext());
        }
    }

    public static void reinitAd() {
        initAd();
    }

    /**
     * The toutiao request starts on the calling thread; the tencent one is posted to the UI
     * thread.
     */
    public static void loadRewardedAd() {
        getInstance().loadRewardedAd(AD_PLATFORM_TOUTIAO);
        getInstance().loadRewardedAd(AD_PLATFORM_TENCENT);
    }

    /**
     * Runs on the UI thread. A platform without a ready ad, including an unknown key, gets
     * ON_REWARDED_AD_FAIL right away; isReady may also start a reload, which can only help a later
     * call.
     */
    public static void startRewardedVideoAd(String userId, String transaction, String platform) {
        AppActivity.getAppActivity().runOnUiThread(new Runnable() {
            public void run() {
                AdsManager instance = AdsManager.getInstance();
                if (!instance.isReady(platform)) {
                    Global.dispatchCustomEvent("ON_REWARDED_AD_FAIL");
                } else {
                    switch (platform) {
                        case AD_PLATFORM_TOUTIAO: {
                            // Recorded before the show so onRewardVerify can match the transaction
                            // it reads back from the AdSlot.
                            instance.transactionObject.put(transaction, true);
                            // Replace the placeholder user id and media extra in the ad's AdSlot
                            try {
                                // Finds the first declared field of type AdSlot and overwrites its
                                // String fields that hold a marker. Matching uses simple type
                                // names. If nothing matches, the ad still shows with the markers
                                // left in place; if reflection throws, the show fails and the ad
                                // is kept.
                                for (Field field : instance.mttRewardVideoAd.getClass().getDeclaredFields()) {
                                    if (field.getType().getSimpleName().equals("AdSlot")) {
                                        field.setAccessible(true);
                                        Object obj = field.get(instance.mttRewardVideoAd);
                                        for (Field slotField : obj.getClass().getDeclaredFields()) {
                                            if (slotField.getType().getSimpleName().equals("String")) {
                                                slotField.setAccessible(true);
                                                // String.valueOf turns a null field into "null", so
                                                // the equals checks don't throw on unset fields.
                                                String value = String.valueOf(slotField.get(obj));
                                                if (value.equals(AD_TOUTIAO_MARK_USERID)) {
                                                    slotField.set(obj, userId);
                                                } else if (value.equals(AD_TOUTIAO_MARK_USERDATA)) {
                                                    slotField.set(obj, transaction);
                                                }
                                            }
                                        }
                                        break;
                                    }
                                }
                            } catch (Exception exception) {
                                System.out.println(exception.toString());
                                instance.transactionObject.remove(transaction);
                                Global.dispatchCustomEvent("ON_REWARDED_AD_FAIL");
                                break;
                            }
                            instance.mttRewardVideoAd.showRewardVideoAd(AppActivity.getAppActivity());
                            // Dropped after showing so it can't be shown twice; the next ad comes
                            // from the reload in onAdClose or onVideoError.
                            instance.mttRewardVideoAd = null;
                            break;
                        }
                        case AD_PLATFORM_TENCENT: {
                            // Tencent ads carry the transaction on the wrapper itself, read back
                            // in its onRewardVerify, so nothing goes into transactionObject.
                            instance.mRewardVideoAdExtern.setTransaction(transaction);
                            instance.mRewardVideoAdExtern.show();
                            break;
                        }
                        default: {
                            Global.dispatchCustomEvent("ON_REWARDED_AD_FAIL");
                            break;
                        }
                    }
                }
            }
        });
    }

    /**
     * Starts one load for the platform; an unknown key does nothing. Each tencent load builds a
     * new wrapper that replaces the previous one, so isReady checks whichever was built last.
     */
    private void loadRewardedAd(String platform) {
        switch (platform) {
            case AD_PLATFORM_TOUTIAO: {
                // The AdSlot carries the marker strings, not real ids; they are replaced only when
                // the ad is shown.
                AdSlot adSlot = new AdSlot.Builder().setCodeId("945166728").setSupportDeepLink(true).setImageAcceptedSize(1080, 1920).setRewardName("钻石").setRewardAmount(1).setUserID(AD_TOUTIAO_MARK_USERID).setMediaExtra(AD_TOUTIAO_MARK_USERDATA).setOrientation(2).build();
                ttadIsLoadFail = false;
                this.mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
                    @Override
                    public void onError(int code, String message) {
                        ttadIsLoadFail = true;
                    }

                    @Override
                    public void onRewardVideoAdLoad(TTRewardVideoAd ttRewardVideoAd) {
                        // Stores the ad for isReady and attaches the listeners; the listeners keep
                        // ttRewardVideoAd captured after mttRewardVideoAd is cleared on show.
                        mttRewardVideoAd = ttRewardVideoAd;
                        mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                            public void onAdShow() {
                                Global.dispatchCustomEvent("ON_REWARDED_AD_SHOW");
                            }

                            public void onAdVideoBarClick() {
                            }

                            public void onAdClose() {
                                // Reloads before dispatching, so a later show can find an ad once
                                // this load completes.
                                loadRewardedAd(AD_PLATFORM_TOUTIAO);
                                Global.dispatchCustomEvent("ON_REWARDED_AD_DISMISS");
                            }

                            public void onVideoComplete() {
                            }

                            public void onVideoError() {
                                loadRewardedAd(AD_PLATFORM_TOUTIAO);
                                Global.dispatchCustomEvent("ON_REWARDED_AD_FAIL");
                            }

                            public void onRewardVerify(boolean rewardVerify, int rewardAmount, String rewardName) {
                                // An unverified reward sends nothing to JS.
                                if (!rewardVerify) {
                                    return;
                                }
                                // Find the pending transaction stored in the ad's AdSlot
                                try {
                                    // Reads the AdSlot strings back through the captured ad, since
                                    // mttRewardVideoAd is already null by now. The first string
                                    // that is a pending transaction key is reported and removed,
                                    // so each transaction gets at most one response; if none
                                    // matches, JS gets no transaction reply. Example: shown with
                                    // transaction "t1", the media extra now reads "t1", which
                                    // matches the key added in startRewardedVideoAd.
                                    for (Field field : ttRewardVideoAd.getClass().getDeclaredFields()) {
                                        if (field.getType().getSimpleName().equals("AdSlot")) {
                                            field.setAccessible(true);
                                            Object obj = field.get(ttRewardVideoAd);
                                            for (Field slotField : obj.getClass().getDeclaredFields()) {
                                                if (slotField.getType().getSimpleName().equals("String")) {
                                                    slotField.setAccessible(true);
                                                    String value = String.valueOf(slotField.get(obj));
                                                    if (adsManager.transactionObject.containsKey(value)) {
                                                        Global.responseToJS("ad", "transaction", 0, value);
                                                        adsManager.transactionObject.remove(value);
                                                        return;
                                                    }
                                                }
                                            }
                                            return;
                                        }
                                    }
                                } catch (Exception exception) {
                                    System.out.println(exception.toString());
                                }
                            }

                            public void onSkippedVideo() {
                            }
                        });
                        mttRewardVideoAd.setDownloadListener(new TTAppDownloadListener() {
                            public void onIdle() {
                            }

                            public void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            public void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            public void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName) {
                            }

                            public void onInstalled(String fileName, String appName) {
                            }

                            public void onDownloadFinished(long totalBytes, String fileName, String appName) {
                            }
                        });
                    }

                    @Override
                    public void onRewardVideoCached() {
                    }
                });
                break;
            }
            case AD_PLATFORM_TENCENT: {
                AppActivity.getAppActivity().runOnUiThread(new Runnable() {
                    public void run() {
                        // Cleared before the new load, so an earlier failure doesn't start another
                        // reload while this one runs.
                        gdtAdIsLoadFail = false;
                        mRewardVideoAdExtern = new RewardVideoADExtern(AppActivity.getAppActivity(), "4aabbddfwefwfaw", new RewardVideoADExternListener() {
                            @Override
                            public void onAdShow() {
                                Global.dispatchCustomEvent("ON_REWARDED_AD_SHOW");
                            }

                            @Override
                            public void onAdClose() {
                                loadRewardedAd(AD_PLATFORM_TENCENT);
                                Global.dispatchCustomEvent("ON_REWARDED_AD_DISMISS");
                            }

                            @Override
                            public void onVideoLoadError() {
                                // Only load errors set the flag; a show error reloads at once
                                // instead.
                                adsManager.gdtAdIsLoadFail = true;
                            }

                            @Override
                            public void onVideoShowError() {
                                loadRewardedAd(AD_PLATFORM_TENCENT);
                                Global.dispatchCustomEvent("ON_REWARDED_AD_FAIL");
                            }

                            @Override
                            public void onRewardVerify(RewardVideoADExtern rewardVideoAdExtern) {
                                // The transaction is the one set on this wrapper by
                                // startRewardedVideoAd.
                                Global.responseToJS("ad", "transaction", 0, rewardVideoAdExtern.getTransaction());
                            }
                        });
                        mRewardVideoAdExtern.load();
                    }
                });
                break;
            }
            default: {
                break;
            }
        }
    }

    /**
     * Ready means toutiao holds a loaded ad, or tencent's current wrapper exists and reports a
     * valid ad. After a failed load it starts a reload but still returns false: a toutiao load
     * errors, ttadIsLoadFail is true, so the next show attempt fails and starts a new load, and a
     * later attempt can succeed.
     */
    private boolean isReady(String platform) {
        switch (platform) {
            case AD_PLATFORM_TOUTIAO: {
                if (mttRewardVideoAd != null) {
                    return true;
                }
                if (ttadIsLoadFail) {
                    loadRewardedAd(AD_PLATFORM_TOUTIAO);
                }
                break;
            }
            case AD_PLATFORM_TENCENT: {
                // The wrapper is null until the first tencent load's posted work has run; in that
                // case nothing is reloaded here.
                if (mRewardVideoAdExtern != null) {
                    if (mRewardVideoAdExtern.isAdValid()) {
                        return true;
                    }
                    if (gdtAdIsLoadFail) {
                        loadRewardedAd(AD_PLATFORM_TENCENT);
                    }
                }
                break;
            }
            default: {
                break;
            }
        }
        return false;
    }
}
