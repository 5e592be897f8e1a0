/*
 * Receives the WeChat SDK's reply intents and turns them into app state. onCreate and onNewIntent
 * pass each intent to IWXAPI.handleIntent, which calls back onReq or onResp. onResp reads the
 * Share_Login flag from the preferences set up in onCreate and picks a branch. A successful auth
 * reply with the flag at "1" starts two chained network calls whose result is written back to
 * those preferences, and the screen stays open until that chain ends; every other path finishes at
 * once.
 */
package com.fenrolin.accountbook.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrolin.accountbook.R;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.WxApiService;
import com.fenrolin.accountbook.utils.ToastUtils;
import com.google.gson.JsonObject;
import com.tencent.mm.opensdk.constants.ConstantsAPI;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Map;

import io.reactivex.ObservableSource;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * 微信回调页：登录授权（Share_Login 为 "1"）换取用户信息后缓存，分享（"0"）提示结果
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {
    private IWXAPI api;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must run before handleIntent, because onResp can be called from inside it and reads the
        // preferences straight away.
        SharePManager.init(getApplicationContext(), "department");
        api = WXAPIFactory.createWXAPI(this, getString(R.string.wx_id), false);
        // handleIntent returns false for an intent it cannot parse as an SDK message; nothing will
        // call back then, so the screen closes itself.
        if (!api.handleIntent(getIntent(), this)) {
            finish();
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // Keeps getIntent in step with the newest reply.
        setIntent(intent);
        api.handleIntent(intent, this);
    }

    @Override
    public void onReq(BaseReq req) {
        finish();
    }

    @Override
    public void onResp(BaseResp resp) {
        String login = SharePManager.getShare_Login();
        if (resp.getType() == ConstantsAPI.COMMAND_SENDAUTH) {
            // Only this case returns without finishing; a cancelled or denied auth, or a flag
            // other than "1", falls through to finish with no toast.
            if (resp.errCode == BaseResp.ErrCode.ERR_OK && "1".equals(login)) {
                getUserInfo(((SendAuth.Resp) resp).code);
                return;
            }
        } else if ("0".equals(login)) {
            // Non-auth replies, such as share results, toast only while the flag is "0": ERR_OK
            // gives 分享成功, ERR_USER_CANCEL gives 分享取消, and any other code gives 分享失败.
            ToastUtils.ShowToast(getApplicationContext(), resp.errCode == BaseResp.ErrCode.ERR_OK ? "分享成功"
                    : resp.errCode == BaseResp.ErrCode.ERR_USER_CANCEL ? "分享取消" : "分享失败");
        }
        finish();
    }

    /**
     * code 换 access_token，再取用户信息（nickname、headimgurl、openid、unionid）
     */
    private void getUserInfo(String code) {
        RetrofitManagers managers = RetrofitManagers.getInstance();
        managers.setHEADER_URL("https://api.weixin.qq.com/");
        final WxApiService service = managers.getWxService();
        Map<String, String> map = new HashMap<>();
        map.put("appid", getString(R.string.wx_id));
        map.put("secret", getString(R.string.wx_secret));
        map.put("code", code);
        map.put("grant_type", "authorization_code");
        // The second call uses access_token and openid from the first reply; if either field is
        // missing, get returns null, the exception thrown inside apply goes to the error consumer
        // below, and the user sees 登录失败.
        service.accessToken(map).flatMap(new Function<JsonObject, ObservableSource<JsonObject>>() {
            @Override
            public ObservableSource<JsonObject> apply(JsonObject token) {
                Map<String, String> params = new HashMap<>();
                params.put("access_token", token.get("access_token").getAsString());
                params.put("openid", token.get("openid").getAsString());
                return service.userInfo(params);
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<JsonObject>() {
                    @Override
                    public void accept(JsonObject userInfo) {
                        // Stores the whole user-info JSON object as one string.
                        SharePManager.setCACHED_WX_INFO(userInfo.toString());
                        finish();
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable throwable) {
                        ToastUtils.ShowToast(getApplicationContext(), "登录失败");
                        finish();
                    }
                });
    }
}
