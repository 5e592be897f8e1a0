/*
 * Builds the bookkeeping home page inside the pager's container. initData inflates the layout,
 * sets up a year-month picker and loads that month's totals. Before that, it either shows an
 * agreement dialog or, once the agreement is accepted, checks for an app update. Gettotal reads
 * the year and month back from the two header labels, requests the totals and rebuilds the
 * expandable list from the returned day groups; picking another month repeats the request. When
 * the update check reports status "1001", a dialog lets the user start a download that needs
 * storage permission. The download drives a progress bar and, once finished, passes the APK to the
 * system installer only if its signatures match the installed app.
 */
package com.fenrolin.accountbook;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.pickerview.TimePickerView;
import com.google.gson.Gson;
import com.fenrolin.accountbook.bean.ErrorBean;
import com.fenrolin.accountbook.bean.ShouYeTotal;
import com.fenrolin.accountbook.bean.ShouYeTotalList;
import com.fenrolin.accountbook.bean.ShouYeTotalList_List;
import com.fenrolin.accountbook.commonutil.ResourceUtil;
import com.fenrolin.accountbook.commonutil.SharePManager;
import com.fenrolin.accountbook.dialog.LoadingDialog;
import com.fenrolin.accountbook.mview.PagedListView;
import com.fenrolin.accountbook.network.RetrofitManagers;
import com.fenrolin.accountbook.network.RxManager;
import com.fenrolin.accountbook.network.RxObserverListener;
import com.fenrolin.accountbook.permissutil.KbPermission;
import com.fenrolin.accountbook.permissutil.KbPermissionListener;
import com.fenrolin.accountbook.permissutil.KbPermissionUtils;
import com.fenrolin.accountbook.utils.AppUtil;
import com.fenrolin.accountbook.utils.ToastUtils;
import com.fenrolin.accountbook.utils.download.DownloadListener;
import com.fenrolin.accountbook.utils.download.DownloadUtil;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

/**
 * 记账首页
 */
public class JiZhangPager extends BasePager implements PagedListView.ListViewLoadListener
{
	private ExpandableListView lv_jz;
	private MyAdapter myAdapter;
	private TextView tv_zhichu_total_money;
	private TextView tv_shouru_total_money;
	TimePickerView pvTime;
	private TextView tv_search_mouth;
	private TextView tv_search_year;
	/**
	 * Target path of the downloaded update APK; update() checks this file and rebuilds the same
	 * path for the FileProvider URI.
	 */
	private String saveFileName = Environment.getExternalStorageDirectory() + "/BookFiles/AppUpdate.apk";
	private String Update_URL;
	private ProgressBar mProgress;
	private TextView mPro;
	private Dialog mDownloadDialog;
	/**
	 * True while no download is running: requestDown sets it false before calling downloadFile, so
	 * repeated taps start only one download, and onFailure sets it back to true so the user can
	 * retry.
	 */
	public boolean isDown;
	/**
	 * Day groups read by MyAdapter; replaced on each successful totals response, or set to an
	 * empty list when the response has no groups, so the adapter then counts zero.
	 */
	private List<ShouYeTotalList> groupList;
	private ShouYeTotal shouYeTotal;
	LoadingDialog ld;
	SpannableStringBuilder builder;

	public JiZhangPager(Activity activity)
	{
		super(activity);
	}

