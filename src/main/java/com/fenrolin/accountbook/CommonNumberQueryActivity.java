/*
 * Fetches a monthly summary and shows it as an expandable list of dated groups, each listing
 * record names and amounts. onCreate hides the group arrow and calls initData, which runs
 * Gettotal. On a non-empty result, Gettotal stores the group list, sets the adapter, expands every
 * group and consumes group clicks so the groups stay open. MyAdapter reads groupList directly.
 */
package com.fenrolin.accountbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.bean.ShouYeTotal;
import com.fenrolin.accountbook.bean.ShouYeTotalList;
import com.fenrolin.accountbook.bean.ShouYeTotalList_List;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.RxManager;
import com.fenrolin.accountbook.network.RxObserverListener;
import com.fenrolin.accountbook.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CommonNumberQueryActivity extends AppCompatActivity {
    private final RxManager mRxManager = new RxManager();
    ExpandableListView elv_common_number;
    List<ShouYeTotalList> groupList;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_common_number_query);
        elv_common_number = findViewById(R.id.elv_common_number);

        //去掉左侧箭头
        elv_common_number.setGroupIndicator(null);

        initData();
    }

    private void initData() {
        Gettotal();
    }

    private void Gettotal() {
        Map<String, String> paramsMap = new HashMap<>();
        // The parameters are fixed literals rather than the cached user id, so every call asks for
        // the same user, month and first page.
        paramsMap.put("id_user", "00000000-0000-0000-0000-000000000001");
        paramsMap.put("year", "2020".trim());
        paramsMap.put("month", "07".trim());
        paramsMap.put("page", "1");
        paramsMap.put("versions", "100");
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://203.0.113.10/");
        mRxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().gettotal(paramsMap),
                new RxObserverListener<ShouYeTotal>() {
            @Override
            public void onSuccess(ShouYeTotal cate) {
                Log.i("gettotal", "onSuccess: "+new Gson().toJson(cate));
                if (cate != null) {
                    // An empty list leaves the list view without an adapter, so the screen stays
                    // blank.
                    if (cate.getList().size() > 0) {
                        groupList=cate.getList();
                        elv_common_number.setAdapter(new MyAdapter());
                        //默认全部展开
                        for (int i = 0; i < groupList.size(); i++) {
                            elv_common_number.expandGroup(i);
                        }
                        //点击父条目时,子条目不会收缩
                        elv_common_number.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
                            @Override
                            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                                // Returning true consumes the click, so the list's default expand
                                // and collapse toggle never runs.
                                return true;
                            }
                        });
                        elv_common_number.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
                            @Override
                            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                                return false;
                            }
                        });
                    }
                }
            }

            @Override
            public void onStatus(ErrorBean error) {
                if (!"1001".equals(error.getStatus())) {
                    ToastUtils.ShowToast(CommonNumberQueryActivity.this, error.getMessage());
                }
            }
        }));
    }

    private class MyAdapter extends BaseExpandableListAdapter {

        // 返回父条目的总个数
        @Override
        public int getGroupCount() {
            return groupList.size();
        }

        // 返回孩子条目的总个数 参数 i 表示父条目的索引 返回值 int 每个父条目的个数
        @Override
        public int getChildrenCount(int i) {
            // Each group's child count is the size of that group's own record list.
            return groupList.get(i).getList().size();
        }

        // 返回每个父条目的数据
        @Override
        public ShouYeTotalList getGroup(int i) {
            return groupList.get(i);
        }

        // 返回每个孩子条目的数据
        @Override
        public ShouYeTotalList_List getChild(int i, int j) {
            return groupList.get(i).getList().get(j);
        }

        @Override
        public long getGroupId(int i) {
            return i;
        }

        /**
         * Child ids are unique only within a group, so child 0 of every group has id 0.
         * hasStableIds returns false accordingly.
         */
        @Override
        public long getChildId(int i, int j) {
            return j;
        }

        @Override
        public boolean hasStableIds() {
            return false;
        }

        // 返回父条目的视图
        @Override
        public View getGroupView(int i, boolean b, View convertView, ViewGroup viewGroup) {


            // convertView is ignored, so a fresh group row is inflated on every call and then
            // shows the group's date.
            View view = View.inflate(getApplicationContext(), R.layout.elv_child_item_group,
                    null);
            TextView tvGroupName = view.findViewById(R.id.tv_group_name);

            tvGroupName.setText(getGroup(i).getDate());

            return view;
        }

        // 返回子条目的视图
        @Override
        public View getChildView(int i, int j, boolean b, View convertView, ViewGroup viewGroup) {

            View view = View.inflate(getApplicationContext(), R.layout.elv_child_item_child, null);

            TextView tvRecordName = view.findViewById(R.id.tv_record_name);
            TextView tvRecordMoney = view.findViewById(R.id.tv_record_money);

            tvRecordName.setText(getChild(i, j).getDesc_item());
            // Adding "" turns the amount into a String, so setText shows the number itself and
            // never treats an int as a string resource ID.
            tvRecordMoney.setText(getChild(i, j).getMoney_sz() + "");

            return view;
        }

        // 指定位置上的孩子是否可选中 j 代表点击的孩子索引 true 代表可以选中 false 不可以选中
        @Override
        public boolean isChildSelectable(int i, int j) {
            return false;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the held request observers before the activity is torn down.
        mRxManager.clear();
        super.onDestroy();
    }
}
