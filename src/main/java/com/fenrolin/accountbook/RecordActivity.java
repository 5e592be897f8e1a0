/*
 * Lets the user add, edit or delete a single income or expense record and sends each action to the
 * server. onCreate reads the intent extras: a non-empty recordId switches the screen into edit
 * mode, pre-fills the fields and shows the delete button, otherwise saving creates a new record.
 * The save button calls EditRecord or SaveRecord, and the delete button goes through a
 * confirmation dialog to DeleteRecord. Each request shows the shared LoadingDialog, and only the
 * status in onStatus decides success. On success the dialog's finish callback opens MainActivity.
 * All requests go into one RxManager that is cleared in onDestroy.
 */
package com.fenrolin.accountbook;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.bigkoo.pickerview.TimePickerView;
import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.dialog.LoadingDialog;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.RxManager;
import com.fenrolin.accountbook.network.RxObserverListener;
import com.fenrolin.accountbook.utils.ToastUtils;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class RecordActivity extends AppCompatActivity {
    /**
     * Every request made here (delete, add, edit and the task call) is added to this one instance,
     * so the single clear() in onDestroy covers them all.
     */
    private final RxManager rxManager = new RxManager();

    private ImageView is_back;
    private TextView tv_cate_type;
    private String desc_item;
    private String id_cate;
    private TextView tv_desc_item;
    private Button btn_save_cate;
    private Button btn_del_cate;
    /**
     * 0 labels the record as an expense; any other value labels it as income.
     */
    private int cate_sz;
    TimePickerView pvTime;
    private TextView start_day;
    private Activity activity;
    private EditText et_record_money;
    private EditText et_comments;
    /**
     * A non-empty value marks edit mode: the record already exists, is updated instead of created,
     * and can be deleted.
     */
    private String recordId;
    private double money_sz;
    private String comments;
    private String date_sz;
    /**
     * When non-empty, a successful add also calls add_renwu instead of finishing this screen.
     */
    private String comefrom;
    LoadingDialog ld;  // LoadingDialog的对象声明

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record);
        activity=this;
        btn_del_cate = findViewById(R.id.btn_del_cate);
        // Hidden by default and shown again further down only when recordId is present, so new
        // records cannot be deleted.
        btn_del_cate.setVisibility(View.INVISIBLE);
        start_day = findViewById(R.id.start_day);
        Date d1 = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日");
        // Today's date is filled in by default, so the empty-date check in SaveRecord passes even
        // if the picker is never opened.
        start_day.setText(sdf.format(d1));
        start_day.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden first so it does not cover the picker. pvTime is assigned
                // later in onCreate, but a click can only arrive after onCreate returns, so it is
                // set by then.
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(v.getWindowToken(), 0); //强制隐藏键盘
                //时间选择器
                pvTime.show(v);
            }
        });
        Calendar selectedDate = Calendar.getInstance();
        Calendar startDate = Calendar.getInstance();
        // Only dates between these two bounds can be picked.
        startDate.set(2013,Calendar.JANUARY,23);
        Calendar endDate = Calendar.getInstance();
        endDate.set(2029,Calendar.DECEMBER,28);

        //时间选择器，只显示年月日
        pvTime = new TimePickerView.Builder(this, new TimePickerView.OnTimeSelectListener() {
            @Override
            public void onTimeSelect(Date date, View v) {
                // v is the view passed to show(), here start_day, so the picked date replaces its
                // text in the same pattern as the default date.
                TextView tv =(TextView) v;
                tv.setText(getTimes(date));
            }
        })
                .setType(new boolean[]{true, true, true, false, false, false})
                .setLabel("年","月","日","时","","")
                .isCenterLabel(true)
                .setDividerColor(Color.DKGRAY)
                .setContentSize(21)
                .setDate(selectedDate)
                .setRangDate(startDate,endDate)
                .setDecorView(null)
                .build();
        //实例化LoadingDialog的对象
        ld = new LoadingDialog(this);

        // A missing string extra comes back as null, a missing cate_sz as 0 (expense) and a
        // missing money_sz as 0.00.
        Intent intent = getIntent();
        desc_item = intent.getStringExtra("desc_item");
        id_cate = intent.getStringExtra("id_cate");
        Log.i("id_cate", "onCreate: "+id_cate);
        cate_sz = intent.getIntExtra("cate_sz",0);
        recordId = intent.getStringExtra("recordId");
        money_sz = intent.getDoubleExtra("money_sz",0.00);
        comments = intent.getStringExtra("comments");
        date_sz = intent.getStringExtra("date_sz");
        comefrom = intent.getStringExtra("comefrom");
        Log.i("comefrom", "onCreate: "+comefrom);
        tv_cate_type = findViewById(R.id.tv_cate_type);
        tv_desc_item = findViewById(R.id.tv_desc_item);
        btn_save_cate = findViewById(R.id.btn_save_cate);
        is_back = findViewById(R.id.is_back);

        tv_desc_item.setText(desc_item);
        if(cate_sz==0){
            tv_cate_type.setText("支出");
        }else{
            tv_cate_type.setText("收入");
        }
        is_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_save_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The presence of recordId alone decides whether the form updates the existing
                // record or creates a new one.
                if(!TextUtils.isEmpty(recordId)){
                    //修改记录
                    EditRecord();
                }else{
                    //新增记录
                    SaveRecord();
                }
            }
        });
        et_record_money = findViewById(R.id.et_record_money);
        et_comments = findViewById(R.id.et_comments);
        // In edit mode the fields are pre-filled from the extras. money_sz is turned into text by
        // string concatenation, so 12.5 shows as "12.5" and 12 shows as "12.0". date_sz is shown
        // and later sent back unchanged unless a new date is picked.
        if(!TextUtils.isEmpty(recordId)){
            //说明是点击list加载过来的 改变text显示
            if(cate_sz==0){
                tv_cate_type.setText("修改支出");
            }else{
                tv_cate_type.setText("修改收入");
            }
            et_record_money.setText(""+money_sz);
            et_comments.setText(comments);
            start_day.setText(date_sz);
            btn_del_cate.setVisibility(View.VISIBLE);
        }
        btn_del_cate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showDeleteDialog();
            }
        });
    }

    //删除记录

    private void DeleteRecord() {
        // The dialog is reused for every action, so its text and animations are reset before each
        // show.
        ld.setTextSize(16);
        ld.setLoadingText("删除中……");
        ld.closeFailedAnim();
        ld.closeSuccessAnim();
        ld.show();
        Map<String,String> params = new HashMap<>();
        // Only the record id and the app version are sent to delete a record.
        params.put("id_record",recordId);
        params.put("versions",getResources().getString(R.string.versions));
        //初始化
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();

        // The base URL is set on the shared singleton before the request service is fetched for
        // this call.
        retrofitManagers.setHEADER_URL("https://203.0.113.10/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().delete_record(params),
                new RxObserverListener<String>() {

                    @Override
                    public void onSuccess(String s) {

                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        // onSuccess is empty, so the outcome depends only on the status. "1001"
                        // plays the success animation and, once it ends, opens MainActivity and
                        // closes this screen. Any other status shows the failure text and closes
                        // the dialog, leaving the user on this screen.
                        if("1001".equals(errorBean.getStatus())){
                            ld.setSuccessText("删除成功");
                            ld.loadSuccess();
                            ld.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                                @Override
                                public void onFinish() {
                                    Intent intent =new Intent(RecordActivity.this,MainActivity.class);
                                    activity.startActivity(intent);
                                    finish();
                                }
                            });

                        }else{
                            ld.setFailedText("删除失败");
                            ld.close();
                        }
                    }
                }));
    }

    //保存记录
    private void SaveRecord() {
        // The amount is sent exactly as typed, with no numeric parsing. Only empty amount and
        // empty date are rejected, each with a toast, before any request is made.
        String money = et_record_money.getText().toString();
        String time = start_day.getText().toString();
        String comment = et_comments.getText().toString();
        if(TextUtils.isEmpty(money)){
            ToastUtils.ShowToast(activity,"请输入金额");
            return;
        }
        if(TextUtils.isEmpty(time)){
            ToastUtils.ShowToast(activity,"请选择日期");
            return;
        }

        ld.setTextSize(16);
        ld.setLoadingText("保存中……");
        ld.closeFailedAnim();
        ld.closeSuccessAnim();
        ld.show();
        Map<String,String> params = new HashMap<>();
        // A new record is tied to the cached user id and to the category id from the intent. An
        // edit sends neither and identifies the record only by its id.
        params.put("id_user", SharePManager.getCachedUserid());
        params.put("id_cate",id_cate);
        params.put("date_time",time);
        params.put("comments",comment);
        params.put("money",money);
        params.put("versions",getResources().getString(R.string.versions));
        Log.i("EditRecord", "EditRecord: "+params.toString());
        //初始化
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();

        retrofitManagers.setHEADER_URL("https://203.0.113.10/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().add_record(params),
                new RxObserverListener<String>() {

                    @Override
                    public void onSuccess(String s) {
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        if("1001".equals(errorBean.getStatus())){
                            ld.setSuccessText("保存成功");
                            ld.loadSuccess();
                            ld.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                                @Override
                                public void onFinish() {
                                    Intent intent =new Intent(activity,MainActivity.class);
                                    activity.startActivity(intent);
                                    // On the comefrom path this activity starts MainActivity and
                                    // then runs add_renwu without calling finish(), so this screen
                                    // stays on the back stack.
                                    if(!TextUtils.isEmpty(comefrom)){
                                        add_renwu();
                                    }else{
                                        finish();
                                    }
                                }
                            });

                        }else{
                            ld.setFailedText("保存失败");
                            ld.close();
                        }
                    }
                }));
    }

    //编辑记录
    private void EditRecord() {
        // Runs the same empty-field checks as SaveRecord before the dialog is shown.
        String money = et_record_money.getText().toString();
        String time = start_day.getText().toString();
        String comment = et_comments.getText().toString();
        if(TextUtils.isEmpty(money)){
            ToastUtils.ShowToast(activity,"请输入金额");
            return;
        }
        if(TextUtils.isEmpty(time)){
            ToastUtils.ShowToast(activity,"请选择日期");
            return;
        }

        ld.setTextSize(16);
        ld.setLoadingText("修改中……");
        ld.closeFailedAnim();
        ld.closeSuccessAnim();
        ld.show();
        Map<String,String> params = new HashMap<>();
        // recordId is sent as "uuid". The category is not part of this request, so an edit can
        // change only the date, comment and amount.
        params.put("uuid",recordId);
        params.put("date_time",time);
        params.put("comments",comment);
        params.put("money",money);
        params.put("versions",getResources().getString(R.string.versions));
        Log.i("EditRecord", "EditRecord: "+params.toString());
        //初始化
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();

        retrofitManagers.setHEADER_URL("https://203.0.113.10/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().edit_record(params),
                new RxObserverListener<String>() {

                    @Override
                    public void onSuccess(String s) {


                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        if("1001".equals(errorBean.getStatus())){
                            ld.setSuccessText("修改成功");
                            ld.loadSuccess();
                            ld.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                                @Override
                                public void onFinish() {
                                    Intent intent =new Intent(activity,MainActivity.class);
                                    activity.startActivity(intent);
                                    finish();
                                }
                            });

                        }else{
                            ld.setFailedText("修改失败");
                            ld.close();
                        }
                    }
                }));
    }


    private void showDeleteDialog() {
        // Deletion runs only after the positive button is tapped. The negative button has no
        // listener and only dismisses the dialog.
        new AlertDialog.Builder(this)
                .setTitle("确定要删除吗？")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //删除当前记录
                        DeleteRecord();
                    }
                })
                .setNegativeButton("否", null)
                .show();
    }

    private String getTimes(Date date){
        // Uses the same year-month-day pattern as the default date in onCreate, so picked and
        // default dates have the same format.
        SimpleDateFormat format = new SimpleDateFormat("yyyy年MM月dd日");
        return format.format(date);
    }
    //任务接口
    private void add_renwu() {
        // Runs after a successful add with type "1" and shows no loading dialog.
        Map<String,String> params = new HashMap<>();
        params.put("id_user",SharePManager.getCachedUserid());
        params.put("type","1");
        params.put("versions",activity.getString(R.string.versions));
        //初始化
        RetrofitManagers retrofitManagers = RetrofitManagers.getInstance();

        retrofitManagers.setHEADER_URL("https://203.0.113.10/");
        rxManager.addObserver(retrofitManagers.doRequest(retrofitManagers.getRequestService().add_renwu(params),
                new RxObserverListener<String>() {

                    @Override
                    public void onSuccess(String s) {
                        // A successful reply opens JiFenActivity. onStatus takes no action in
                        // either branch, so a failed call gives the user no feedback.
                        Intent intent = new Intent(activity,JiFenActivity.class);
                        activity.startActivity(intent);
                    }

                    @Override
                    public void onStatus(ErrorBean errorBean) {
                        if("1001".equals(errorBean.getStatus())){


                        }else{

                        }
                    }
                }));
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        /*隐藏软键盘*/
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        // Only touches that reach the activity itself, not ones consumed by child views, hide the
        // keyboard. This happens on ACTION_DOWN, and only when a focused view with a window token
        // exists.
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            if (getCurrentFocus() != null &&
                    getCurrentFocus().getWindowToken() != null) {
                inputMethodManager.hideSoftInputFromWindow(RecordActivity.this.getCurrentFocus().getWindowToken(),
                        InputMethodManager.HIDE_NOT_ALWAYS);
            }
        }
        return super.onTouchEvent(event);
    }

    @Override
    protected void onDestroy() {
        // Clears every request added to rxManager before the activity is destroyed.
        rxManager.clear();
        super.onDestroy();
    }
}
