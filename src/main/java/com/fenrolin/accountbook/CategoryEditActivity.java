/*
 * Shows the user's spending or income categories as a grid of names and icons, switched by tab.
 * initView builds the tabs, registers the tab listener, inflates one grid view and loads tab 0.
 * Each tab selection empties the frame and calls InitContent, whose success callback sets a new
 * adapter and adds that same grid view back into the frame. Icons are loaded from each category's
 * icon URL with Glide, and nothing here reacts to taps on grid cells.
 */
package com.fenrolin.accountbook;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.bean.MyCate;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.RxManager;
import com.fenrolin.accountbook.network.RxObserverListener;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryEditActivity extends AppCompatActivity {
    private final RxManager mRxManager = new RxManager();
    private GridView gridView;
    private Context mContext;
    private View view_category;
    private List<MyCate> cateList;
    private TabLayout tbMonetary;
    private FrameLayout fl_monetary_replace;
    private TextView tv_cate_name;
    private ImageView iv_back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category_edit);
        iv_back_btn = findViewById(R.id.iv_back_btn);
        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        mContext = this;
        fl_monetary_replace = findViewById(R.id.fl_monetary_replace);
        initView();
    }

    /**
     * The first addTab selects tab 0 before the listener below exists, so no onTabSelected fires
     * for it here; InitContent("0") below loads that tab instead.
     */
    private void initView() {
        tbMonetary = findViewById(R.id.tb_monetary);
        tbMonetary.addTab(tbMonetary.newTab().setText("支出"));
        tbMonetary.addTab(tbMonetary.newTab().setText("收入"));

        initListener();

        // The frame is emptied before the first load because the success callback adds
        // view_category into it.
        fl_monetary_replace.removeAllViews();
        view_category = View.inflate(mContext, R.layout.item_category_edit_list, null);
        gridView = view_category.findViewById(R.id.gridView);
        InitContent("0");
    }

    private void initListener() {
        tbMonetary.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                if (tab.getPosition() == 0) { //支出分类
                    // Views are removed before each request because every successful load adds
                    // view_category back, and a view can have only one parent at a time.
                    fl_monetary_replace.removeAllViews();
                    InitContent("0");
                } else if (tab.getPosition() == 1) { //收入分类
                    fl_monetary_replace.removeAllViews();
                    InitContent("1");
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
    }

    /**
     * Loads categories for the cached user id with cate_sz "0" (支出) or "1" (收入). mRxManager is
     * cleared first, the same call onDestroy makes, before the new request's observer is
     * registered.
     */
    private void InitContent(String str) {
        mRxManager.clear();
        Map<String, String> paramsMap = new HashMap<>();
        paramsMap.put("id_user", SharePManager.getCachedUserid());
        paramsMap.put("cate_sz", str);
        paramsMap.put("versions", mContext.getString(R.string.versions));

        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();
        retrofitManagers.setHEADER_URL("https://203.0.113.10/");
        mRxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().getlist_my_cate(paramsMap),
                new RxObserverListener<List<MyCate>>() {
            @Override
            public void onSuccess(List<MyCate> cate) {
                if (cate != null) {
                    // Logs the whole response, serialized as JSON, under the tag gettype.
                    Log.i("gettype", new Gson().toJson(cate));
                    cateList = cate;
                    gridView.setAdapter(new ImageAdapter(mContext));
                    fl_monetary_replace.addView(view_category);
                }
            }

            @Override
            public void onStatus(ErrorBean error) {
                // Errors are only logged, never shown to the user. Status "1001" and any other
                // status differ only in the log tag.
                if ("1001".equals(error.getStatus())) {
                    Log.i("errorrt", error.getMessage());
                } else {
                    Log.i("errorrttt", error.getMessage());
                }
            }
        }));
    }

    /**
     * Draws from the activity's cateList. getItem returns null and ids equal positions.
     */
    private class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context context) {
            mContext = context;
        }

        public int getCount() {
            return cateList.size();
        }

        public Object getItem(int position) {
            return null;
        }

        public long getItemId(int position) {
            return position;
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            if (convertView == null) {
                // Inflates the shared item layout and keeps the name and icon views in a tag for
                // reuse.
                convertView = View.inflate(mContext, R.layout.item, null);
                viewHolder = new ViewHolder();
                viewHolder.desc_item = convertView.findViewById(R.id.tv_cate_name);
                viewHolder.itemImg = convertView.findViewById(R.id.iv_cate_icon);
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            if (cateList.size() > 0) {
                viewHolder.desc_item.setText(cateList.get(position).getDesc_item());
                // Glide ties the request to the ImageView, so when a recycled cell is rebound, the
                // load for its previous position is replaced by this one.
                Glide.with(mContext).load(cateList.get(position).getIcon_url()).into(viewHolder.itemImg);
            }

            return convertView;
        }


        class ViewHolder {
            ImageView itemImg;
            TextView desc_item;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the held request observers before the activity is torn down.
        mRxManager.clear();
        super.onDestroy();
    }
}
