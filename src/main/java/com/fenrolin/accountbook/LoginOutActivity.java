/*
 * Logout screen that shows the cached avatar. The logout button clears the cached user fields in
 * SharePManager, plays the loading dialog's success state, and opens LoginActivity once the dialog
 * finishes. Nothing is sent to the server.
 */
package com.fenrolin.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.dialog.LoadingDialog;

public class LoginOutActivity extends AppCompatActivity {
    private ImageView iv_loginout_user_photo;
    private Button btn_loginout;
    private ImageView iv_back_btn;
    private Activity activity;
    LoadingDialog ld;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login_out);
        activity = this;
        ld = new LoadingDialog(this);
        iv_back_btn = findViewById(R.id.iv_back_btn);
        iv_loginout_user_photo = findViewById(R.id.iv_loginout_user_photo);
        btn_loginout = findViewById(R.id.btn_loginout);

        String cachedUserHead = SharePManager.getCachedUserHead();
        // The avatar is loaded only when a cached address exists; otherwise the image view stays
        // as the layout defines it.
        if (!TextUtils.isEmpty(cachedUserHead)) {
            Glide.with(this).load(cachedUserHead).into(iv_loginout_user_photo);
        }

        iv_back_btn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        btn_loginout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ld.setTextSize(16);
                ld.setLoadingText("退出中……");
                ld.closeFailedAnim();
                ld.closeSuccessAnim();
                ld.show();
                //清除各项数据
                SharePManager.setCachedUsername("");
                SharePManager.setCachedUserHead("");
                SharePManager.setCACHED_WX_OPPENID("");
                SharePManager.setCACHED_WXO_OPPENID("");
                SharePManager.setCachedDeviceID("");
                SharePManager.setCachedUserid("");
                SharePManager.setCachedUserphone("");
                // Emptying the WeChat info stops LoginActivity.onResume from starting a new login
                // on its own.
                SharePManager.setCACHED_WX_INFO("");
                ld.setSuccessText("退出成功");
                ld.loadSuccess();
                // The activity moves to LoginActivity and finishes only when the dialog reports
                // completion, not straight after the fields are cleared.
                ld.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                    @Override
                    public void onFinish() {
                        Intent intent_home = new Intent(activity,
                                LoginActivity.class);
                        startActivity(intent_home);
                        finish();
                    }
                });

            }
        });


    }
}
