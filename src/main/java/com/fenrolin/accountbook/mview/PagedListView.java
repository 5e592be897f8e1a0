/*
 * A ListView that is its own scroll listener and asks its owner for the next page when the last
 * row comes into view. isLoading blocks repeat requests while a page is loading, and the owner
 * clears it with onLoadComplete once the new data is added.
 */
package com.fenrolin.accountbook.mview;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.ListView;

/**
 * 分页 ListView：滑到最后一项时回调 loadData，onLoadComplete 后才会再次加载
 */
public class PagedListView extends ListView implements AbsListView.OnScrollListener {
    private ListViewLoadListener listener;
    private boolean isLoading;

    public interface ListViewLoadListener {
        void loadData();
    }

    public PagedListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnScrollListener(this);
    }

    public void setListViewLoadInterface(ListViewLoadListener l) {
        listener = l;
    }

    public void onLoadComplete() {
        isLoading = false;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Example: with the first visible row at 5 and 5 rows visible, the sum reaches a total of
        // 10, so the end is in view; an empty list never triggers a load.
        if (totalItemCount > 0 && firstVisibleItem + visibleItemCount >= totalItemCount
                && !isLoading && listener != null) {
            // isLoading is set before loadData so that scroll events during the request do not ask
            // again; without a call to onLoadComplete, no further page is ever requested.
            isLoading = true;
            listener.loadData();
        }
    }
}
