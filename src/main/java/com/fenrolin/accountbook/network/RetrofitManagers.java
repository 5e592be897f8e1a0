/*
 * Holds the one shared Retrofit setup and runs requests. setHEADER_URL stores the server base URL.
 * Each getRequestService or getWxService call passes that URL through resolve, builds a new
 * Retrofit only if the resolved URL has changed, and creates the service from it. doRequest
 * subscribes on the IO scheduler, delivers on the main thread and maps each reply onto the two
 * RxObserverListener callbacks.
 */
package com.fenrolin.accountbook.network;

import android.util.Log;

import com.fenrolin.accountbook.bean.ErrorBean;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.schedulers.Schedulers;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

public class RetrofitManagers {

    private static final RetrofitManagers INSTANCE = new RetrofitManagers();
    /**
     * This must be set before the first service is created, because retrofit() resolves and
     * compares it; Retrofit also requires a base URL that ends in '/'.
     */
    private String HEADER_URL;
    private String baseUrl;
    private Retrofit retrofit;

    public static RetrofitManagers getInstance() {
        return INSTANCE;
    }

    public void setHEADER_URL(String HEADER_URL) {
        this.HEADER_URL = HEADER_URL;
    }

    /**
     * With the system property accountbook.server set (e.g. http://127.0.0.1:PORT/), url's
     * "scheme://host[:port]/" is replaced by it; otherwise url is returned as it is.
     */
    public static String resolve(String url) {
        String server = System.getProperty("accountbook.server");
        if (server == null || url == null) {
            return url;
        }
        int path = url.indexOf('/', url.indexOf("://") + 3);
        return path < 0 ? server : server + url.substring(path + 1);
    }

    /**
     * Synchronized so that two threads cannot build and assign the Retrofit at the same time. If
     * the property or HEADER_URL changes at run time, the next call rebuilds it.
     */
    private synchronized Retrofit retrofit() {
        String url = resolve(HEADER_URL);
        if (retrofit == null || !url.equals(baseUrl)) {
            retrofit = new Retrofit.Builder().baseUrl(url)
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .build();
            baseUrl = url;
        }
        return retrofit;
    }

    public RequestService getRequestService() {
        return retrofit().create(RequestService.class);
    }

    public WxApiService getWxService() {
        return retrofit().create(WxApiService.class);
    }

    /**
     * Status "1001": onSuccess(data), then onStatus with status and message; any other status only
     * onStatus; a failed request onStatus with a null message. Replies arrive on the main thread.
     */
    public <T> Disposable doRequest(Observable<BaseResponse<T>> observable, final RxObserverListener<T> listener) {
        return observable.subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(response -> {
                    ErrorBean bean = new ErrorBean();
                    bean.setStatus(response.getStatus());
                    bean.setMessage(response.getMessage());
                    if ("1001".equals(response.getStatus())) {
                        listener.onSuccess(response.getData());
                    }
                    // onStatus also runs after onSuccess, so the listener sees the status of every
                    // reply, "1001" included.
                    listener.onStatus(bean);
                }, throwable -> {
                    Log.w("RetrofitManagers", "request failed", throwable);
                    // Network, HTTP and parse errors all end up here; each is logged with its
                    // stack trace and reported as a new ErrorBean on which no setter is called.
                    listener.onStatus(new ErrorBean());
                });
    }
}
