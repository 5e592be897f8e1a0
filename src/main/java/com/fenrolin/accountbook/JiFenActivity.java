/*
 * Drives a points and daily sign-in screen: on create it fetches the month's sign-in calendar and
 * today's task states from the server, and it prepares a reward-video ad client. Both the sign-in
 * button and the unfinished watch-video task play a reward video. click_type records which of them
 * started it, and onAdClose then posts either the sign-in or the task completion. Every request
 * first sets the base URL on the shared RetrofitManagers instance and registers its subscription
 * in rxManager, which onDestroy clears. Successful claims and sign-ins fetch again the data they
 * change, so the labels, total and calendar refresh.
 */
package com.fenrolin.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.google.gson.Gson;
import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.bean.RenWuState;
import com.fenrolin.accountbook.bean.SignData;
import com.fenrolin.accountbook.bean.SignDataList;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.config.TTAdManagerHolder;
import com.fenrolin.accountbook.dialog.LoadingDialog;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.RxManager;
import com.fenrolin.accountbook.network.RxObserverListener;
import com.fenrolin.accountbook.utils.IRewardVideoAd;
import com.fenrolin.accountbook.utils.TTRewardVideoAdUtil;
import com.fenrolin.accountbook.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * Implements IRewardVideoAd so the ad helper built in startCsj can call back into this activity:
 * onRewardVideoCached, onError and onAdClose.
 */
public class JiFenActivity extends AppCompatActivity implements IRewardVideoAd {
    /**
     * Collects every request subscription made here. onDestroy clears it, so late responses do not
     * reach a finished activity.
     */
    private final RxManager rxManager = new RxManager();

