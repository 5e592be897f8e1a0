/*
 * Shows a swipeable intro of three full-screen images with a row of gray dots and a red dot that
 * slides along them as the user swipes. initData builds the page images and the dots together, and
 * GuideAdapter hands those same prebuilt views to the pager. The dot spacing is measured once,
 * after the first layout pass, and onPageScrolled uses it to place the red dot. On the last page a
 * start button appears; tapping it clears the first-entry preference flag and opens the login
 * screen.
 */
package com.fenrolin.accountbook;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenrolin.accountbook.utils.PrefUtils;

import java.util.ArrayList;

/**
 * 引导页
 */
public class GuideActivity extends AppCompatActivity {

    private ViewPager mViewPager;
    private LinearLayout llContainer;
    private ImageView ivRedPoint;
    private Button btnStart;
    /**
     * Pixel distance between the left edges of two neighbouring dots. It stays 0 until the global
     * layout callback measures it, so any red-dot offset computed before then comes out as 0.
     */
    private int mPointDis;
    /**
     * Holds one ImageView per entry of mImageIds, built once in initData. Its size drives getCount
     * and the last-page check.
     */
    private ArrayList<ImageView> mImageViewList;
    // 引导页图片资源
    private int[] mImageIds = new int[]{
            R.mipmap.guide_1,
            R.mipmap.guide_2,
            R.mipmap.guide_3
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        mViewPager = findViewById(R.id.vp_guide);
        btnStart = findViewById(R.id.btn_start);
        llContainer = findViewById(R.id.ll_container);
        ivRedPoint = findViewById(R.id.iv_red_point);
        // Must run before setAdapter, because GuideAdapter reads mImageViewList and the list has
        // to be filled first.
        initData();

        // 给viewpager设置适配器
        mViewPager.setAdapter(new GuideAdapter());

        // 设置页面滑动监听
        mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

            @Override
            public void onPageSelected(int position) {
                // With three images the button shows only at position 2. Swiping back off that
                // page hides it again with INVISIBLE, so the layout keeps the button's space.
                if (position == mImageViewList.size() - 1) {
                    // 最后一个展示按钮
                    btnStart.setVisibility(View.VISIBLE);
                } else {
                    btnStart.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void onPageScrolled(int position, float positionOffset,
                                       int positionOffsetPixels) {
                System.out.println("当前位置:" + position + ";移动偏移百分比:" + positionOffset);
                // 两点间移动距离=滑动百分比*圆点间距
                int leftMargin = (int) (mPointDis * positionOffset) + position
                        * mPointDis;
                // 设置红点左边距=两点间移动距离
                RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) ivRedPoint
                        .getLayoutParams();
                // Worked example: with mPointDis 30, position 1 and positionOffset 0.5, leftMargin
                // is 15 + 30 = 45, halfway from the second dot to the third. The cast above
                // requires the red dot's parent to be a RelativeLayout.
                params.leftMargin = leftMargin;
                // Setting the params again requests a new layout pass; changing the field alone
                // would not move the dot.
                ivRedPoint.setLayoutParams(params);
            }

            @Override
            public void onPageScrollStateChanged(int position) {
            }

        });

        // 获取视图树, 对layout结束事件进行监听
        ivRedPoint.getViewTreeObserver().addOnGlobalLayoutListener(
                new ViewTreeObserver.OnGlobalLayoutListener() {

                    // 当layout执行结束后回调此方法
                    @Override
                    public void onGlobalLayout() {
                        // 移除监听, 避免重复回调
                        ivRedPoint.getViewTreeObserver()
                                .removeGlobalOnLayoutListener(this);
                        // Children 0 and 1 are the first two dots added in initData. Only the
                        // second has the 10-pixel margin, so the result is one dot width plus 10.
                        // This needs at least two dots, which the three images provide.
                        mPointDis = llContainer.getChildAt(1).getLeft()
                                - llContainer.getChildAt(0).getLeft(); // 圆点距离=第2个圆点左边距-第1个圆点左边距
                        System.out.println("圆点距离:" + mPointDis);
                    }
                });

        // Stores is_first_enter as false through PrefUtils before leaving, so the flag no longer
        // reads as a first entry.
        btnStart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 更新sp, 改成不是第一次进入了
                PrefUtils.setBoolean(getApplicationContext(), "is_first_enter",
                        false);
                // 跳转到登录页面
                startActivity(new Intent(getApplicationContext(), LoginActivity.class));
                // Finishing takes the guide off the back stack, so pressing Back on the login
                // screen does not return here.
                finish();
            }
        });

    }

    /**
     * 初始化数据
     */
    private void initData() {
        mImageViewList = new ArrayList<>();
        // Each pass builds one page image and one gray dot, so the page list and the dot row
        // always have the same length.
        for (int i = 0; i < mImageIds.length; i++) {
            ImageView view = new ImageView(this);
            view.setBackgroundResource(mImageIds[i]);// 通过setBackgroundResource
            // 方式设置的图片
            mImageViewList.add(view);

            // 初始化小圆点
            ImageView point = new ImageView(this);
            point.setImageResource(R.drawable.shape_point_gray);// 设置图片

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);
            if (i > 0) {
                // Only dots after the first get a gap, so the first dot sits at the container's
                // start. The value is in pixels, not dp.
                params.leftMargin = 10; // 设置左边距
            }
            point.setLayoutParams(params);// 设置布局参数, 父控件是谁, 就要根据父控件来指定参数

            // 给LinearLayout添加几个点, 点;
            llContainer.addView(point);
        }
    }

    /**
     * viewpager适配器
     */
    private class GuideAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // The page count equals the number of images, three here.
            return mImageViewList.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the view itself as the page key, so an identity check is
            // enough.
            return view == object;
        }

        // 初始化view对象
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Views are reused from the list rather than created here. destroyItem must remove a
            // view before the pager adds it again, because a view can have only one parent.
            ImageView view = mImageViewList.get(position);
            container.addView(view);
            return view;
        }

        // 销毁对象
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }
}
