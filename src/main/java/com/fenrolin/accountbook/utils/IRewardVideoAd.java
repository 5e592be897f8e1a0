/*
 * The caller of TTRewardVideoAdUtil implements this; the util calls onError on a load error,
 * onRewardVideoCached on a successful load and onAdClose when the video is closed.
 */
package com.fenrolin.accountbook.utils;

/**
 * 激励视频回调
 */
public interface IRewardVideoAd {

    void onError();

    void onRewardVideoCached();

    void onAdClose();
}
