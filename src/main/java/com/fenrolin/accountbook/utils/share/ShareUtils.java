/*
 * Shares the app's download page to WeChat. The constructor registers the app id from resources
 * with the WeChat API. getPopupWindow shows a bottom sheet whose two share buttons call share with
 * the chat or the moments scene. share checks that WeChat is installed and sends a webpage
 * message.
 */
package com.fenrolin.accountbook.utils.share;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.fenrolin.accountbook.R;
import com.fenrolin.accountbook.utils.ToastUtils;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

/**
 * 分享本应用到微信好友或朋友圈
 */
public class ShareUtils {
    private final IWXAPI api;

    public ShareUtils(Activity activity) {
        String appId = activity.getString(R.string.wx_id);
        api = WXAPIFactory.createWXAPI(activity, appId, true);
        api.registerApp(appId);
    }

    public PopupWindow getPopupWindow(final Activity activity) {
        View view = View.inflate(activity, R.layout.popup_share, null);
        // The last argument makes the popup focusable, so it takes key input such as Back.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT, true);
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Every button, cancel included, dismisses the popup first; cancel does nothing
                // else.
                popupWindow.dismiss();
                if (v.getId() == R.id.tv_share_wx) {
                    share(activity, SendMessageToWX.Req.WXSceneSession);
                } else if (v.getId() == R.id.tv_share_circle) {
                    share(activity, SendMessageToWX.Req.WXSceneTimeline);
                }
            }
        };
        view.findViewById(R.id.tv_share_wx).setOnClickListener(listener);
        view.findViewById(R.id.tv_share_circle).setOnClickListener(listener);
        view.findViewById(R.id.tv_share_cancel).setOnClickListener(listener);
        // The popup is already shown here, anchored to the bottom of the window; the returned
        // instance lets the caller dismiss it.
        popupWindow.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        return popupWindow;
    }

    private void share(Activity activity, int scene) {
        // If WeChat is not installed, the user sees a toast and nothing is sent.
        if (!api.isWXAppInstalled()) {
            ToastUtils.ShowToast(activity, "您的设备未安装微信客户端");
            return;
        }
        WXWebpageObject webpage = new WXWebpageObject();
        webpage.webpageUrl = activity.getString(R.string.download_url);
        WXMediaMessage msg = new WXMediaMessage(webpage);
        msg.title = activity.getString(R.string.app_name);
        msg.description = "简单好用的记账本";
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        // A time-based transaction string tags this request so that the reply can be matched to
        // it.
        req.transaction = "webpage" + System.currentTimeMillis();
        req.message = msg;
        req.scene = scene;
        api.sendReq(req);
    }
}
