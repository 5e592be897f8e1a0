/*
 * Builds a page view from base_pager with a content frame for callers to fill and a floating
 * button that the user can both drag and tap. The constructor runs initView, so mRootView and
 * flContent are ready as soon as the object exists. The button's touch listener moves it inside
 * its parent and decides whether a gesture counts as a tap. Only a gesture the touch listener
 * leaves unconsumed reaches the click listener, which opens CategoryActivity.
 */
package com.fenrolin.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

public class BasePager {
	public Activity mActivity;
	public View mRootView;
	public FrameLayout flContent;
	private ImageView iv_base_edit_record;
	private RelativeLayout rl_base_pager;
	private int lastX, lastY;
	private boolean isclick;
	private long startTime = 0, endTime = 0;
	private int maxRight,maxBottom;
	
	public BasePager(Activity activity) {
		this.mActivity = activity;
		mRootView = initView();
	}

	public View initView() {
		View view = View.inflate(mActivity, R.layout.base_pager, null);
		flContent = view.findViewById(R.id.fl_content);
		iv_base_edit_record = view.findViewById(R.id.iv_base_edit_record);
		rl_base_pager = view.findViewById(R.id.rl_base_pager);
		//为悬浮按钮 添加监听事件
		iv_base_edit_record.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View view, MotionEvent motionEvent) {
				int rawX = (int) motionEvent.getRawX();
				int rawY = (int) motionEvent.getRawY();

				switch (motionEvent.getAction()){
					case MotionEvent.ACTION_DOWN:
						//父布局的边界只在第一次按下时取值
						if (maxRight == 0) {
							//可拖动的按钮的右边最大不能超过父布局的右边
							maxRight = rl_base_pager.getRight();
							//可拖动的按钮的下面最大不能超过父布局的下面
							maxBottom = rl_base_pager.getBottom();
						}
						lastX = rawX;
						lastY = rawY;
						startTime = System.currentTimeMillis();
						isclick = false;
						break;
					case MotionEvent.ACTION_MOVE:
						// 计算 x、y 坐标的偏移量
						int dx = rawX - lastX;
						int dy = rawY - lastY;
						//移动Image的top、left、rigth、bottom，如果超出界限，则取最大值
						int left = iv_base_edit_record.getLeft() + dx;
						int top = iv_base_edit_record.getTop() + dy;
						int right = iv_base_edit_record.getRight() + dx;
						int bottom = iv_base_edit_record.getBottom() + dy;
						// Each clamp moves both edges by the same amount, so the button keeps its
						// size. For example, with left 10, right 110 and dx -30, left becomes -20
						// and right 80; the clamp then gives left 0 and right 100.
						if (left < 0) {
							right += -left;
							left = 0;
						}
						if (top < 0) {
							bottom += -top;
							top = 0;
						}

						if (right > maxRight) {
							left -= right - maxRight;
							right = maxRight;
						}
						if (bottom > maxBottom) {
							top -= bottom - maxBottom;
							bottom = maxBottom;
						}
						//重设按钮的位置
						iv_base_edit_record.layout(left, top, right, bottom);

						// 记录下新的 x、y 坐标
						lastX = rawX;
						lastY = rawY;
						// 拖动过，不再作为点击处理
						isclick = true;
						break;
					case MotionEvent.ACTION_UP:
						// 记录抬起的时间
						endTime = System.currentTimeMillis();
						// Here isclick is recomputed from press duration alone, replacing the
						// value set during moves. A press over 100 ms returns true, which consumes
						// the up event so the click listener does not run. A shorter press returns
						// false, and the view performs the click.
						if (endTime - startTime > 100.0) {
							//当时间超过100,判断为移动
							isclick = true;
						} else {    //否则为点击事件
							isclick = false;
						}
						break;
				}

				return isclick;
			}
		});

		//为悬浮按钮 添加监听事件
		iv_base_edit_record.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mActivity.getApplicationContext(), CategoryActivity.class);
				mActivity.startActivity(intent);
			}
		});

		return view;
	}

	/**
	 * 初始化数据
	 */
	public void initData() {
	}
}