	@Override
	public void initData()
	{
		isDown = true;
		Update_URL = ResourceUtil.getVal(mActivity, R.string.download_url);
		// The update check runs only when the agreement flag is already stored. On first entry the
		// agreement dialog is shown instead, and accepting it only stores the flag, so the check
		// waits until initData runs again.
		if (SharePManager.getIS_READ_XIEYI())
		{
			SharePManager.setIS_READ_XIEYI(true);
			CheckUpdate();
		} else
		{
			showXieYi();
		}
		//1.找到父容器
		flContent.removeAllViews();
		//2.设置子类型，添加显示的内容
		View view = View.inflate(mActivity, R.layout.jizhang_shouye, null);
		lv_jz = view.findViewById(R.id.lv_jz);
		tv_zhichu_total_money = view.findViewById(R.id.tv_zhichu_total_money);
		tv_shouru_total_money = view.findViewById(R.id.tv_shouru_total_money);
		tv_search_mouth = view.findViewById(R.id.tv_search_mouth);
		tv_search_year = view.findViewById(R.id.tv_search_year);
		// pvTime is built by InitDateContr further down in this method, before the view is
		// attached, so it exists by the time a click can arrive.
		tv_search_mouth.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				pvTime.show(view);
			}
		});
		Date date = new Date();
		SimpleDateFormat sdf = new SimpleDateFormat("MM月份");
		SimpleDateFormat sdfy = new SimpleDateFormat("yyyy年");
		// The trailing " v " is part of the label text; Gettotal strips it together with "月份" when
		// it parses the month back out of this label.
		tv_search_mouth.setText(sdf.format(date) + " v ");
		tv_search_year.setText(sdfy.format(date));
		ld = new LoadingDialog(mActivity);
		//初始化时间控件
		InitDateContr();
		flContent.addView(view);
		lv_jz.setDivider(null);
		lv_jz.setGroupIndicator(null);
		// Must come after the labels are set, because Gettotal takes the year and month from their
		// text rather than from a stored date.
		Gettotal();
	}

	/**
	 * Turns the two bracketed titles of the agreement sentence into links that open the user
	 * agreement (type "1") and the privacy policy (type "2") pages.
	 */
	private void callService(String text, TextView textView)
	{
		builder = new SpannableStringBuilder(text);
		// Offsets are character indexes into the fixed sentence from showXieYi, end exclusive: 4
		// to 10 covers 《用户协议》 and 11 to 17 covers 《隐私政策》. Changing that sentence means moving
		// these numbers.
		builder.setSpan(new ClickableSpan()
		{
			@Override
			public void onClick(View view)
			{
				Intent it = new Intent(mActivity, XiYiActivity.class);
				it.putExtra("type", "1");
				mActivity.startActivity(it);
			}

			@Override
			public void updateDrawState(TextPaint ds)
			{
				super.updateDrawState(ds);
				ds.setColor(mActivity.getResources().getColor(R.color.blue));
				ds.setUnderlineText(true);
			}
		}, 4, 10, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		builder.setSpan(new ClickableSpan()
		{
			@Override
			public void onClick(View view)
			{
				Intent it = new Intent(mActivity, YinSiActivity.class);
				it.putExtra("type", "2");
				mActivity.startActivity(it);
			}

			@Override
			public void updateDrawState(TextPaint ds)
			{
				super.updateDrawState(ds);
				ds.setColor(mActivity.getResources().getColor(R.color.blue));
				ds.setUnderlineText(true);
			}
		}, 11, 17, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

		textView.setHighlightColor(Color.TRANSPARENT);// 解决点击后出现背景色的问题
		textView.setText(builder);
		// Without LinkMovementMethod, the TextView does not pass taps to the ClickableSpans and
		// the links do nothing.
		textView.setMovementMethod(LinkMovementMethod.getInstance());
	}

	Dialog dialogs;

	/**
	 * Shows the agreement dialog that initData uses on first entry. It cannot be cancelled, so the
	 * only way to close it is the agree button, which stores the read flag that initData checks.
	 */
	private void showXieYi()
	{
		dialogs = new Dialog(mActivity, R.style.dialog_xiyi);
		View view = View.inflate(mActivity, R.layout.dialog_xieyi_lay, null);
		TextView yesTv = view.findViewById(R.id.yes_tv);
		TextView textView = view.findViewById(R.id.yonghu_check_tv);
		String text = "您可阅读《用户协议》和《隐私政策》了解详细信息。如您同意，请点击“同意”开始接受我们的服务。";
		callService(text, textView);
		yesTv.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				SharePManager.setIS_READ_XIEYI(true);
				dialogs.dismiss();
			}
		});
		dialogs.setCancelable(false);
		dialogs.setContentView(view);
		dialogs.show();
	}
	private void InitDateContr()
	{
		Calendar calendar = Calendar.getInstance();
		Calendar startDate = Calendar.getInstance();
		startDate.set(2013, Calendar.JANUARY, 23);
		Calendar endDate = Calendar.getInstance();
		endDate.set(2029, Calendar.DECEMBER, 28);
		// The picker shows only year and month (setType). A selection rewrites both labels in the
		// same formats that initData uses, then reloads the totals for that month.
		pvTime = new TimePickerView.Builder(mActivity, new TimePickerView.OnTimeSelectListener()
		{
			@Override
			public void onTimeSelect(Date date, View v)
			{//选中事件回调
				tv_search_mouth.setText(getTimes(date, "MM月份") + " v ");
				tv_search_year.setText(getTimes(date, "yyyy年"));
				Gettotal();
			}
		})
				//年月日时分秒 的显示与否
				.setType(new boolean[]{true, true, false, false, false, false})
				.setLabel("年", "月", "日", "时", "", "")
				.isCenterLabel(true)
				.setDividerColor(Color.DKGRAY)
				.setContentSize(21)
				.setDate(calendar)
				.setRangDate(startDate, endDate)
				.setDecorView(null)
				.build();

	}

	/**
	 * 记账首页总合计
	 */
	private void Gettotal()
	{
		ld.setTextSize(16f);
		ld.setLoadingText("加载中……");
		ld.closeFailedAnim();
		ld.closeSuccessAnim();
		ld.show();
		// Parses the labels back into request values. For example, "07月份 v " loses "月份" and "v",
		// giving "07  ", which trim turns into "07"; the year label loses "年" and keeps its four
		// digits.
		String selectyear = tv_search_year.getText().toString().replace("年", "");
		String selectmouth = tv_search_mouth.getText().toString().replace("月份", "").replace("v", "");
		Map<String, String> hashMap = new HashMap<>();
		hashMap.put("id_user", SharePManager.getCachedUserid());
		hashMap.put("year", selectyear.trim());
		hashMap.put("month", selectmouth.trim());
		// Only the first page is requested; the list is rebuilt from this single response.
		hashMap.put("page", "1");
		hashMap.put("versions", mActivity.getString(R.string.versions));
		RxManager rxManager = new RxManager();
		RetrofitManagers instance = RetrofitManagers.getInstance();
		instance.setHEADER_URL("https://203.0.113.10/");
		rxManager.addObserver(instance.doRequest(instance.getRequestService().gettotal(hashMap), new RxObserverListener<ShouYeTotal>()
		{
			@Override
			public void onSuccess(ShouYeTotal total)
			{
				Log.i("gettotal", "onSuccess: " + new Gson().toJson(total));
				// A null body leaves the previous list and totals on screen.
				if (total != null)
				{
					shouYeTotal = total;
					// A non-empty day list installs a fresh adapter and click handlers. An empty
					// one installs an adapter over an empty list, which clears the rows.
					if (shouYeTotal.getList().size() > 0)
					{
						groupList = total.getList();
						lv_jz.setAdapter(new MyAdapter());
						// Every group is expanded right after the adapter is set, so all records
						// of the month are visible at once.
						for (int i = 0; i < groupList.size(); i++)
							lv_jz.expandGroup(i);

						lv_jz.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener()
						{
							@Override
							public boolean onGroupClick(ExpandableListView parent, View v,
														int groupPosition, long id)
							{
								// Consuming every group click stops the list from collapsing
								// groups, so they stay expanded.
								return true;
							}
						});
						lv_jz.setOnChildClickListener(new ExpandableListView.OnChildClickListener()
						{
							@Override
							public boolean onChildClick(ExpandableListView parent, View v,
														int groupPosition, int childPosition, long id)
							{
								// Reads the tapped record from groupList, the same list the
								// adapter draws from, so the positions match. Its fields are then
								// passed to RecordActivity for editing.
								ShouYeTotalList_List child = groupList.get(groupPosition).getList().get(childPosition);
								//跳转编辑页面
								Intent intent = new Intent(mActivity, RecordActivity.class);
								intent.putExtra("recordId", child.getUuid());
								intent.putExtra("money_sz", child.getMoney_sz());
								intent.putExtra("comments", child.getComments());
								intent.putExtra("desc_item", child.getDesc_item());
								intent.putExtra("cate_sz", child.getCate_sz());
								intent.putExtra("date_sz", child.getDate_sz());
								mActivity.startActivity(intent);
								return false;
							}
						});
					} else
					{
						groupList = new ArrayList<>();
						lv_jz.setAdapter(new MyAdapter());
					}
					// The expense and income totals are set from every non-null response,
					// including one with no day groups.
					tv_zhichu_total_money.setText(total.getTotal_zhichu() + "");
					tv_shouru_total_money.setText(total.getTotal_shouru() + "");
				}
			}

			@Override
			public void onStatus(ErrorBean errorBean)
			{
				// Status "1001" closes the loading dialog silently; any other status closes it and
				// shows the server message as a toast.
				if ("1001".equals(errorBean.getStatus()))
				{
					ld.close();
				} else
				{
					ld.close();
					ToastUtils.ShowToast(mActivity, errorBean.getMessage());
				}
			}
		}));
	}

	/**
	 * 软件更新检查
	 */
	private void CheckUpdate()
	{
		Map<String, String> hashMap = new HashMap<>();
		hashMap.put("versions", mActivity.getString(R.string.versions));
		RxManager rxManager = new RxManager();
		RetrofitManagers instance = RetrofitManagers.getInstance();
		instance.setHEADER_URL("https://203.0.113.10/");
		rxManager.addObserver(instance.doRequest(instance.getRequestService().check_versions(hashMap), new RxObserverListener<String>()
		{
			@Override
			public void onSuccess(String s)
			{
			}

			@Override
			public void onStatus(ErrorBean errorBean)
			{
				// The update dialog appears only when the check returns status "1001". The
				// dialog's progress text doubles as the button that starts the download.
				if ("1001".equals(errorBean.getStatus()))
				{
					dialogUpdate = new Dialog(mActivity, R.style.Dialog);
					View view = View.inflate(mActivity, R.layout.dialog_update_lay, null);
					mProgress = view.findViewById(R.id.update_progress);
					mPro = view.findViewById(R.id.update_progress_info);
					mPro.setOnClickListener(new View.OnClickListener()
					{
						@Override
						public void onClick(View v)
						{
							requestDown();
						}
					});
					//使得点击对话框外部不消失对话框
					dialogUpdate.setCancelable(false);
					dialogUpdate.setContentView(view);
					dialogUpdate.show();
				}
			}
		}));
	}

	Dialog dialogUpdate;
	TextView updateTv;

	/**
	 * 申请下载新版本权限
	 */
	private void requestDown()
	{
		// 判断是否需要动态申请权限
		if (KbPermissionUtils.needRequestPermission())
		{
			// Requests both storage permissions with request code 100. Granting starts the
			// download through the isDown guard, and a refusal sends the user to the app's
			// settings screen.
			KbPermission.with(mActivity).requestCode(100).permission(Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE).callBack(new KbPermissionListener()
			{
				@Override
				public void onPermit(int requestCode, String... permission)
				{
					if (isDown)
					{
						isDown = false;
						downloadFile();
					}
				}

				@Override
				public void onCancel(int requestCode, String... permission)
				{
					// 用户拒绝权限申请
					KbPermissionUtils.goSetting(mActivity);

				}
			}).send();

		} else
		{
			if (isDown)
			{
				isDown = false;
				downloadFile();
			}
		}
	}

	/**
	 * 文件下载
	 */
	private void downloadFile()
	{
		// Each callback wraps its view work in runOnUiThread, so the progress bar, label and toast
		// are touched on the main thread whichever thread DownloadUtil calls from.
		new DownloadUtil().downloadFile(Update_URL, new DownloadListener()
		{

			@Override
			public void onStart()
			{
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{

					}
				});
			}

			@Override
			public void onProgress(int currentLength)
			{
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// currentLength is used directly as a percentage, both for the progress
						// bar and for the label text.
						mProgress.setProgress(currentLength);
						// The label colour switches once progress passes 50.
						if (currentLength > 50)
						{
							mPro.setTextColor(Color.parseColor("#ffffff"));
						} else
						{
							mPro.setTextColor(Color.parseColor("#f71a1a"));
						}
						mPro.setText(currentLength + "%");
					}
				});
			}

			@Override
			public void onFinish(String path)
			{
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// isDismiss runs before update() starts the installer.
						AppUtil.isDismiss(mActivity);
						//启动安装app
						update();
					}
				});
			}

			@Override
			public void onFailure(String erroInfo)
			{
				mActivity.runOnUiThread(new Runnable()
				{
					@Override
					public void run()
					{
						// Resetting the flag here is what allows another tap on the progress text
						// to retry after a failed download.
						isDown = true;
						Toast.makeText(mActivity, erroInfo, Toast.LENGTH_SHORT).show();
					}
				});
			}
		});
	}

	private void update()
	{
		File file = new File(saveFileName);
		// A missing file ends the method without starting the installer or showing anything.
		if (!file.exists())
		{
			return;
		}
		// An APK whose package name or signatures differ from the installed app is deleted and
		// never passed to the installer.
		if (!isSignedLikeInstalledApp(file))
		{
			file.delete();
			return;
		}
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
		{
			File downloadFile = new File(Environment.getExternalStorageDirectory() + "/BookFiles/", "AppUpdate.apk");
			Uri uri = FileProvider.getUriForFile(mActivity, "com.fenrolin.accountbook.myfileprovider", downloadFile);
			Log.i("update", "update: " + uri);
			// 创建启动安装页面的意图
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 授予临时读取权限
			intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			// 设置文件类型
			intent.setDataAndType(uri, "application/vnd.android.package-archive");
			// 跳转
			mActivity.startActivity(intent);
		} else
		{
			// 创建启动安装页面的意图
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			// 设置数据类型
			intent.setDataAndType(Uri.parse("file://" + file.toString()), "application/vnd.android.package-archive");
			// 跳转
			mActivity.startActivity(intent);
		}
	}

	/**
	 * Accepts the APK only if it declares this app's package name, carries at least one signature,
	 * and its signature set equals the installed package's set. Comparing as sets ignores order.
	 */
	private boolean isSignedLikeInstalledApp(File apk)
	{
		PackageManager pm = mActivity.getPackageManager();
		PackageInfo archive = pm.getPackageArchiveInfo(apk.getAbsolutePath(), PackageManager.GET_SIGNATURES);
		if (archive == null || !mActivity.getPackageName().equals(archive.packageName)
				|| archive.signatures == null || archive.signatures.length == 0)
		{
			return false;
		}
		try
		{
			PackageInfo installed = pm.getPackageInfo(mActivity.getPackageName(), PackageManager.GET_SIGNATURES);
			return installed.signatures != null
					&& new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
		} catch (PackageManager.NameNotFoundException e)
		{
			// If the installed package cannot be looked up, the file is treated as not matching.
			return false;
		}
	}

	/**
	 * Adapter over groupList: each group is one day, headed by its date and weekday, and its
	 * children are that day's records. A fresh view is inflated for every row.
	 */
	private class MyAdapter extends BaseExpandableListAdapter
	{

		@Override
		public int getGroupCount()
		{
			return groupList.size();
		}

		@Override
		public int getChildrenCount(int groupPosition)
		{
			return groupList.get(groupPosition).getList().size();
		}

		@Override
		public ShouYeTotalList getGroup(int groupPosition)
		{
			return groupList.get(groupPosition);
		}

		@Override
		public ShouYeTotalList_List getChild(int groupPosition, int childPosition)
		{
			return groupList.get(groupPosition).getList().get(childPosition);
		}

		@Override
		public long getGroupId(int groupPosition)
		{
			return groupPosition;
		}

		@Override
		public long getChildId(int groupPosition, int childPosition)
		{
			return childPosition;
		}

		@Override
		public boolean hasStableIds()
		{
			return false;
		}

		@Override
		public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent)
		{
			View view = View.inflate(mActivity, R.layout.elv_child_item_group, null);
			TextView tv_group_name = view.findViewById(R.id.tv_group_name);
			tv_group_name.setText(getGroup(groupPosition).getDate() + " " + getGroup(groupPosition).getWeek());
			return view;
		}

		@Override
		public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent)
		{
			View view = View.inflate(mActivity, R.layout.elv_child_item_child, null);
			TextView tv_record_name = view.findViewById(R.id.tv_record_name);
			TextView tv_record_money = view.findViewById(R.id.tv_record_money);
			tv_record_name.setText(getChild(groupPosition, childPosition).getDesc_item());
			double money = getChild(groupPosition, childPosition).getMoney_sz();
			// cate_sz 0 marks an expense, shown in red with a minus sign; any other value is shown
			// as income in green with a plus sign.
			if (getChild(groupPosition, childPosition).getCate_sz() == 0)
			{
				tv_record_money.setText("-" + money);
				tv_record_money.setTextColor(mActivity.getResources().getColor(R.color.red));
			} else
			{
				tv_record_money.setText("+" + money);
				tv_record_money.setTextColor(mActivity.getResources().getColor(R.color.green));
			}
			return view;
		}

		@Override
		public boolean isChildSelectable(int groupPosition, int childPosition)
		{
			return true;
		}

	}

	@Override
	public void loadData()
	{

	}

	/**
	 * 获取指定格式的时间
	 *
	 * @param date   Date类型时间
	 * @param format 指定格式
	 * @return 格式化后的时间，date为空时返回空字符串
	 */
	private String getTimes(Date date, String format)
	{
		// A null date gives an empty string, and an empty format falls back to the year-month-day
		// pattern.
		if (date == null)
		{
			return "";
		}
		if (TextUtils.isEmpty(format))
		{
			format = "yyyy年MM月dd";
		}
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(date);
	}
}
