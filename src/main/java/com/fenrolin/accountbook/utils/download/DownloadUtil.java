/*
 * Downloads one file on a new thread into BookFiles/AppUpdate.apk on external storage, replacing
 * any earlier copy. Callbacks run on that thread, so callers must post UI work to the main thread
 * themselves. The order is onStart before connecting, onProgress each time the percentage changes,
 * then onFinish with the path, or onFailure after the partial file is deleted.
 */
package com.fenrolin.accountbook.utils.download;

import android.os.Environment;

import com.fenrolin.accountbook.network.RetrofitManagers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;

public class DownloadUtil {

    public void downloadFile(final String url, final DownloadListener listener) {
        new Thread(() -> {
            File dir = new File(Environment.getExternalStorageDirectory(), "BookFiles");
            dir.mkdirs();
            File file = new File(dir, "AppUpdate.apk");
            listener.onStart();
            try {
                // The URL goes through RetrofitManagers.resolve like the API calls;
                // getContentLengthLong gives -1 when the server sends no length.
                URLConnection conn = new URL(RetrofitManagers.resolve(url)).openConnection();
                long total = conn.getContentLengthLong();
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    long sum = 0;
                    int len, last = -1;
                    while ((len = in.read(buf)) != -1) {
                        out.write(buf, 0, len);
                        sum += len;
                        // Example: 1,000,000 of 2,000,000 bytes gives 50. Reporting only changes
                        // keeps the calls to about one per percent, and with an unknown length
                        // every step is 0, so onProgress fires once.
                        int percent = total > 0 ? (int) (sum * 100 / total) : 0;
                        if (percent != last) {
                            last = percent;
                            listener.onProgress(percent);
                        }
                    }
                }
                listener.onFinish(file.getAbsolutePath());
            } catch (IOException e) {
                file.delete();
                listener.onFailure("下载失败");
            }
        }).start();
    }
}
