/*
 * Shows a line chart of daily amounts and a ranked list of categories for one period, and switches
 * between expense and income. onCreate reads the period and the two totals from the launching
 * Intent, wires the buttons, and starts both requests for expenses. Each toggle sets cate_sz and
 * starts both requests again. GetZheXian fills date and score, which getAxisXLables and
 * getAxisPoints turn into chart values before initLineChart redraws. GetPaiHang stores phbList for
 * PaiHangBangAdpter to bind, and both requests are registered with mRxManager, which onDestroy
 * clears.
 */
package com.fenrolin.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ClipDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.bean.ShouZhiPaiHangBang;
import com.fenrolin.accountbook.bean.ZheXianTu;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.dialog.LoadingDialog;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.RxManager;
import com.fenrolin.accountbook.network.RxObserverListener;
import com.fenrolin.accountbook.utils.ToastUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import lecho.lib.hellocharts.gesture.ContainerScrollType;
import lecho.lib.hellocharts.gesture.ZoomType;
import lecho.lib.hellocharts.model.Axis;
import lecho.lib.hellocharts.model.AxisValue;
import lecho.lib.hellocharts.model.Line;
import lecho.lib.hellocharts.model.LineChartData;
import lecho.lib.hellocharts.model.PointValue;
import lecho.lib.hellocharts.model.ValueShape;
import lecho.lib.hellocharts.model.Viewport;
import lecho.lib.hellocharts.view.LineChartView;

public class ZheXianTuActivity extends AppCompatActivity {
    /**
     * Holds the subscriptions returned by doRequest so onDestroy can clear them all together.
     */
    private final RxManager mRxManager = new RxManager();

    private ImageView iv_back_btn;
    private TextView tv_title;
    /**
     * Raw period extra from the Intent; only "7", "31" and "365" are mapped to a request code.
     */
    private String type;
    private Button btn_phb_shouru, btn_phb_zhichi;
    /**
     * Both arrays start empty, so the chart helpers loop zero times until a response arrives; each
     * chart response replaces them whole.
     */
    String[] date = new String[0];//X轴的标注
    //图表的数据点
    int[] score = new int[0];
    private Activity activity;
    private LineChartView lineChart;
    private ListView lv_phb;
    private ProgressBar progress_bar_h;
    private ImageView iv_phb_icon;
    private TextView tv_phb_desc_item, tv_phb_desc_lv, tv_phb_desc_money, tv_zx_totalmoney, tv_zx_totalmoney_desc;
    private String title;
    private String shouru;
    private String zhichu;

