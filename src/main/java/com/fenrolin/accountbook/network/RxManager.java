/*
 * Collects request Disposables, such as those that doRequest returns, so that clear() disposes
 * them all at once; the container still accepts new ones after clear.
 */
package com.fenrolin.accountbook.network;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

public class RxManager {

    private final CompositeDisposable disposables = new CompositeDisposable();

    public void addObserver(Disposable d) {
        disposables.add(d);
    }

    public void clear() {
        disposables.clear();
    }
}
