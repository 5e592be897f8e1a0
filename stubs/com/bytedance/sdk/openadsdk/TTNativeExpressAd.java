// Stand-in for the ad SDK's express (banner) ad: not the real SDK; its view is blank.
package com.bytedance.sdk.openadsdk;

import android.view.View;

public class TTNativeExpressAd {
    private final View view;

    TTNativeExpressAd(View view) {
        this.view = view;
    }

    public void render() {
    }

    public View getExpressAdView() {
        return view;
    }
}