    private TextView page_title;
    private ImageView left_back;
    private TextView tv_total_jifen;
    private TextView tv_sign_month;
    private GridView gv_date;
    private Button btn_sign;
    private TextView tv_bind_phone;
    private LinearLayout ly_xinshou_renwu;
    private Activity activity;
    private TextView tv_bind_look_shipin;
    private TextView tv_bind_jz;
    /**
     * Latest month of sign-in data, set by getSignDate. CalendarAdapter reads it directly, and an
     * adapter is attached only after this has been assigned a non-null response.
     */
    private SignData signData;
    private TTRewardVideoAd mttRewardVideoAd;
    private TTAdNative mTTAdNative;
    private int click_type;//1签到，2看视频领积分
    /**
     * A single loading dialog shared by lingqu_renwu and add_sign. Each of them resets its text
     * and animations before showing it.
     */
    LoadingDialog ld;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ji_fen);
        activity = this;
        page_title = findViewById(R.id.page_title);
        left_back = findViewById(R.id.left_back);
        page_title.setText("我的积分");
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        tv_total_jifen = findViewById(R.id.tv_total_jifen);
        tv_sign_month = findViewById(R.id.tv_sign_month);
        gv_date = findViewById(R.id.gv_date);
        btn_sign = findViewById(R.id.btn_sign);
        tv_bind_phone = findViewById(R.id.tv_bind_phone);
        ly_xinshou_renwu = findViewById(R.id.ly_xinshou_renwu);
        tv_bind_look_shipin = findViewById(R.id.tv_bind_look_shipin);
        tv_bind_jz = findViewById(R.id.tv_bind_jz);
        ld = new LoadingDialog(this);

        // Loads the calendar and the point total. The sign button's visibility is decided only
        // when this response arrives.
        getSignDate();
        btn_sign.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Sign-in is not posted from here. The click records type 1 and plays an ad, and
                // onAdClose posts the sign-in once the ad is dismissed.
                click_type =1;
                startCsj();
            }
        });

        // Once task states arrive, getlist_today_renwu attaches a claim or ad listener here,
        // unless the video task is already done.
        tv_bind_look_shipin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        getlist_today_renwu();
        //初始化广告
        initRewardVideo();
    }

    /**
     * Gets the shared ad manager, asks it for any permissions it needs, and creates the TTAdNative
     * that startCsj hands to each ad helper.
     */
    private void initRewardVideo() {
        //step1:初始化sdk
        TTAdManager ttAdManager = TTAdManagerHolder.get();
        //step2:申请部分权限
        TTAdManagerHolder.get().requestPermissionIfNecessary(activity);
        //step3:创建TTAdNative对象
        mTTAdNative = ttAdManager.createAdNative(activity);

    }

    /**
     * Builds a new helper on every click and loads a reward video for the given ad code. The
     * outcome comes back through the IRewardVideoAd callbacks below.
     */
    private void startCsj() {
        TTRewardVideoAdUtil ttRewardVideoAdUtil = new TTRewardVideoAdUtil(activity, mTTAdNative, mttRewardVideoAd,this);
        ttRewardVideoAdUtil.loadAd("YOUR_AD_CODE_ID", 1);
    }


    @Override
    public void onRewardVideoCached() {

    }

    @Override
    public void onError() {
        // On ad failure only a toast is shown; no sign-in or task is posted.
        ToastUtils.ShowToast(activity, "广告加载失败");
    }

    @Override
    public void onAdClose() {
        // click_type picks the follow-up: 1 posts the daily sign-in, 2 posts task "2". Any other
        // value does nothing.
        if (click_type==1){//签到
            add_sign();
        }else if (click_type==2){//看视频
            add_renwu("2");
        }

    }

    /**
     * rask_type  积分任务（ 1-每日记账，2-观看广告，3-绑定手机）
     */
    private void getlist_today_renwu() {
        // The request body is the cached user id plus the app version string from resources; every
        // request in this class sends these two keys.
        Map<String, String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", activity.getString(R.string.versions));
        RetrofitManagers rm = RetrofitManagers.getInstance();
        rm.setHEADER_URL("https://203.0.113.10/");
        rxManager.addObserver(
                rm.doRequest(rm.getRequestService().getlist_today_renwu(map),
                new RxObserverListener<RenWuState>() {
            @Override
            public void onSuccess(RenWuState renWuState) {
                Log.i("jsonString", "onSuccess: "+new Gson().toJson(renWuState));

                // All three tasks follow the same rule: 0 shows "立即领取" and claims through
                // lingqu_renwu, 1 marks the task done, and any other value sends the user to do
                // the task. Nothing changes if the body is null.
                if (renWuState != null) {
                    int is_finis_phone = renWuState.getIs_finis_phone();//绑定手机：0 可领取，1已完成，其他 未完成
                    if (is_finis_phone == 0) {
                        tv_bind_phone.setText("立即领取");
                        tv_bind_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lingqu_renwu(3);
                            }
                        });
                    } else if (is_finis_phone == 1) {
                        tv_bind_phone.setText("已完成");
                        // When the phone task is done, the whole ly_xinshou_renwu block is hidden
                        // as well.
                        ly_xinshou_renwu.setVisibility(View.GONE);


                    } else {
                        tv_bind_phone.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到绑定手机号页面
                                Intent intent = new Intent(JiFenActivity.this, PhoneEditActivity.class);
                                activity.startActivity(intent);
                            }
                        });
                    }

                    int is_finish_jizhang = renWuState.getIs_finish_jizhang();//每日记账：0 可领取，1已完成，其他 未完成
                    if (is_finish_jizhang == 0) {
                        tv_bind_jz.setText("立即领取");
                        tv_bind_jz.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lingqu_renwu(1);
                            }
                        });
                    } else if (is_finish_jizhang == 1) {
                        tv_bind_jz.setText("已完成");
                        // Disabling the label stops it from firing any listener set by an earlier
                        // response.
                        tv_bind_jz.setEnabled(false);
                    } else {
                        tv_bind_jz.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                //跳转到记账页面
                                Intent intent1 = new Intent(JiFenActivity.this, CategoryActivity.class);
                                // Marks the launch source as renwu_state for CategoryActivity.
                                intent1.putExtra("comefrom", "renwu_state");
                                activity.startActivity(intent1);

                            }
                        });
                    }

                    int is_finish_shipin = renWuState.getIs_finish_shipin();//看视频：0 可领取，1已完成，其他 未完成
                    if (is_finish_shipin == 0) {
                        tv_bind_look_shipin.setText("立即领取");
                        tv_bind_look_shipin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                lingqu_renwu(2);
                            }
                        });
                    } else if (is_finish_shipin == 1) {
                        tv_bind_look_shipin.setText("已完成");
                        tv_bind_look_shipin.setEnabled(false);
                    } else {
                        tv_bind_look_shipin.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // The unfinished video task works like the sign button: it plays
                                // an ad, and onAdClose then posts add_renwu("2").
                                click_type =2;
                                startCsj();
                            }
                        });
                    }
                }


            }

            @Override
            public void onStatus(ErrorBean errorBean) {

                // The error callback changes no views, so the task labels keep whatever state they
                // last showed.
                if ("1001".equals(errorBean.getStatus())) {


                }
            }
        }));
    }

    /**
     * type 任务类型 1-每日记账，2-观看广告，3-绑定手机
     */
    private void lingqu_renwu(int type) {
        ld .setTextSize(16);
        ld.setLoadingText("领取中……");
        ld.closeFailedAnim();
        ld.closeSuccessAnim();
        ld.show();
        // The type goes in as a string. The task numbers are the same ones used by the task
        // listeners above.
        Map map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("type", type+"");
        map.put("versions",activity.getString(R.string.versions));
        RetrofitManagers rm = RetrofitManagers.getInstance();
        rm.setHEADER_URL("https://203.0.113.10/");
        rxManager.addObserver(rm.doRequest(rm.getRequestService().lingqu_renwu(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String data) {
                // The success body is only logged; what the user sees is decided in onStatus.
                if (data != null) {
                    Log.i("gettype", new Gson().toJson(data));

                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // Status "1001" takes the success path: the dialog plays its success animation,
                // and when that finishes the task states are fetched again so the claimed task
                // shows its new label. Any other status closes the dialog and toasts the server's
                // message.
                if ("1001".equals(errorBean.getStatus())) {
                    ld.setSuccessText("领取成功");
                    ld.loadSuccess();
                    ld.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                        @Override
                        public void onFinish() {
                            getlist_today_renwu();

                        }
                    });
                } else {
                    ld.close();
                    ToastUtils.ShowToast(activity, errorBean.getMessage());
                }
            }
        }));
    }

    /**
     * Reports a completed task without any dialog; onAdClose calls it with "2". On status "1001"
     * it reloads the task states so the video task can switch to its claimable label. Other
     * statuses are ignored.
     */
    private void add_renwu(String type) {
        Map<String,String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("type", type);
        map.put("versions", activity.getString(R.string.versions));
        RetrofitManagers rm = RetrofitManagers.getInstance();
        rm.setHEADER_URL("https://203.0.113.10/");
        rxManager.addObserver(rm.doRequest(rm.getRequestService().add_renwu(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String data) {
                Log.i("add_renwu", "onSuccess: "+new Gson().toJson(data));

            }

            @Override
            public void onStatus(ErrorBean errorBean) {

                if ("1001".equals(errorBean.getStatus())) {

                    getlist_today_renwu();
                }
            }
        }));
    }

    private void add_sign() {
        ld .setTextSize(16);
        ld.setLoadingText("签到中……");
        ld.closeFailedAnim();
        ld.closeSuccessAnim();
        ld.show();
        Map<String,String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions", activity.getString(R.string.versions));
        RetrofitManagers rm = RetrofitManagers.getInstance();
        rm.setHEADER_URL("https://203.0.113.10/");
        rxManager.addObserver(rm.doRequest(rm.getRequestService().add_sign(map), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String data) {
                if (data != null) {
                    Log.i("gettype", new Gson().toJson(data));

                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // On "1001", once the success animation ends, the calendar and total are fetched
                // again. The sign button is hidden right away, without waiting for that response.
                if ("1001".equals(errorBean.getStatus())){
                    ld.setSuccessText("签到成功");
                    ld.loadSuccess();
                    ld.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                        @Override
                        public void onFinish() {

                            getSignDate();

                            btn_sign.setVisibility(View.GONE);
                        }
                    });


                }else{
                    ld.close();
                    ToastUtils.ShowToast(activity,errorBean.getMessage());

                }

            }
        }));
    }


    /**
     * Fetches the month's sign-in data. Each success stores it in signData and sets a new
     * CalendarAdapter, so the grid is rebuilt from the fresh list.
     */
    private void getSignDate() {
        Map<String,String> map = new HashMap<>();
        map.put("id_user", SharePManager.getCachedUserid());
        map.put("versions",activity.getString(R.string.versions));
        RetrofitManagers rm = RetrofitManagers.getInstance();
        rm.setHEADER_URL("https://203.0.113.10/");
        rxManager.addObserver(rm.doRequest(rm.getRequestService().getlist_sign(map), new RxObserverListener<SignData>() {
            @Override
            public void onSuccess(SignData data) {
                if (data != null) {
                    Log.i("gettype", new Gson().toJson(data));
                    signData = data;
                    // Prefixing "" passes a String, so setText never treats a number as a resource
                    // id.
                    tv_total_jifen.setText("" + signData.getTotalJiFen());
                    tv_sign_month.setText(signData.getMonth() + "月");
                    gv_date.setAdapter(new CalendarAdapter());
                    // Any value other than 1 shows the button again.
                    if (signData.getTodayIsSign() == 1) {// 为1表示今天已签到
                        btn_sign.setVisibility(View.GONE);
                    } else {
                        btn_sign.setVisibility(View.VISIBLE);
                    }

                }
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // Both branches only log, so a failed load leaves the previous calendar and points
                // on screen.
                if ("1001".equals(errorBean.getStatus())){
                    Log.i("errorrt", errorBean.getMessage());


                }else{
                    Log.i("errorrttt", errorBean.getMessage());

                }

            }
        }));
    }

    /**
     * Grid adapter over signData.getDayList(), with one cell per entry, each showing its day
     * number.
     */
    class CalendarAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return signData.getDayList().size();
        }

        @Override
        public Object getItem(int position) {
            // Returns null because getView reads signData directly instead of calling getItem.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // Cells are recycled, so both branches below set the background. Otherwise a reused
            // cell could keep the signed-in colour from an earlier day.
            if (convertView == null) {
                convertView = View.inflate(activity, R.layout.item_sign, null);
            }
            TextView tv_sign_date = convertView.findViewById(R.id.tv_sign_date);
            SignDataList day = signData.getDayList().get(position);
            // The "" prefix again makes setText take the day number as text rather than as a
            // resource id.
            tv_sign_date.setText("" + day.getDay());

            if (day.getIsSign() == 1) {// 已签到
                tv_sign_date.setBackgroundColor(activity.getResources().getColor(R.color.blue_qian));
            } else {
                tv_sign_date.setBackground(null);
            }

            return convertView;
        }

    }

    @Override
    protected void onDestroy() {
        // Subscriptions are cleared before super, so no pending response updates the views of the
        // destroyed activity.
        rxManager.clear();
        super.onDestroy();
    }
}
