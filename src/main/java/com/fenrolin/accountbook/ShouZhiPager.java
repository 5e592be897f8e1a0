/*
 * Builds the income and expense summary page inside the content container inherited from
 * BasePager. initData replaces the container's children with a freshly inflated layout, requests
 * the totals and, unless a stored flag matches today's date, loads a banner ad. When the totals
 * arrive, three rows (last 7 days, this month, this year) are added to shouzhiList and the adapter
 * is attached. The adapter reads that list by position. Tapping a row opens a chart screen with
 * that row's icon key, title and totals.
 */
package com.fenrolin.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.bean.ShouZhi_Total;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.config.TTAdManagerHolder;
import com.fenrolin.accountbook.dialog.LoadingDialog;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.RxManager;
import com.fenrolin.accountbook.network.RxObserverListener;
import com.fenrolin.accountbook.responseparams.shouzhi_shouye_response;
import com.fenrolin.accountbook.utils.TTBanneAdUtil;
import com.fenrolin.accountbook.viewmodel.view_shouzhi_shouye;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class ShouZhiPager extends BasePager {

    private View view;
    private ListView lv_shouzhi_days;
    /**
     * Filled in a fixed order (7 days, month, year), so list position 0 to 2 matches the adapter's
     * row position.
     */
    private ArrayList<view_shouzhi_shouye> shouzhiList;
    private shouzhi_shouye_response shouye_response;
    LoadingDialog ld;  // LoadingDialog的对象声明

    private FrameLayout bannerLay;
    private RelativeLayout bannerRLay;
    private TTAdNative mTTAdNative;
    public ShouZhiPager(Activity activity) {
        super(activity);

    }

    @Override
    public void initData() {
      
        // The old children are removed first so repeated initData calls do not stack layouts.
        // shouzhiList is also recreated, so earlier rows are not kept.
        flContent.removeAllViews();//清空原数据
        //请求网络初始化数据

        shouzhiList = new ArrayList<>();
        view = View.inflate(mActivity, R.layout.shouzhihuizong_shouye, null);

        lv_shouzhi_days = view.findViewById(R.id.lv_shouzhi_days);
        bannerLay = view.findViewById(R.id.fourth_ad_container);
        bannerRLay = view.findViewById(R.id.csj_lay);
        // Each call creates a new dialog bound to the current activity.
        ld = new LoadingDialog(mActivity);

        //往该布局中填充新的布局
        flContent.addView(view);

        //请求网络数据
        Get_shouzhi_total();
        // The click handler reads shouzhiList directly by position, since the adapter's getItem
        // returns null.
        lv_shouzhi_days.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                view_shouzhi_shouye shouye = shouzhiList.get(position);
                Intent intent = new Intent(mActivity,ZheXianTuActivity.class);
                intent.putExtra("type",shouye.icon);
                intent.putExtra("title",shouye.title);
                // The totals are sent as strings by concatenation with an empty string, so the
                // receiving screen must read them as string extras.
                intent.putExtra("shouru",shouye.shouru+"");
                intent.putExtra("zhichu",shouye.zhichu+"");
                mActivity.startActivity(intent);
            }
        });

        //当天未点击清除按钮时加载广告
        Date d1 = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
        // The ad is skipped only when the stored value equals today's date in yyyy-MM-dd form. An
        // empty or older stored value lets the ad load.
        if(!sdf.format(d1).equals(SharePManager.getIs_Click_Clearbtn())){
            initRewardVideo();
        }

    }

    private void Get_shouzhi_total() {
        ld.setTextSize(16);
        ld.setLoadingText("加载中……");
        ld.closeFailedAnim();
        ld.closeSuccessAnim();
        ld.show();
        // A fresh RxManager is created for each call and kept only in this local variable.
        RxManager rxManager = new RxManager();
        Map<String,String> params = new HashMap<>();
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("versions",mActivity.getString(R.string.versions));
        //初始化
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();

        retrofitManagers.setHEADER_URL("https://203.0.113.10/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().get_shouzhi_total(params),
                new RxObserverListener<ShouZhi_Total>() {

                    @Override
                    public void onSuccess(ShouZhi_Total shouZhi_total) {
                        if(shouZhi_total!=null){
                            // The last argument is the icon key ("7", "31", "365") that getView
                            // maps to an image. The same key is passed as "type" on click.
                            shouzhiList.add(new view_shouzhi_shouye("最近7天",shouZhi_total.getLast7_desc(),shouZhi_total.getLast7_shouru(),shouZhi_total.getLast7_zhichu(),"7"));
                            shouzhiList.add(new view_shouzhi_shouye("本月",shouZhi_total.getMonth_desc(),shouZhi_total.getMonth_shouru(),shouZhi_total.getMonth_zhichu(),"31"));
                            shouzhiList.add(new view_shouzhi_shouye("本年",shouZhi_total.getYear_desc(),shouZhi_total.getYear_shouru(),shouZhi_total.getYear_zhichu(),"365"));

                            // The adapter is attached only after all three rows exist, which
                            // matches the fixed count of 3 in getCount.
                            lv_shouzhi_days.setAdapter(new shouzhiAdapter());

                        }
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        // Both branches only close the dialog. The list is filled in onSuccess, so
                        // an error status leaves the list empty with no message.
                        if("1001".equals(errorBean.getStatus())){
                            ld.close();

                        }else{
                            ld.close();
                        }
                    }
                }));
    }



    //初始化广告
    private void initRewardVideo() {
        // Asks the ad SDK for permissions if it needs them and creates the native ad loader for
        // this activity before the banner is requested.
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        TTAdManagerHolder.get().requestPermissionIfNecessary(mActivity);
        mTTAdNative = ttAdManager.createAdNative(mActivity);
        loadCsjBannerAd();
    }
    private void loadCsjBannerAd() {
        // The banner is placed into the two containers from the inflated layout, so initData must
        // have found them before this runs.
        TTBanneAdUtil ttBanneAdUtil = new TTBanneAdUtil(mActivity,bannerLay,bannerRLay,mTTAdNative);

        ttBanneAdUtil.loadExpressAd("YOUR_AD_CODE_ID");

    }

    public class shouzhiAdapter extends BaseAdapter {


        @Override
        public int getCount() {
            // Fixed at three rows, the same number onSuccess adds. It is used only after the list
            // is filled.
            return 3;

        }

        @Override
        public Object getItem(int position) {

            // No item objects or ids are exposed. Rows are read from shouzhiList by position.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            // A recycled row view is reused when available, so each field must be set again below.
            if(view==null){
                view = View.inflate(mActivity,R.layout.item_shouzhi_shouye,null);
            }
            if(shouzhiList!=null&&shouzhiList.size()>0){

                ImageView imageView=view.findViewById(R.id.iv_shouzhi_shouye);
                // Maps the icon key to an image. Any unknown key falls back to the 7-day image.
                switch(shouzhiList.get(position).icon){
                    case "7":
                        imageView.setImageResource(R.mipmap.shouzhi_shouye_7);
                    break;
                    case "31":
                        imageView.setImageResource(R.mipmap.shouzhi_shouye_31);
                        break;
                    case "365":
                        imageView.setImageResource(R.mipmap.shouzhi_shouye_365);
                        break;
                    default:
                        imageView.setImageResource(R.mipmap.shouzhi_shouye_7);
                        break;
                }
                TextView tv_shouzhi_title = view.findViewById(R.id.tv_shouzhi_title);
                tv_shouzhi_title.setText(shouzhiList.get(position).title);
                TextView tv_shouzhi_desc = view.findViewById(R.id.tv_shouzhi_desc);
                tv_shouzhi_desc.setText(shouzhiList.get(position).desc);
                TextView tv_shouzhi_shouru = view.findViewById(R.id.tv_shouzhi_shouru);
                // Income is shown with a leading "+" and expense with "- ", with the amounts
                // concatenated as they come from the server.
                tv_shouzhi_shouru.setText("+"+shouzhiList.get(position).shouru);
                TextView tv_shouzhi_zhichu = view.findViewById(R.id.tv_shouzhi_zhichu);
                tv_shouzhi_zhichu.setText("- "+shouzhiList.get(position).zhichu);

            }
            return view;
        }


    }

}
