/*
 * Shows a fixed about page. It loads its layout, sets the title bar text and lets the left back
 * arrow finish the activity, which returns the user to whatever screen started it.
 */
package com.fenrolin.accountbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * 类描述：关于我们
 */
public class AboutUsActivity extends AppCompatActivity {

    private TextView page_title;
    private ImageView left_back, iv_back_btn;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_us);

        page_title = findViewById(R.id.page_title);
        left_back = findViewById(R.id.left_back);
        page_title.setText("关于我们");

        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
