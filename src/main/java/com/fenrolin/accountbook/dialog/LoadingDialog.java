/*
 * A title-less dialog whose only content is one padded TextView. Callers set the loading text and
 * show the dialog. On success they call loadSuccess, which swaps in the success text, closes the
 * dialog after a delay and then notifies the listener. setFailedText, closeFailedAnim and
 * closeSuccessAnim do nothing.
 */
package com.fenrolin.accountbook.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Window;
import android.widget.TextView;

/**
 * 加载对话框：显示加载文字，loadSuccess 显示成功文字约 1 秒后关闭并回调 OnFinshListener
 */
public class LoadingDialog extends Dialog {
    private TextView tv_loading;
    private String successText = "";
    private OnFinshListener listener;

    public interface OnFinshListener {
        void onFinish();
    }

    public LoadingDialog(Context context) {
        super(context);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        tv_loading = new TextView(context);
        // Converts 24 dp to pixels: on a screen with density 2.0 the padding on each side is 48
        // px.
        int pad = (int) (24 * context.getResources().getDisplayMetrics().density);
        tv_loading.setPadding(pad, pad, pad, pad);
        setContentView(tv_loading);
        // Back presses and outside touches cannot dismiss the dialog, so only close() or
        // loadSuccess() ends it.
        setCancelable(false);
    }

    public void setTextSize(float size) {
        tv_loading.setTextSize(size);
    }

    public void setLoadingText(String text) {
        tv_loading.setText(text);
    }

    public void setSuccessText(String text) {
        successText = text;
    }

    //失败时调用方直接关闭对话框，失败文字不显示
    public void setFailedText(String text) {
    }

    //本对话框没有成功、失败动画，无需关闭
    public void closeFailedAnim() {
    }

    public void closeSuccessAnim() {
    }

    public void setOnFinishListener(OnFinshListener l) {
        listener = l;
    }

    //显示成功文字，1秒后关闭并回调（调用方在此之后才设置监听）
    public void loadSuccess() {
        tv_loading.setText(successText);
        // A main-looper handler makes the close run on the UI thread. The listener field is read
        // when the runnable fires, not when it is posted, so a listener set right after this call
        // still runs.
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                close();
                if (listener != null) {
                    listener.onFinish();
                }
            }
        }, 1000);
    }

    public void close() {
        // The isShowing guard lets close be called twice, for example once by the caller and once
        // by the delayed runnable.
        if (isShowing()) {
            dismiss();
        }
    }
}
