/*
 * Collects feedback text. The title bar gets its title and a back action that closes the screen.
 * The save button only checks that the input is not empty; if it isn't, it shows a confirmation
 * toast and closes without passing the text anywhere.
 */
package com.fenrolin.accountbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrolin.accountbook.utils.ToastUtils;

/**
 * 类描述：反馈
 */
public class FanKuiActivity extends AppCompatActivity {

    private TextView page_title;
    private ImageView left_back, iv_back_btn;
    private EditText et_comments;
    private Button btn_save;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_fan_kui);

        page_title = findViewById(R.id.page_title);
        left_back = findViewById(R.id.left_back);
        page_title.setText("意见反馈");

        et_comments = findViewById(R.id.et_comments);
        btn_save = findViewById(R.id.btn_save);

        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        btn_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // TextUtils.isEmpty checks only for null or zero length, so input made only of
                // spaces counts as filled and is accepted.
                if (TextUtils.isEmpty(et_comments.getText().toString())) {
                    ToastUtils.ShowToast(FanKuiActivity.this, "请输入反馈意见");
                } else {
                    ToastUtils.ShowToast(FanKuiActivity.this, "提交成功！我们会尽快处理。");
                    finish();
                }
            }
        });
    }
}
