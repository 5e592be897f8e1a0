/*
 * Lets the user bind a phone number to the cached user id. The button checks only that the field
 * is non-empty, then setphone shows a loading dialog and posts the user id, phone and app version.
 * The server status decides the flow: on "1001" the dialog plays its success state and, when that
 * finishes, add_renwu reports a task of type "3" and opens JiFenActivity; any other status closes
 * the dialog and shows the server message. Every request is registered with mRxManager, which
 * onDestroy clears.
 */
package com.fenrolin.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.dialog.LoadingDialog;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.RxManager;
import com.fenrolin.accountbook.network.RxObserverListener;
import com.fenrolin.accountbook.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class PhoneEditActivity extends AppCompatActivity {
    /**
     * Collects every request subscription so that onDestroy can clear them all in one call.
     */
    private final RxManager mRxManager = new RxManager();

    private Activity activity;
    private TextView page_title;
    private ImageView left_back;

    LoadingDialog ld;
    private Button btn_phone;

    private EditText et_phone;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_phone_edit);
        activity = this;

        page_title = findViewById(R.id.page_title);
        left_back = findViewById(R.id.left_back);

        page_title.setText("绑定手机号");

        ld = new LoadingDialog(this);

        btn_phone = findViewById(R.id.btn_phone);
        et_phone = findViewById(R.id.et_phone);


        btn_phone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String phone = et_phone.getText().toString();
                // Only emptiness is checked, so whitespace or non-digit text is sent exactly as
                // typed.
                if(phone.isEmpty()){
                    ToastUtils.ShowToast(activity, "请输入手机号");
                }else {
                    PhoneEditActivity.this.setphone(phone);
                }

            }
        });

    }

    private void setphone(String phone){
        // The same dialog instance is configured here and later switched to its success state or
        // closed in onStatus.
        ld.setTextSize(16);
        ld.setLoadingText("操作中……");
        ld.closeFailedAnim();
        ld.closeSuccessAnim();
        ld.show();

        Map<String, String> param = new HashMap<>();

        String uid = SharePManager.getCachedUserid();
        param.put("id_user",uid);
        param.put("phone",phone);
        param.put("versions",activity.getString(R.string.versions));




        final RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        // The base URL is written to the shared singleton before each request, so it also applies
        // to any later request made through that instance.
        retrofitManager.setHEADER_URL("https://203.0.113.10/");
        mRxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().setphone(param) , new RxObserverListener< String>() {
            @Override
            public void onSuccess(String s) {
                if (s != null) {
                    // Only logs the body; binding success or failure is decided in onStatus.
                    Log.i("gettype",new Gson().toJson(s));

                }
            }
            @Override
            public void onStatus(ErrorBean errorBean) {

                // "1001" is the only status treated as success. Chaining add_renwu through the
                // finish listener means the second request starts only after the success animation
                // completes.
                if ("1001".equals(errorBean.getStatus())) {
                    ld.setSuccessText("绑定成功");
                    ld.loadSuccess();
                    ld.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                        @Override
                        public void onFinish() {
                            add_renwu();
                        }
                    });
                } else {
                    // Any other status, including one with no message, closes the dialog and shows
                    // whatever message the server returned.
                    ld.close();
                    ToastUtils.ShowToast(activity, errorBean.getMessage());
                }
            }
        }));
    }

    private void add_renwu(){

        Map<String, String> param = new HashMap<>();

        String uid = SharePManager.getCachedUserid();
        param.put("id_user",uid);
        param.put("type","3");
        param.put("versions",activity.getString(R.string.versions));

        final RetrofitManagers retrofitManager = RetrofitManagers.getInstance();
        retrofitManager.setHEADER_URL("https://203.0.113.10/");
        mRxManager.addObserver(retrofitManager.doRequest(retrofitManager.getRequestService().add_renwu(param) , new RxObserverListener< String>() {
            @Override
            public void onSuccess(String s) {
                // Both this callback and status "1001" open JiFenActivity; any other status does
                // nothing, so the user stays on this screen.
                Intent intent = new Intent(activity,JiFenActivity.class);
                activity.startActivity(intent);
            }
            @Override
            public void onStatus(ErrorBean errorBean) {

                if ("1001".equals(errorBean.getStatus())) {
                    Intent intent = new Intent(activity,JiFenActivity.class);
                    activity.startActivity(intent);
                }
            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Clears every observer added by setphone and add_renwu before the activity itself is torn
        // down.
        mRxManager.clear();
        super.onDestroy();
    }
}
