/*
 * Signs the user in through WeChat, then routes to either the main screen or the numeric lock
 * screen. onCreate initialises SharePManager, starts a one-shot AMap city lookup (after the
 * coarse-location permission where required) and registers with WeChat. The login button sends a
 * WeChat auth request. Each time the screen resumes, onResume parses any cached WeChat info as
 * JSON and calls toLogin. toLogin posts profile, device and city data; on status 1001 it caches
 * the returned user and opens MainActivity when no lock code is stored, or LoginLockActivity
 * otherwise.
 */
package com.fenrolin.accountbook;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.bean.UserBean;
import com.fenrolin.accountbook.commonutil.ExampleUtil;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.dialog.LoadingDialog;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.RxManager;
import com.fenrolin.accountbook.network.RxObserverListener;
import com.fenrolin.accountbook.permissutil.KbPermission;
import com.fenrolin.accountbook.permissutil.KbPermissionListener;
import com.fenrolin.accountbook.permissutil.KbPermissionUtils;
import com.fenrolin.accountbook.utils.StringUtils;
import com.fenrolin.accountbook.utils.ToastUtils;
import com.fenrolin.accountbook.utils.UUIDUtils;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends AppCompatActivity implements AMapLocationListener {
    // IWXAPI 是第三方app和微信通信的open
    // IWXAPI之间的api接口
    private IWXAPI api;
    /**
     * WeChat app id read from resources in onCreate; regToWx needs it, so it is assigned before
     * regToWx is called.
     */
    private String APP_ID;
    private Activity activity;
    private Button btn_login;
    /**
     * These profile fields are filled by onResume from the cached WeChat JSON and sent by toLogin.
     */
    String nickname;
    String headimgurl;
    String openId;
    String unionid;
    /**
     * City from the last successful location fix. It stays null until onLocationChanged receives
     * one, so a login before that sends toVoidNull(null).
     */
    private String user_city;
    LoadingDialog ld;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        activity = this;
        // SharePManager is initialised before any cached value is read, including in onResume,
        // which runs after onCreate.
        SharePManager.init(getApplicationContext(), "department");
        APP_ID = getResources().getString(R.string.wx_id);
        ld = new LoadingDialog(this);
        autoLocation();
        regToWx();

        btn_login = findViewById(R.id.btn_login);
        btn_login.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // api is created by regToWx above, so it is non-null by the time the button can be
                // tapped.
                if (!api.isWXAppInstalled()) {
                    ToastUtils.ShowToast(activity, "您的设备未安装微信客户端");
                } else {
                    final SendAuth.Req req = new SendAuth.Req();
                    // Requests the snsapi_userinfo scope, which covers the user's WeChat profile.
                    req.scope = "snsapi_userinfo";
                    req.state = "wechat_sdk_demo_test";
                    api.sendReq(req);
                    // Records in SharePManager that a WeChat login was started.
                    SharePManager.setShare_Login("1");
                }
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Back moves the whole task to the background instead of finishing this activity, so it
        // does not return to an earlier screen.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            moveTaskToBack(true);
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    private void autoLocation() {
        // Permission is requested only where runtime permissions apply. On grant, init starts
        // location; on refusal, the user is sent to the app settings and no location is started.
        if (KbPermissionUtils.needRequestPermission()) {//判断当前是否需要申请，避免6.0以下运行报错
            KbPermission.with(this)
                    .requestCode(100)
                    .permission(Manifest.permission.ACCESS_COARSE_LOCATION)
                    .callBack(new KbPermissionListener() {
                        @Override
                        public void onPermit(int requestCode, String... permission) {
                            init();
                        }

                        @Override
                        public void onCancel(int requestCode, String... permission) {
                            KbPermissionUtils.goSetting(LoginActivity.this);//没有权限，直接设置权限
                        }
                    })
                    .send();
        } else {
            init();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, including the first one after onCreate. Whenever the cached info
        // is non-empty it is parsed and toLogin is called, so a non-empty cache starts a login
        // each time the screen resumes.
        String sharedPreference = SharePManager.getCACHED_WX_INFO();
        if (!ExampleUtil.isEmpty(sharedPreference)) {
            try {
                // All four keys are read with getString, so a missing key throws JSONException,
                // which is caught and printed; in that case no login request is made.
                JSONObject response = new JSONObject(sharedPreference);
                nickname = response.getString("nickname");
                headimgurl = response.getString("headimgurl");
                openId = response.getString("openid");
                unionid = response.getString("unionid");
                // Name and avatar are cached at once; onSuccess later overwrites them with the
                // server's values.
                SharePManager.setCachedUsername(nickname);
                SharePManager.setCachedUserHead(headimgurl);
                toLogin();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

    }

    private void toLogin() {
        ld.setTextSize(16);
        ld.setLoadingText("登录中……");
        ld.closeFailedAnim();
        ld.closeSuccessAnim();
        ld.show();
        // Brand and model are each passed through toVoidNull and then joined with no separator.
        String phone_model = StringUtils.toVoidNull(UUIDUtils.getDeviceBrand()) + StringUtils.toVoidNull(UUIDUtils.getSystemModel());
        // 登录请求
        RxManager manager = new RxManager();

        Map<String, String> stringMap = new HashMap<>();
        // Sends a fixed loginMethod of "1" with an empty phone; device_id is the IMEI for index 0
        // from UUIDUtils.
        stringMap.put("loginMethod", "1");
        stringMap.put("phone", "");
        stringMap.put("device_id", StringUtils.toVoidNull(UUIDUtils.getIMEI(activity, 0)));
        stringMap.put("openid", StringUtils.toVoidNull(openId));
        stringMap.put("city_name", StringUtils.toVoidNull(user_city));
        stringMap.put("unionid", StringUtils.toVoidNull(unionid));
        //头像
        stringMap.put("wechat_photo", StringUtils.toVoidNull(headimgurl));
        //昵称
        stringMap.put("nick_name", StringUtils.toVoidNull(nickname));
        //手机型号
        stringMap.put("phone_model", StringUtils.toVoidNull(phone_model));
        stringMap.put("qudao", getString(R.string.youmeng_channel));
        stringMap.put("versions", activity.getString(R.string.versions));
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://203.0.113.10/");
        manager.addObserver(managers.doRequest(managers.getRequestService().tologin(stringMap), new RxObserverListener<UserBean>() {
            @Override
            public void onSuccess(UserBean s) {
                // Caches the server's user record, including its lock code, which onFinish below
                // reads to choose the next screen.
                SharePManager.setCachedUserid(s.getUuid());
                SharePManager.setCACHED_WX_OPPENID(s.getOpenid());
                SharePManager.setCachedUserHead(s.getWechat_photo());
                SharePManager.setCachedUsername(s.getNick_name());
                SharePManager.setLOCK_NUN(s.getnum_lock_pwd());
            }

            @Override
            public void onStatus(ErrorBean errorBean) {
                if ("1001".equals(errorBean.getStatus())) {
                    ld.setSuccessText("登录成功");
                    ld.loadSuccess();
                    ld.setOnFinishListener(new LoadingDialog.OnFinshListener() {
                        @Override
                        public void onFinish() {
                            // An empty stored lock code leads to MainActivity, otherwise to
                            // LoginLockActivity. In both cases this activity finishes afterwards.
                            if (SharePManager.getLOCK_NUN().isEmpty()) {
                                Intent intent_home = new Intent(activity,
                                        MainActivity.class);
                                startActivity(intent_home);
                                finish();
                            } else {
                                Intent intent_home = new Intent(activity,
                                        LoginLockActivity.class);
                                startActivity(intent_home);
                                finish();

                            }
                        }
                    });

                } else {
                    // Any status other than 1001 closes the dialog and shows a long toast; the
                    // cached WeChat info is left unchanged.
                    ld.close();
                    Toast.makeText(activity, "登录失败", Toast.LENGTH_LONG).show();
                }

            }
        }));
    }

    /**
     * 初始化AMap对象
     */
    private void init() {
        //初始化client
        mlocationClient = new AMapLocationClient(this.getApplicationContext());
        //设置定位参数
        mLocationOption = new AMapLocationClientOption();
        // 设置定位监听
        mlocationClient.setLocationListener(this);
        // 单次定位
        mLocationOption.setOnceLocation(true);
        // 设置为高精度定位模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置定位间隔,单位毫秒
        mLocationOption.setInterval(1000);
        // 设置定位参数
        mlocationClient.setLocationOption(mLocationOption);
        // 开始定位
        mlocationClient.startLocation();
    }

    /**
     * A null location or a non-zero error code leaves user_city unchanged.
     */
    @Override
    public void onLocationChanged(AMapLocation aMapLocation) {
        if (aMapLocation != null) {
            if (aMapLocation.getErrorCode() == 0) {
                user_city = aMapLocation.getCity();
            }
        }
    }

    //声明AMapLocationClient类对象
    public AMapLocationClient mlocationClient;
    //声明AMapLocationClientOption对象
    public AMapLocationClientOption mLocationOption = null;

    private void regToWx() {
        // Creates the WeChat API handle with the resource app id and registers the app, so that
        // sendReq can be used.
        api = WXAPIFactory.createWXAPI(activity, APP_ID, true);
        // 将该app注册到微信
        api.registerApp(APP_ID);

    }

    @Override
    protected void onDestroy() {
        // mlocationClient is null when init never ran, for example after the location permission
        // was refused, so the stop and destroy calls are guarded.
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        super.onDestroy();
    }
}
