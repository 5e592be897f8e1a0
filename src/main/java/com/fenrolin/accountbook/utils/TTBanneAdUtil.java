/*
 * Loads one express banner through the TTAdNative it is given and shows it in bannerLay;
 * bannerRLay is the container that is shown on success and hidden on error.
 */
package com.fenrolin.accountbook.utils;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;

/**
 * 加载模板横幅广告到 bannerLay，失败时隐藏 bannerRLay
 */
public class TTBanneAdUtil {

    private FrameLayout mBannerLay;
    private RelativeLayout mBannerRLay;
    private TTAdNative mTTAdNative;

    public TTBanneAdUtil(Activity activity, FrameLayout bannerLay, RelativeLayout bannerRLay, TTAdNative ttAdNative) {
        mBannerLay = bannerLay;
        mBannerRLay = bannerRLay;
        mTTAdNative = ttAdNative;
    }

    public void loadExpressAd(String codeId) {
        AdSlot adSlot = new AdSlot.Builder().setCodeId(codeId).build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                // Any load error hides the whole container, so no empty banner space is left.
                mBannerRLay.setVisibility(View.GONE);
            }

            @Override
            public void onNativeExpressAdLoad(TTNativeExpressAd ad) {
                // Rendering is requested before the view is attached, and older banner views are
                // removed first so that repeated loads do not stack.
                ad.render();
                mBannerLay.removeAllViews();
                mBannerLay.addView(ad.getExpressAdView());
                mBannerRLay.setVisibility(View.VISIBLE);
            }
        });
    }
}
