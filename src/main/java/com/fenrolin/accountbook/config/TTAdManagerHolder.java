/*
 * get() passes APP_ID to TTAdSdk.init on every call and returns the TTAdManager that init gives
 * back.
 */
package com.fenrolin.accountbook.config;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;

/**
 * 穿山甲广告SDK：首次使用时初始化一次
 */
public class TTAdManagerHolder {

    private static final String APP_ID = "YOUR_APP_ID";

    public static TTAdManager get() {
        return TTAdSdk.init(APP_ID);
    }
}
