/*
 * DownloadUtil calls these on its worker thread; onProgress receives a percentage, not a byte
 * count.
 */
package com.fenrolin.accountbook.utils.download;

public interface DownloadListener {
    void onStart();

    void onProgress(int currentLength);

    void onFinish(String path);

    void onFailure(String erroInfo);
}
