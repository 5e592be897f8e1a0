/*
 * Settings screen whose back arrow finishes the activity and whose four rows each open their own
 * screen: about, agreement, privacy and feedback.
 */
package com.fenrolin.accountbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class SettingActivity extends AppCompatActivity {

    private TextView page_title;
    private ImageView left_back;
    private LinearLayout about_lay;
    private LinearLayout xieyi_lay;
    private LinearLayout zhegnce_lay;
    private LinearLayout fankui_lay;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);

        page_title = findViewById(R.id.page_title);
        left_back = findViewById(R.id.left_back);
        about_lay = findViewById(R.id.about_lay);
        xieyi_lay = findViewById(R.id.xieyi_lay);
        zhegnce_lay = findViewById(R.id.zhegnce_lay);
        fankui_lay = findViewById(R.id.fankui_lay);

        // The title is set in code instead of the layout, so the shared title bar can show a
        // different text on each screen.
        page_title.setText("设置");
        left_back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        about_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each row builds its intent from the application context and starts a new screen
                // on top of this one, leaving settings on the back stack.
                Intent intent_about = new Intent(getApplicationContext(), AboutUsActivity.class);
                startActivity(intent_about);
            }
        });
        xieyi_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intetn_xiyi = new Intent(getApplicationContext(), XiYiActivity.class);

                startActivity(intetn_xiyi);
            }
        });
        zhegnce_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intetn_yinsi = new Intent(getApplicationContext(), YinSiActivity.class);

                startActivity(intetn_yinsi);
            }
        });
        fankui_lay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intetn_fankui = new Intent(getApplicationContext(), FanKuiActivity.class);

                startActivity(intetn_fankui);
            }
        });
    }
}
