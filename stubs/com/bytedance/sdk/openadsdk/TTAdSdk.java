// Stand-in for the ad SDK's entry point: not the real SDK; hands out one manager, contacts nothing.
package com.bytedance.sdk.openadsdk;

public final class TTAdSdk {
    private static TTAdManager manager;

    public static synchronized TTAdManager init(String appId) {
        if (manager == null) {
            manager = new TTAdManager();
        }
        return manager;
    }
}
