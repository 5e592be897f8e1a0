/*
 * Receives a request's outcome from RetrofitManagers.doRequest: onSuccess only for status "1001",
 * onStatus for every reply and failure.
 */
package com.fenrolin.accountbook.network;

import com.fenrolin.accountbook.bean.ErrorBean;

public interface RxObserverListener<T> {

    void onSuccess(T t);

    void onStatus(ErrorBean errorBean);
}
