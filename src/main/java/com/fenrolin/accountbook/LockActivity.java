/*
 * Lets a signed-in user set or remove the numeric unlock code that LoginActivity and
 * LoginLockActivity read after login. Both buttons check the two password fields, show the loading
 * dialog, and send the user id, the code and the app's versions string to the remote service. When
 * a result arrives, the lock value in SharePManager is set to the entered code or cleared to
 * empty. Requests from both buttons are registered with one RxManager field, which onDestroy
 * clears.
 */
package com.fenrolin.accountbook;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.dialog.LoadingDialog;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.RxManager;
import com.fenrolin.accountbook.network.RxObserverListener;
import com.fenrolin.accountbook.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class LockActivity extends AppCompatActivity {
    /**
     * Holds the subscriptions of both the set and the remove request, so onDestroy can release
     * them together.
     */
    private final RxManager manager = new RxManager();
    private Button btn_setting_pwd;
    private Button btn_del_pwd;
    private ImageView left_back;
    private TextView page_title;
    private Activity activity;
    LoadingDialog ld;
    private EditText et_pwd;
    private EditText et_pwd_again;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_lock);
        activity = this;

        page_title = findViewById(R.id.page_title);
        left_back = findViewById(R.id.left_back);
        et_pwd = findViewById(R.id.et_pwd);
        et_pwd_again = findViewById(R.id.et_pwd_again);


        page_title.setText("密码锁");
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_del_pwd = findViewById(R.id.btn_del_pwd);
        btn_setting_pwd = findViewById(R.id.btn_setting_pwd);
        btn_setting_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                SetPwd();
            }
        });
        btn_del_pwd.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DelPwd();
            }
        });
        // Created once and reused by SetPwd and DelPwd, each of which resets its text and
        // animations before showing it.
        ld = new LoadingDialog(this);
    }

    /**
     * 设置密码锁
     */
    private void SetPwd() {
        // The checks run in a fixed order: an empty first field, then an empty confirmation, then
        // a mismatch. Each failure shows a toast and returns before the dialog or any request. For
        // example, "1234" and "1243" pass both emptiness checks and stop at the mismatch.
        final String pwd = et_pwd.getText().toString();
        String pwd_again = et_pwd_again.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.ShowToast(activity, "请输入密码");
            return;
        }
        if (TextUtils.isEmpty(pwd_again)) {
            ToastUtils.ShowToast(activity, "请输入确认密码");
            return;
        }
        if (!pwd.equals(pwd_again)) {
            ToastUtils.ShowToast(activity, "两次密码输入不一致");
            return;
        }
        ld.setTextSize(16);
        ld.setLoadingText("设置中……");
        // Both result animations are switched off before showing, so a success or failure state
        // left on the reused dialog does not appear while loading.
        ld.closeFailedAnim();
        ld.closeSuccessAnim();
        ld.show();
        Map<String, String> stringMap = new HashMap<>();
        // Request body: id_user from the cached login, the entered code, and the versions resource
        // string.
        stringMap.put("id_user", SharePManager.getCachedUserid());
        stringMap.put("pwd", pwd);
        stringMap.put("versions", getResources().getString(R.string.versions));
        RetrofitManagers managers = RetrofitManagers.getInstance();
        // The base address is set on the singleton before getRequestService builds this request.
        managers.setHEADER_URL("https://203.0.113.10/");
        manager.addObserver(managers.doRequest(managers.getRequestService().setnumberlock(stringMap), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String s) {
                // Stores the new code locally when a result arrives; pwd is final so this callback
                // can capture it.
                SharePManager.setLOCK_NUN(pwd);

            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // Status "1001" is the only outcome handled as success: the dialog shows its
                // success state and the activity finishes once the dialog reports completion. Any
                // other status sets the failure text and closes the dialog.
                if ("1001".equals(errorBean.getStatus())) {
                    ld.setSuccessText("设置成功");
                    ld.loadSuccess();
                    ld.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                        @Override
                        public void onFinish() {
                            finish();
                        }
                    });
                } else {
                    ld.setFailedText("设置失败");
                    ld.close();
                }

            }
        }));
    }

    /**
     * 删除密码
     */
    private void DelPwd() {
        // Uses the same checks and dialog setup as SetPwd; the entered code is also sent with the
        // removal request.
        final String pwd = et_pwd.getText().toString();
        String pwd_again = et_pwd_again.getText().toString();
        if (TextUtils.isEmpty(pwd)) {
            ToastUtils.ShowToast(activity, "请输入密码");
            return;
        }
        if (TextUtils.isEmpty(pwd_again)) {
            ToastUtils.ShowToast(activity, "请输入确认密码");
            return;
        }
        if (!pwd.equals(pwd_again)) {
            ToastUtils.ShowToast(activity, "两次密码输入不一致");
            return;
        }
        ld.setTextSize(16);
        ld.setLoadingText("设置中……");
        ld.closeFailedAnim();
        ld.closeSuccessAnim();
        ld.show();
        Map<String, String> stringMap = new HashMap<>();
        stringMap.put("id_user", SharePManager.getCachedUserid());
        stringMap.put("pwd", pwd);
        stringMap.put("versions", getResources().getString(R.string.versions));
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://203.0.113.10/");
        // Calls removenumberlock instead of setnumberlock, with a body of the same shape.
        manager.addObserver(managers.doRequest(managers.getRequestService().removenumberlock(stringMap), new RxObserverListener<String>() {
            @Override
            public void onSuccess(String s) {
                // An empty string clears the local lock, which LoginActivity treats as no lock and
                // routes straight to MainActivity.
                SharePManager.setLOCK_NUN("");
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                // Status handling mirrors SetPwd, with the removal texts.
                if ("1001".equals(errorBean.getStatus())) {
                    ld.setSuccessText("删除成功");
                    ld.loadSuccess();
                    ld.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                        @Override
                        public void onFinish() {
                            finish();
                        }
                    });
                } else {
                    ld.setFailedText("删除失败");
                    ld.close();
                }

            }
        }));
    }

    @Override
    protected void onDestroy() {
        // Releases the requests registered through manager before the activity is torn down.
        manager.clear();
        super.onDestroy();
    }
}
