/*
 * Requests one reward video for a code id and orientation and plays it as soon as it loads. Load
 * error, load success and close are reported to the IRewardVideoAd passed in. Each ad that loads
 * replaces the TTRewardVideoAd given to the constructor.
 */
package com.fenrolin.accountbook.utils;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;

/**
 * 加载激励视频，加载完成后播放，关闭时回调 IRewardVideoAd.onAdClose()
 */
public class TTRewardVideoAdUtil {

    private Activity mActivity;
    private TTAdNative mTTAdNative;
    private TTRewardVideoAd mttRewardVideoAd;
    private IRewardVideoAd mRewardVideoAd;

    public TTRewardVideoAdUtil(Activity activity, TTAdNative ttAdNative, TTRewardVideoAd ttRewardVideoAd, IRewardVideoAd rewardVideoAd) {
        mActivity = activity;
        mTTAdNative = ttAdNative;
        mttRewardVideoAd = ttRewardVideoAd;
        mRewardVideoAd = rewardVideoAd;
    }

    public void loadAd(String codeId, int orientation) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).setOrientation(orientation).build();
        mTTAdNative.loadRewardVideoAd(adSlot, new TTAdNative.RewardVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // On a load error nothing is shown, and only onError reaches the caller.
                mRewardVideoAd.onError();
            }

            @Override
            public void onRewardVideoAdLoad(TTRewardVideoAd ad) {
                mttRewardVideoAd = ad;
                mttRewardVideoAd.setRewardAdInteractionListener(new TTRewardVideoAd.RewardAdInteractionListener() {
                    @Override
                    public void onAdClose() {
                        mRewardVideoAd.onAdClose();
                    }
                });
                // The caller hears of the load before playback starts; showRewardVideoAd then
                // plays the video over mActivity.
                mRewardVideoAd.onRewardVideoCached();
                mttRewardVideoAd.showRewardVideoAd(mActivity);
            }
        });
    }
}
