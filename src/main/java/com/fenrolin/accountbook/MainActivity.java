/*
 * Hosts three pagers in one FrameLayout and swaps them as the bottom RadioGroup changes. onCreate
 * builds all three pagers once, so each keeps its root view between switches. The listener maps
 * the checked button to a pager, and showPager swaps the view and asks that pager to load its
 * data. Checking the first button at the end of onCreate sends the first page through that same
 * path.
 */
package com.fenrolin.accountbook;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.FrameLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

/**
 * 主页面：底部三个标签切换 记账、收支、我的 三个页面
 */
public class MainActivity extends AppCompatActivity {
    private FrameLayout fl_main_content;
    private BasePager[] pagers;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        fl_main_content = findViewById(R.id.fl_main_content);
        // Array order matters: index 0 pairs with rb_jizhang (the else branch), 1 with rb_shouzhi
        // and 2 with rb_wode.
        pagers = new BasePager[]{new JiZhangPager(this), new ShouZhiPager(this), new MyPager(this)};
        RadioGroup rg_main = findViewById(R.id.rg_main);
        rg_main.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                if (checkedId == R.id.rb_shouzhi) {
                    showPager(pagers[1]);
                } else if (checkedId == R.id.rb_wode) {
                    showPager(pagers[2]);
                } else {
                    // Any id other than the two tested above, rb_jizhang included, falls back to
                    // the first pager.
                    showPager(pagers[0]);
                }
            }
        });
        // RadioGroup.check() would report the change twice; the button's own setChecked reports it once
        ((RadioButton) findViewById(R.id.rb_jizhang)).setChecked(true);
    }

    //显示页面并加载其数据
    private void showPager(BasePager pager) {
        // Only one pager root is attached at a time, and initData runs on every switch, so going
        // back to a tab reloads its data.
        fl_main_content.removeAllViews();
        fl_main_content.addView(pager.mRootView);
        pager.initData();
    }
}
