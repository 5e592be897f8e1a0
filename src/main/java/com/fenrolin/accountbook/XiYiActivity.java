/*
 * Shows the user agreement layout under a fixed title; tapping the back view just finishes the
 * activity.
 */
package com.fenrolin.accountbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.TextView;

public class XiYiActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_xi_yi);
        ((TextView) findViewById(R.id.page_title)).setText("用户协议");
        findViewById(R.id.left_back).setOnClickListener(v -> finish());
    }
}
