/*
 * Lists the user's spending or income categories in a grid and, on a tap, opens RecordActivity for
 * the chosen category. onCreate builds the two tabs, inflates the grid once into the frame and
 * loads tab 0. Each later tab selection reloads through InitContent, whose success callback
 * installs a new adapter over the replaced cateList. The "comefrom" extra from the starting intent
 * is passed on unchanged to RecordActivity, and request observers held in mRxManager are cleared
 * in onDestroy.
 */
package com.fenrolin.accountbook;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.TextView;

import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.bean.MyCate;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.RxManager;
import com.fenrolin.accountbook.network.RxObserverListener;
import com.fenrolin.accountbook.utils.ToastUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class CategoryActivity extends AppCompatActivity {
    private final RxManager mRxManager = new RxManager();

    private GridView gridView;
    private Context mContext;
    private View view_category;
    private List<MyCate> cateList;
    private TabLayout tbMonetary;
    private FrameLayout fl_monetary_replace;
    private TextView tv_cate_name;
    private String comefrom;
    private Button btn_cancel;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_category);

        btn_cancel = findViewById(R.id.btn_cancel);
        mContext = this;
        fl_monetary_replace = findViewById(R.id.fl_monetary_replace);

        // initView adds tab 0 before registering its listener, so no tab event fires for it. Tab 0
        // is instead loaded by the explicit InitContent("0") call further down.
        initView();

        btn_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        Intent startIntent = getIntent();
        comefrom = startIntent.getStringExtra("comefrom");

        view_category = View.inflate(mContext, R.layout.item_category_list, null);
        if (view_category != null) {
            gridView = view_category.findViewById(R.id.gridView);
            gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    // Reads from cateList at the tapped position. The adapter draws from the same
                    // list, so positions match the displayed cells.
                    String desc_item = cateList.get(position).getDesc_item();
                    String id_cate_tmp = cateList.get(position).getId_cate_tmp();
                    String cate_sz = cateList.get(position).getCate_sz();

                    Log.i("canshu", desc_item+"---"+id_cate_tmp+"---"+cate_sz);

                    Intent intent = new Intent(mContext, RecordActivity.class);
                    intent.putExtra("desc_item", desc_item);
                    intent.putExtra("id_cate", id_cate_tmp);
                    // cate_sz arrives as text and is sent on as an int, so it must hold a plain
                    // integer or parseInt throws NumberFormatException.
                    intent.putExtra("cate_sz", Integer.parseInt(cate_sz));
                    intent.putExtra("comefrom", comefrom);
                    startActivity(intent);
                }
            });
        }

        // The grid view is added to the frame only here. Later reloads only swap its adapter.
        InitContent("0");
        fl_monetary_replace.addView(view_category);
    }

    /**
     * Requests the category list for the cached user id and the app's versions string. str is the
     * cate_sz value, "0" for spending or "1" for income, taken from the tab position.
     */
    private void InitContent(String str) {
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
                    // The old adapter is detached before cateList is replaced, then a fresh
                    // adapter is built over the new list. A null result leaves the previous grid
                    // as it was.
                    gridView.setAdapter(null);
                    cateList = cate;
                    gridView.setAdapter(new ImageAdapter(mContext));
                }
            }

            @Override
            public void onStatus(ErrorBean error) {
                // Every status except "1001" shows the server message as a toast; "1001" is
                // dropped without a message.
                if (!"1001".equals(error.getStatus())) {
                    ToastUtils.ShowToast(mContext, error.getMessage());
                }
            }
        }));
    }

    private void initView() {
        tbMonetary = findViewById(R.id.tb_monetary);
        tbMonetary.addTab(tbMonetary.newTab().setText("支出"));
        tbMonetary.addTab(tbMonetary.newTab().setText("收入"));

        initListener();
    }

    private void initListener() {
        tbMonetary.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // The tab position becomes the cate_sz text; for example, the 收入 tab at position 1
                // sends "1".
                InitContent(tab.getPosition() + "");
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
     * Reads cateList straight from the activity, so it shows whichever list was assigned last.
     * getItem returns null and item ids are plain positions.
     */
    class ImageAdapter extends BaseAdapter {
        private Context mContext;

        public ImageAdapter(Context context) {
            mContext = context;
        }

        @Override
        public int getCount() {
            return cateList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return i;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            ViewHolder viewHolder;
            if (view == null) {
                // A new cell stores its two text views in a ViewHolder tag, so recycled cells skip
                // findViewById.
                view = View.inflate(mContext, R.layout.item, null);
                viewHolder = new ViewHolder();
                viewHolder.desc_item = view.findViewById(R.id.tv_cate_name);
                viewHolder.tv_head = view.findViewById(R.id.tv_head);
                view.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) view.getTag();
            }

            if (cateList.size() > 0) {

                String msg = cateList.get(i).getDesc_item();
                String headStr = "";
                // The first character of the name becomes the head text, so "餐饮" gives "餐". A null
                // or empty name leaves the head text empty.
                if (!TextUtils.isEmpty(msg) && msg.length() > 0) {
                    headStr = msg.substring(0, 1);
                }
                viewHolder.desc_item.setText(msg);
                viewHolder.tv_head.setText(headStr);
            }

            return view;
        }

        class ViewHolder {
            TextView desc_item;
            TextView tv_head;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the held request observers before the activity is torn down.
        mRxManager.clear();
        super.onDestroy();
    }
}