    //X轴的显示
    private List<AxisValue> mAxisXValues = new ArrayList<>();
    //图表的数据节点
    private List<PointValue> mPointValues = new ArrayList<>();
    /**
     * Period code sent as the "type" parameter of both requests: "1" for 7, "2" for 31, "3" for
     * 365; any other extra leaves it unset.
     */
    private String requesttype;
    /**
     * Last non-empty ranking response, read by PaiHangBangAdpter on every getCount and getView
     * call.
     */
    private List<ShouZhiPaiHangBang> phbList;
    /**
     * 0 selects expense and 1 selects income; the default 0 matches the initial expense view, and
     * GetPaiHang sends it as its cate_sz parameter.
     */
    private int cate_sz;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zhe_xian_tu);
        activity = ZheXianTuActivity.this;
        Intent intent = getIntent();
        type = intent.getStringExtra("type");
        if (type.equals("7")) {
            requesttype = "1";
        } else if (type.equals("31")) {
            requesttype = "2";
        } else if (type.equals("365")) {
            requesttype = "3";
        }
        title = intent.getStringExtra("title");
        shouru = intent.getStringExtra("shouru");
        zhichu = intent.getStringExtra("zhichu");
        tv_title = findViewById(R.id.tv_title);
        iv_back_btn = findViewById(R.id.iv_back_btn);
        btn_phb_shouru = findViewById(R.id.btn_phb_shouru);
        tv_zx_totalmoney = findViewById(R.id.tv_zx_totalmoney);
        tv_zx_totalmoney_desc = findViewById(R.id.tv_zx_totalmoney_desc);
        // The screen opens in expense mode, so the expense total is shown and the expense button
        // is highlighted.
        tv_zx_totalmoney.setText(zhichu + "/元");
        btn_phb_zhichi = findViewById(R.id.btn_phb_zhichi);
        btn_phb_zhichi.setBackgroundColor(Color.parseColor("#1754DF"));
        btn_phb_zhichi.setTextColor(Color.parseColor("#FFFFFF"));
        // Created before the click listeners, which show it on every toggle; the ranking request's
        // onStatus callback closes it.
        ld = new LoadingDialog(activity);
        btn_phb_shouru.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_zx_totalmoney.setText(shouru + "元");
                tv_zx_totalmoney_desc.setText("总收入");
                btn_phb_zhichi.setBackgroundColor(Color.parseColor("#FFFFFF"));
                btn_phb_shouru.setBackgroundColor(Color.parseColor("#1754DF"));
                btn_phb_shouru.setTextColor(Color.parseColor("#FFFFFF"));
                btn_phb_zhichi.setTextColor(Color.parseColor("#000000"));
                ld.setTextSize(16);
                ld.setLoadingText("获取中……");
                ld.closeFailedAnim();
                ld.closeSuccessAnim();
                ld.show();
                // Must be set before GetPaiHang, which reads this field, whereas GetZheXian gets
                // the same value as an argument.
                cate_sz = 1;
                GetZheXian("1");
                GetPaiHang();
            }
        });
        btn_phb_zhichi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                tv_zx_totalmoney.setText(zhichu + "元");
                btn_phb_zhichi.setBackgroundColor(Color.parseColor("#1754DF"));
                btn_phb_shouru.setBackgroundColor(Color.parseColor("#FFFFFF"));
                tv_zx_totalmoney_desc.setText("总支出");
                btn_phb_shouru.setTextColor(Color.parseColor("#000000"));
                btn_phb_zhichi.setTextColor(Color.parseColor("#FFFFFF"));
                ld.setTextSize(16);
                ld.setLoadingText("获取中……");
                ld.closeFailedAnim();
                ld.closeSuccessAnim();
                ld.show();
                // Same order as the income handler: the field is updated before GetPaiHang reads
                // it.
                cate_sz = 0;
                GetZheXian("0");
                GetPaiHang();
            }
        });
        tv_title.setText(title);
        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
        lv_phb = findViewById(R.id.lv_phb);
        lineChart = findViewById(R.id.line_chart);
        // The first load asks for expenses ("0") without showing the loading dialog.
        GetZheXian("0");
        GetPaiHang();
    }


    /**
     * X 轴的显示
     */
    private void getAxisXLables() {
        // Cleared first so a new response replaces the earlier labels instead of appending to
        // them.
        mAxisXValues.clear();
        for (int i = 0; i < date.length; i++) {
            // The index doubles as the x value, so label i sits under the point built from
            // score[i] in getAxisPoints.
            mAxisXValues.add(new AxisValue(i).setLabel(date[i]));
        }
    }

    /**
     * 图表的每个点的显示
     */
    private void getAxisPoints() {
        // Points pair x = index with y = score[i]; for example, score {30, 0, 12} gives (0,30),
        // (1,0) and (2,12).
        mPointValues.clear();
        for (int i = 0; i < score.length; i++) {
            mPointValues.add(new PointValue(i, score[i]));
        }
    }

    private void initLineChart() {
        // Builds a fresh chart model from the current lists on each call, replacing whatever the
        // chart showed before.
        Line line = new Line(mPointValues).setColor(activity.getResources().getColor(R.color.red));
        //宽度
        line.setStrokeWidth(1);
        List<Line> lines = new ArrayList<>();
        //形状
        line.setShape(ValueShape.CIRCLE);
        //点的直径
        line.setPointRadius(3);
        //直线
        line.setCubic(false);
        //不填充
        line.setFilled(false);
        //不显示点上的数值
        line.setHasLabels(false);
        //选定的数值才显示
        line.setHasLabelsOnlyForSelected(true);
        //显示线
        line.setHasLines(true);
        //圆点\圆圈
        line.setHasPoints(true);
        lines.add(line);

        LineChartData data = new LineChartData();
        data.setLines(lines);

        //x轴
        Axis axisX = new Axis();
        axisX.setHasTiltedLabels(false);
        //字体颜色
        axisX.setTextColor(Color.BLACK);
        //字体大小
        axisX.setTextSize(10);
        //设置X轴数据
        axisX.setValues(mAxisXValues);
        //x轴在底部
        data.setAxisXBottom(axisX);
        // The x axis draws labels only, with no vertical grid lines.
        axisX.setHasLines(false); //x 轴分割线

        Axis axisY = new Axis(); //Y轴
        axisY.setName("");//y轴标注
        axisY.setTextSize(10);//设置字体大小
        //设置行为属性，支持缩放、滑动以及平移
        lineChart.setInteractive(true);//设置图表是否可以与用户互动
        // Zoom is horizontal only, up to 1.5 times, and the chart takes horizontal drags inside a
        // scrolling parent.
        lineChart.setZoomType(ZoomType.HORIZONTAL);
        lineChart.setMaxZoom(1.5f);// 最大缩放是原来的1.5倍
        lineChart.setContainerScrollEnabled(true, ContainerScrollType.HORIZONTAL);

        lineChart.setLineChartData(data);
        lineChart.setVisibility(View.VISIBLE);

        //设置表格的显示区域
        Viewport v = new Viewport(lineChart.getMaximumViewport());
        v.left = 0;
        v.right = 7;
        lineChart.setCurrentViewport(v);
    }

    private void GetZheXian(String cate_sz) {
        Map<String, String> hashMap = new HashMap<>();
        // Parameters: app version string, period code, cached user id, and the expense/income flag
        // passed in.
        hashMap.put("versions", activity.getString(R.string.versions));
        hashMap.put("type", requesttype);
        hashMap.put("id_user", SharePManager.getCachedUserid());
        hashMap.put("cate_sz", cate_sz);
        RetrofitManagers instance = RetrofitManagers.getInstance();
        // The shared RetrofitManagers instance gets its base address set before each request.
        instance.setHEADER_URL("https://203.0.113.10/");
        mRxManager.addObserver(instance.doRequest(instance.getRequestService().get_shouzhi_zhexian(hashMap), new RxObserverListener<ZheXianTu>() {
            @Override
            public void onSuccess(ZheXianTu zheXianTu) {
                // A null body leaves the previous chart in place.
                if (zheXianTu != null) {
                    Log.i("resptesttt", new Gson().toJson(zheXianTu));
                    // Both arrays are replaced before the helpers run, since each helper reads its
                    // field rather than taking arguments.
                    ZheXianTuActivity.this.date = zheXianTu.getDay();
                    ZheXianTuActivity.this.score = zheXianTu.getData();
                    getAxisXLables();
                    getAxisPoints();
                    initLineChart();
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {
                // Status "1001" is ignored silently; any other status shows its message as a
                // toast.
                if ("1001".equals(bean.getStatus())) {
                } else {
                    ToastUtils.ShowToast(activity, bean.getMessage());
                }
            }
        }));
    }

    LoadingDialog ld;

    private void GetPaiHang() {
        // Detaches the old adapter so the previous ranking disappears while the new one loads; a
        // null or empty response leaves the list empty.
        lv_phb.setAdapter(null);
        Map<String, String> hashMap = new HashMap<>();
        hashMap.put("versions", activity.getString(R.string.versions));
        hashMap.put("type", requesttype);
        hashMap.put("id_user", SharePManager.getCachedUserid());
        hashMap.put("cate_sz", cate_sz + "");
        RetrofitManagers instance = RetrofitManagers.getInstance();
        instance.setHEADER_URL("https://203.0.113.10/");
        mRxManager.addObserver(instance.doRequest(instance.getRequestService().get_shouzhi_paihang(hashMap), new RxObserverListener<List<ShouZhiPaiHangBang>>() {
            @Override
            public void onSuccess(List<ShouZhiPaiHangBang> shouZhiPaiHangBang) {
                // The adapter is only built for a non-empty list, so getCount never sees a null
                // phbList.
                if (shouZhiPaiHangBang != null && shouZhiPaiHangBang.size() > 0) {
                    phbList = shouZhiPaiHangBang;
                    lv_phb.setAdapter(new PaiHangBangAdpter());
                }
            }

            @Override
            public void onStatus(ErrorBean bean) {
                // The dialog shown by the toggle handlers is closed here, before the status is
                // checked.
                ld.close();
                if ("1001".equals(bean.getStatus())) {
                } else {
                    ToastUtils.ShowToast(activity, bean.getMessage());
                }
            }
        }));
    }

    /**
     * Binds one row of phbList per position: icon, name, amount, share as a percentage, and a bar
     * filled to the same share; getItem and getItemId return fixed placeholders.
     */
    public class PaiHangBangAdpter extends BaseAdapter {

        @Override
        public int getCount() {
            return phbList.size();
        }

        @Override
        public Object getItem(int i) {
            return null;
        }

        @Override
        public long getItemId(int i) {
            return 0;
        }

        @Override
        public View getView(int i, View view, ViewGroup viewGroup) {
            // Inflates only when no recycled row is supplied; otherwise the recycled row's views
            // are rebound.
            if (view == null) {
                view = View.inflate(activity, R.layout.item_paihangbang, null);
            }
            if (phbList.size() > 0) {
                String icon_url = phbList.get(i).getIcon_url();
                double money = phbList.get(i).getMoney();
                String desc_item = phbList.get(i).getDesc_item();
                double lv = phbList.get(i).getLv();
                // These lookups overwrite activity fields, which therefore hold the views of the
                // row bound most recently.
                iv_phb_icon = view.findViewById(R.id.iv_phb_icon);
                tv_phb_desc_item = view.findViewById(R.id.tv_phb_desc_item);
                tv_phb_desc_lv = view.findViewById(R.id.tv_phb_desc_lv);
                tv_phb_desc_money = view.findViewById(R.id.tv_phb_desc_money);
                progress_bar_h = view.findViewById(R.id.progress_bar_h);
                // Glide is called only for a non-empty URL.
                if (!TextUtils.isEmpty(icon_url)) {
                    Glide.with(activity).load(icon_url).into(iv_phb_icon);
                }
                tv_phb_desc_item.setText(desc_item);
                tv_phb_desc_money.setText(money + "");
                // lv is a fraction: 0.1234 gives h = 12.34, shown as "12.34%", and a progress of
                // 12 because the int cast truncates.
                double h = lv * 100;
                tv_phb_desc_lv.setText(String.format("%.2f", h) + "%");

                // Corner radius 15 is in pixels and applies to both the track and the fill.
                GradientDrawable pgrsBackDrawable = new GradientDrawable();
                pgrsBackDrawable.setCornerRadius(15);
                pgrsBackDrawable.setColor(getResources().getColor(R.color.white));//进度条背景
                GradientDrawable pgrsDrawable = new GradientDrawable();
                pgrsDrawable.setCornerRadius(15);
                pgrsDrawable.setColor(getResources().getColor(R.color.blue_99BAFF));//进度条
                //裁剪
                ClipDrawable clipDrawable = new ClipDrawable(pgrsDrawable, Gravity.LEFT, ClipDrawable.HORIZONTAL);
                //背景、进度信息图形需要为LayerDrawable
                Drawable[] drawables = new Drawable[]{pgrsBackDrawable, clipDrawable};
                LayerDrawable drawable = new LayerDrawable(drawables);
                // The ids tell ProgressBar which layer is the track and which one to clip by
                // progress.
                drawable.setId(0, android.R.id.background);//0代表进度条的背景
                drawable.setId(1, android.R.id.progress);//1代表进度
                progress_bar_h.setProgressDrawable(drawable);
                // With ProgressBar's default maximum of 100, a progress of 12 fills 12 percent of
                // the track.
                progress_bar_h.setProgress((int) h);

            }
            return view;
        }
    }

    @Override
    protected void onDestroy() {
        // Clears the requests registered by GetZheXian and GetPaiHang before the activity is torn
        // down.
        mRxManager.clear();
        super.onDestroy();
    }
}
