/*
 * Demonstrates paging with PagedListView. onCreate fills the list with ten placeholder rows and
 * registers this activity as the load listener. Each loadData call appends ten more rows after a
 * two-second delay, refreshes the adapter and then ends the loading state.
 */
package com.fenrolin.accountbook;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.widget.ArrayAdapter;

import com.fenrolin.accountbook.mview.PagedListView;

import java.util.ArrayList;
import java.util.List;

public class ListViewPageActivity extends AppCompatActivity implements PagedListView.ListViewLoadListener{

    private Activity activity;
    private List<String> listData;
    private PagedListView listView;
    private ArrayAdapter<String> listAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        activity= this;
        setContentView(R.layout.activity_list_view_page);
        listView = this.findViewById(R.id.control_main_listview);
        listView.setListViewLoadInterface(this);
        listData = new ArrayList<String>();
        for (int i = 0; i < 10; i++) {
            listData.add("This is an initial data.");
        }
        listAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_expandable_list_item_1, listData);
        listView.setAdapter(listAdapter);
    }

    @Override
    public void loadData() {
        // The Handler binds to the calling thread's looper, so the rows are added there.
        // onLoadComplete follows notifyDataSetChanged, so loading ends only once the new rows are
        // in the adapter.
        Handler mHandler = new Handler();
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // 延时模拟加载更多数据
                for (int i = 0; i < 10; i++) {
                    listData.add("This is a new data." + i);
                }
                // 刷新适配器，增加了新项
                listAdapter.notifyDataSetChanged();
                // 结束加载状态
                listView.onLoadComplete();
            }
        }, 2000);
    }
}
