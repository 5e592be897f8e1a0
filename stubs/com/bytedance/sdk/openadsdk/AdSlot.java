// Stand-in for the ad SDK's ad request: not the real SDK; the stand-in serves the same blank ad for any slot.
package com.bytedance.sdk.openadsdk;

public class AdSlot {
    String codeId;
    int orientation;

    public static class Builder {
        private final AdSlot slot = new AdSlot();

        public Builder setCodeId(String codeId) {
            slot.codeId = codeId;
            return this;
        }

        public Builder setOrientation(int orientation) {
            slot.orientation = orientation;
            return this;
        }

        public AdSlot build() {
            return slot;
        }
    }
}
