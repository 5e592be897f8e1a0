/*
 * Builds the "my" page inside the inherited flContent container: it inflates a layout, wires each
 * row to open another activity, the share popup or a reward-video ad, and fills the nickname and
 * avatar from cached values. The ad-clearing row and the banner stay visible only until the user
 * closes a reward video on the current day. onAdClose stores today's yyyy-MM-dd string, and
 * initData compares it with today's string to choose between hiding both views and creating the ad
 * loader and requesting a banner. initRewardVideo must run before loadCsjBannerAd and startCsj,
 * because both use the mTTAdNative it creates.
 */
package com.fenrolin.accountbook;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.config.TTAdManagerHolder;
import com.fenrolin.accountbook.utils.IRewardVideoAd;
import com.fenrolin.accountbook.utils.TTBanneAdUtil;
import com.fenrolin.accountbook.utils.TTRewardVideoAdUtil;
import com.fenrolin.accountbook.utils.ToastUtils;
import com.fenrolin.accountbook.utils.share.ShareUtils;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Also serves as the reward-video callback: startCsj hands this instance to the ad utility, and
 * onError, onRewardVideoCached and onAdClose are the callback methods it implements.
 */
public class MyPager extends BasePager implements IRewardVideoAd {

	private TextView tv_user_nick_name;
	private ImageView iv_user_photo;
	private LinearLayout ly_share;
	private LinearLayout ly_jifen;
	private LinearLayout lay_shaizi;
	private LinearLayout lay_doushouqi;
	private LinearLayout ly_clearad;
	private LinearLayout ly_wode;
	private LinearLayout ly_numberlock;


	/**
	 * Set only in initRewardVideo, which initData calls only in its visible-ad branch; on days the
	 * row is hidden it stays unset.
	 */
	private TTAdNative mTTAdNative;
	private FrameLayout bannerLay;
	private RelativeLayout bannerRLay;

	private TTRewardVideoAd mttRewardVideoAd;


	public MyPager(Activity activity) {
		super(activity);

	}
	@Override
	public void initData() {

		// Removes earlier content so that calling initData again replaces the page instead of
		// stacking a second copy.
		flContent.removeAllViews();
		View view = View.inflate(mActivity, R.layout.wode_shouye, null);
		
		iv_user_photo = view.findViewById(R.id.iv_user_photo);
		tv_user_nick_name = view.findViewById(R.id.tv_user_nick_name);
		ly_share = view.findViewById(R.id.ly_share);
		ly_jifen = view.findViewById(R.id.ly_jifen);
		lay_shaizi = view.findViewById(R.id.lay_shaizi);
		lay_doushouqi = view.findViewById(R.id.lay_doushouqi);
		ly_clearad = view.findViewById(R.id.ly_clearad);

		bannerLay = view.findViewById(R.id.fourth_ad_container);
		bannerRLay = view.findViewById(R.id.csj_lay);


		ly_jifen.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,JiFenActivity.class);
				intent.putExtra("type","1");
				mActivity.startActivity(intent);

			}
		});

		lay_shaizi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,WebH5Activity.class);
				// Both this row and lay_doushouqi open WebH5Activity, and only the type extra, "1"
				// here and "2" there, differs between them.
				intent.putExtra("type","1");
				mActivity.startActivity(intent);

			}
		});

		lay_doushouqi.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,WebH5Activity.class);
				intent.putExtra("type","2");
				mActivity.startActivity(intent);

			}
		});


		ly_share.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Resets the cached share-login flag to "0" before each share popup is opened.
				SharePManager.setShare_Login("0");
				new ShareUtils(mActivity).getPopupWindow(mActivity);
			}
		});

		
		iv_user_photo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,LoginOutActivity.class);
				mActivity.startActivity(intent);

			}
		});
		
		ly_wode = view.findViewById(R.id.ly_wode);
		// Nickname and avatar come only from cached values, and an empty value leaves the layout's
		// default in place.
		String cachedUserHead = SharePManager.getCachedUserHead();
		
		String cachedUsername =  SharePManager.getCachedUsername();
		if (!TextUtils.isEmpty(cachedUsername)) {
			tv_user_nick_name.setText(cachedUsername);
				
		}
		if (!TextUtils.isEmpty(cachedUserHead)) {
			
			Glide.with(mActivity).load(cachedUserHead).into(iv_user_photo);
		}
		
		//进入设置页面用
		ly_wode.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
						
				Intent intent = new Intent(mActivity.getApplicationContext(), SettingActivity.class);
				mActivity.startActivity(intent);
			}
		});
		
		
		ly_numberlock =  view.findViewById(R.id.ly_numberlock);
		ly_numberlock.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity.getApplicationContext(), LockActivity.class);
				mActivity.startActivity(intent);
			}
		});
		
		flContent.addView(view);
		Date now = new Date();
		SimpleDateFormat sdf =new SimpleDateFormat("yyyy-MM-dd");
		String data = sdf.format(now);
		
		// Same-day check by string equality: if onAdClose stored today's string, any rebuild later
		// that day takes this hidden branch, and on the next day the strings differ, so the row
		// and banner show again.
		if (SharePManager.getIs_Click_Clearbtn().equals(data)) {
			ly_clearad.setVisibility(View.GONE);
			bannerLay.setVisibility(View.GONE);

			ly_clearad.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
				
				}
			});
		}
		else {
			ly_clearad.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					startCsj();

				}
			});
			ly_clearad.setVisibility(View.VISIBLE);

			// The loader must exist before loadCsjBannerAd, which passes mTTAdNative to the banner
			// utility.
			initRewardVideo();
			loadCsjBannerAd();
		}
		
	}
	private void initRewardVideo() {
		// 创建TTAdNative对象

		TTAdManager ttAdManager = TTAdManagerHolder.get();
		TTAdManagerHolder.get().requestPermissionIfNecessary(mActivity);
		mTTAdNative = ttAdManager.createAdNative(mActivity);
	}
	private void loadCsjBannerAd() {
		TTBanneAdUtil ttBanneAdUtil = new TTBanneAdUtil(mActivity, bannerLay,bannerRLay,mTTAdNative);
		ttBanneAdUtil.loadExpressAd("YOUR_BANNER_AD_ID");
	}

	/**
	 * Builds a new reward-video utility on every tap, with this pager as the callback target and
	 * the mttRewardVideoAd field passed as it currently stands.
	 */
	private void startCsj(){
		TTRewardVideoAdUtil ttRewardVideoAdUtil = new TTRewardVideoAdUtil(mActivity,  mTTAdNative, mttRewardVideoAd,this);
		ttRewardVideoAdUtil.loadAd("YOUR_REWARD_VIDEO_AD_ID", 1);
	}

	@Override
	public void onError() {
		ToastUtils.ShowToast(mActivity, "广告加载失败");
	}

	@Override
	public void onRewardVideoCached() {

	}

	@Override
	public void onAdClose() {
		// Hides both views at once and saves today's string, so this takes effect now and on every
		// rebuild for the rest of the day.
		ly_clearad.setVisibility(View.GONE);
		bannerLay.setVisibility(View.GONE);
		Date now = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
		String data = sdf.format(now);
		SharePManager.setIs_Click_Clearbtn(data);
	}
}
