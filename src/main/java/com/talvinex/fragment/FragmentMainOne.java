/*
 * Serves as the app's home screen: it builds a fixed six-entry feature grid, and on each resume
 * loads the first locally stored user. With no uid it shows placeholder fortune values; with one
 * it posts the uid to the user-info endpoint, parses the reply into a UserInfo, saves it over the
 * local row, and sends it to mHandler on the main looper, which fills the views. The field
 * mUserInfo_ is the shared state: onResume, a successful fetch and updateName replace it, and the
 * click listeners read it to decide between the target screen and LoginActivity. A one-second
 * CountDownTimer, started at the end of onResume, reads the clipboard for a code, and dateDiff
 * splits the time left until a timestamp into day, hour, minute and second parts for the VIP and
 * appointment checks.
 */
package com.talvinex.fragment;

import android.annotation.SuppressLint;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.qiyukf.unicorn.api.ConsultSource;
import com.qiyukf.unicorn.api.Unicorn;
import com.talvinex.chart.LineChartView;
import com.talvinex.chart.LuckyChart;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.meowactivity.ActivitiesMainActivity;
import com.talvinex.meowactivity.ChooseDayActivity;
import com.talvinex.meowactivity.CustomServiceActivity;
import com.talvinex.meowactivity.DailyInfoActivity;
import com.talvinex.meowactivity.FateUnscrambleActivity;
import com.talvinex.meowactivity.FengShuiCompassActivity;
import com.talvinex.meowactivity.ForecastDecoupActivity;
import com.talvinex.meowactivity.FortuneDetailsActivity;
import com.talvinex.meowactivity.HelpChooseActivity;
import com.talvinex.meowactivity.LoginActivity;
import com.talvinex.meowactivity.MatchListActivity;
import com.talvinex.meowactivity.MeowApplication;
import com.talvinex.meowactivity.OnlineNegotiationActivity;
import com.talvinex.meowactivity.PrayWallActivity;
import com.talvinex.model.Basic_Class;
import com.talvinex.model.UserInfo;
import com.talvinex.model.UserInfoADItem;
import com.talvinex.model.UserInfoForecastItem;
import com.talvinex.model.UserInfoNews;
import com.talvinex.model.UserInfoServiceADItem;
import com.talvinex.shimmer.ShimmerTextView;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.HorizontalListView;
import com.talvinex.util.MeowDialog;
import com.talvinex.util.MeowDialogFunc;
import com.talvinex.util.MeowdialogSign;
import com.talvinex.util.ZqImageViewRoundOval;
import com.talvinex.x5.BrowserActivity;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Its view fields are looked up once in onActivityCreated and then reused by onResume and
 * mHandler, so they are null before that callback has run.
 */
public class FragmentMainOne extends Fragment{
	//声明UI对象
	private TextView tv_see_2, tv_activities_title, tv_activities_location, tv_activities_status;
	private TextView tv_today_fortune, tv_cause, tv_wealth, tv_emotion, tv_healthy,
			tv_register, tv_user_welcome_title, tv_username, tv_location, tv_number, tv_ornaments, tv_tips,tv_tips_content,
			tv_user_welcome_content, tv_sign;
	private ShimmerTextView tv_fortune;
	private HorizontalListView mHorizontalListView;
	private HorizontalListViewAdapter mHorizontalListViewAdapter;

	private LuckyChart mLuckyChart;
	private LineChartView mLineChartView;
	private ViewPager  mViewPager_;
	private LinearLayout ll_top, ll_tips, ll_tips_v, ll_btn_sign, ll_user_welcome_content, ll_customized, ll_courtesy,
			ll_item_2, ll_img_2, ll_activities, ll_activities_view;
	private ImageView  iv_tips_close;
	private ZqImageViewRoundOval iv_gift, iv_img_2, iv_activities_img, iv_forecast, iv_fate_unscramble, iv_choose_time;
	private Button btn_details;
	//声明数据对象
	private int selectionIndex = 0, defaultSelection = 0;
	/**
	 * nowtime receives the current hour as two digits, split from an "HH:mm:ss" string in
	 * onActivityCreated.
	 */
	private String selectedValue = "", nowtime;
	private ImageLoader mImageLoader = null;
	/**
	 * Created empty in onCreate; it holds the page views that an MPagerAdapter would attach and
	 * remove by position.
	 */
	private List<View> listViews;
	private MPagerAdapter mMPagerAdapter_;
	/**
	 * A null value means no logged-in user. Most click handlers pass it to toLoginPage, which
	 * sends a null user to LoginActivity instead of the requested screen.
	 */
	private UserInfo mUserInfo_;
	//声明其他对象
	private long currentTimeMillis;
	/**
	 * This holds the application context rather than the activity. That is why each startActivity
	 * call in this class adds FLAG_ACTIVITY_NEW_TASK.
	 */
	private Context mContext;
	private MeowApplication mMeowApplication;
	private MeowHttp mMeowHttp_;
	private MeowDialog mMeowDialog_;
	private MeowdialogSign signDialog;
	private MeowDialogFunc funcDialog;

	/**
	 * Callback from MRecyclerAdapter. It receives the tapped item view and the adapter position
	 * that onBindViewHolder stored in the view's tag.
	 */
	interface OnRecyclerItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Renders the feature grid. Each row is a map read through the keys img (a drawable name),
	 * imgBg and bgColor (color strings), name and desc.
	 */
	public class MRecyclerAdapter extends RecyclerView.Adapter<MRecyclerAdapter.ViewHolder> {
		private LayoutInflater mInflater;
		private List<Map<String, String>> listData;
		private OnRecyclerItemClickListener onRecyclerItemClickListener;

		public MRecyclerAdapter(Context c, List<Map<String, String>> listData, OnRecyclerItemClickListener onRecyclerItemClickListener) {
			mInflater = LayoutInflater.from(c);

			this.listData = listData;
			this.onRecyclerItemClickListener = onRecyclerItemClickListener;
		}

		@Override
		public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
			View view = mInflater.inflate(R.layout.main_one_recyclerview_item, parent, false);

			ViewHolder holder = new ViewHolder(view);

			// The listener is attached once per created holder, not per bind, so it reads the
			// position back from the view tag at click time; the cast expects the Integer that
			// onBindViewHolder stores.
			view.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {

					if (onRecyclerItemClickListener != null) {
						onRecyclerItemClickListener.onItemClick(view, (int) view.getTag());
					}

				}
			});
			return holder;
		}

		@Override
		public void onBindViewHolder(ViewHolder holder, int position) {
			try {
				// The position is written to the tag on every bind, so a recycled view reports its
				// new position when clicked.
				holder.itemView.setTag(position);
				Map<String, String> mMap = listData.get(position);
				if (mMap != null) {
					holder.iv_img.setType(0);
					// getResource turns the drawable name into a resource id. A name with no
					// matching drawable yields 0.
					holder.iv_img.setBackgroundResource(getResource(mMap.get("img")));
					holder.tv_name.setText(mMap.get("name"));
					holder.tv_desc.setText(mMap.get("desc"));

					GradientDrawable drawable = new GradientDrawable();
					// 8dp rounded corners for the row card, converted to pixels for the current
					// screen density.
					drawable.setCornerRadius(DisplayUtil.dip2px(mContext, 8));
					// Color.parseColor throws IllegalArgumentException on a malformed string. The
					// catch below then swallows it, leaving this row and its icon circle unstyled
					// while the text set above stays.
					drawable.setColor(Color.parseColor(mMap.get("bgColor")));
					holder.ll_item.setBackground(drawable);

					GradientDrawable drawable_img = new GradientDrawable();
					drawable_img.setShape(GradientDrawable.OVAL);// 设置圆形
					// Fixed 60dp square size, so the oval drawn behind the icon is a circle.
					int iconWH = DisplayUtil.dip2px(mContext, 60);
					drawable_img.setSize(iconWH, iconWH);
					drawable_img.setColor(Color.parseColor(mMap.get("imgBg")));
					holder.ll_img.setBackground(drawable_img);
				}
			} catch (Exception ex) {

			}
		}

		@Override
		public int getItemCount() {
			// The size comes straight from the list passed to the constructor; the caller in
			// onActivityCreated passes a list of six maps.
			return listData.size();
		}

		private class ViewHolder extends RecyclerView.ViewHolder {
			private ZqImageViewRoundOval iv_img;
			private TextView tv_name, tv_desc;
			private LinearLayout ll_img, ll_item;

			public ViewHolder(View view) {
				super(view);
				iv_img = view.findViewById(R.id.iv_img);
				tv_name = view.findViewById(R.id.tv_name);
				tv_desc = view.findViewById(R.id.tv_desc);
				ll_item = view.findViewById(R.id.ll_item);
				ll_img = view.findViewById(R.id.ll_img);
			}
		}
	}


	private String[] imgUrls = new String[] {};

	/**
	 * Three gradient stops for the top header background. The values are filled in
	 * onActivityCreated before the drawable is built from them.
	 */
	private int[] shadeColors = new int[3];

	private  float xDistance, yDistance, xLast, yLast;
	/**
	 * Chooses the chart palette (cases 1, 2 and 3) in onResume and mHandler. onActivityCreated
	 * sets it to 3 before either of those runs.
	 */
	private  int timeType = 1;
	private MRecyclerAdapter mAdapter = null;
	private RecyclerView mRecyclerView = null;
	private LinearLayoutManager mLinearLayoutManager  = null;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The application context outlives the hosting activity, so later callbacks that use it do
		// not hold the activity through this field.
		mContext = getActivity().getApplicationContext();
		listViews = new ArrayList<View>();
		mMeowApplication=(MeowApplication)getActivity().getApplication();
		mMeowHttp_ = new MeowHttp();
		mMeowDialog_ = new MeowDialog(getActivity());
		// The sign-in success dialog and the server-driven function dialog share one style. Both
		// are bound to the hosting activity, not to mContext.
		signDialog = new MeowdialogSign(getActivity(), R.style.memwdialog_sign);
		funcDialog = new MeowDialogFunc(getActivity(), R.style.memwdialog_sign);
		// The Universal Image Loader singleton has to be initialised with a configuration
		// elsewhere before displayImage is called on it.
		mImageLoader = ImageLoader.getInstance();
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_fragment_one, container, false);
	}


	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		// All view lookups and listener wiring share one try. An exception at any step silently
		// skips everything after it, including the grid adapter and the remaining listeners.
		try {
			//获取UI
			tv_register = getView().findViewById(R.id.tv_register);
			tv_user_welcome_title = getView().findViewById(R.id.tv_user_welcome_title);

			mLuckyChart = getView().findViewById(R.id.mLuckyChart);
			TextView tvDate = getView().findViewById(R.id.tv_date);
			tv_username = getView().findViewById(R.id.tv_username);
			tv_ornaments = getView().findViewById(R.id.tv_ornaments);
			tv_location = getView().findViewById(R.id.tv_location);
			tv_number = getView().findViewById(R.id.tv_number);
			tv_cause = getView().findViewById(R.id.tv_cause);
			tv_wealth = getView().findViewById(R.id.tv_wealth);
			tv_emotion = getView().findViewById(R.id.tv_emotion);
			tv_healthy = getView().findViewById(R.id.tv_healthy);
			tv_today_fortune = getView().findViewById(R.id.tv_today_fortune);
			tv_tips = getView().findViewById(R.id.tv_tips);
			tv_tips_content = getView().findViewById(R.id.tv_tips_content);
			tv_sign = getView().findViewById(R.id.tv_sign);
			tv_user_welcome_content = getView().findViewById(R.id.tv_user_welcome_content);

			iv_gift = getView().findViewById(R.id.iv_gift);
			mRecyclerView = getView().findViewById(R.id.mRecyclerView);
			ll_top = getView().findViewById(R.id.ll_top);
			ll_tips = getView().findViewById(R.id.ll_tips);
			ll_tips_v = getView().findViewById(R.id.ll_tips_v);
			ll_btn_sign = getView().findViewById(R.id.ll_btn_sign);
			ll_user_welcome_content = getView().findViewById(R.id.ll_user_welcome_content);
			ll_customized = getView().findViewById(R.id.ll_customized);
			ll_courtesy = getView().findViewById(R.id.ll_courtesy);
			mLineChartView = getView().findViewById(R.id.mLineChartView);
			LinearLayout details = getView().findViewById(R.id.ll_details);
			btn_details = getView().findViewById(R.id.btn_details);
			mViewPager_ = getView().findViewById(R.id.mViewPager);
			iv_tips_close = getView().findViewById(R.id.iv_tips_close);
			ll_item_2 = getView().findViewById(R.id.ll_item_2);
			ll_img_2 = getView().findViewById(R.id.ll_img_2);
			ll_activities = getView().findViewById(R.id.ll_activities);
			ll_activities_view = getView().findViewById(R.id.ll_activities);
			iv_img_2 = getView().findViewById(R.id.iv_img_2);
			iv_activities_img = getView().findViewById(R.id.iv_activities_img);
			tv_see_2 = getView().findViewById(R.id.tv_see_2);
			tv_activities_title = getView().findViewById(R.id.tv_activities_title);
			tv_activities_location = getView().findViewById(R.id.tv_activities_location);
			tv_activities_status = getView().findViewById(R.id.tv_activities_status);

			LinearLayout ll_date = getView().findViewById(R.id.ll_date);
			// This entry opens DailyInfoActivity without any login check.
			ll_date.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent mIntent = new Intent(mContext, DailyInfoActivity.class);
					mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(mIntent);
				}
			});

			Calendar nowTime = Calendar.getInstance();
			nowTime.setTime(new Date());
			// The day of the month is zero-padded to two digits: the 7th shows "07" and the 17th
			// shows "17".
			tvDate.setText(String.valueOf(nowTime.get(Calendar.DAY_OF_MONTH) < 10 ? "0" + nowTime.get(Calendar.DAY_OF_MONTH) : nowTime.get(Calendar.DAY_OF_MONTH)));
			// Splitting "HH:mm:ss" on colons puts the hour at index 0; for example "09:41:05"
			// gives "09".
			String timeNow = new SimpleDateFormat("HH:mm:ss").format(new java.util.Date(System.currentTimeMillis())); // 时间显示格式
			String[] strArray = timeNow.split(":");
			nowtime = strArray[0];
			// Fixes the palette choice to case 3 for the rest of the fragment's life.
			timeType = 3;
			shadeColors[0] = Color.parseColor("#F4D7D1");
			shadeColors[1] = Color.parseColor("#F4D7D1");
			shadeColors[2] = Color.parseColor("#f8f8f8");

			tv_username.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The name label acts as a login link only while nobody is logged in.
					if (mUserInfo_ == null) {
						toLoginPage(null, LoginActivity.class);
					}
				}
			});

			ll_tips_v.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The tips panel opens only for a logged-in user whose tip title is non-empty.
					// It is filled from the cached UserInfo, not fetched.
					if (mUserInfo_ != null && !TextUtils.isEmpty(mUserInfo_.getUser_todayTipsTitle())) {
						ll_tips.setVisibility(View.VISIBLE);
						Animation mAnimation = AnimationUtils.loadAnimation(mContext, R.anim.btn_tips);
						ll_tips.startAnimation(mAnimation);
						tv_tips.setText(mUserInfo_.getUser_todayTipsTitle());
						tv_tips_content.setText(mUserInfo_.getUser_todayTipsContent());
					}
				}
			});

			iv_tips_close.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Hiding the panel with GONE matters: the detail buttons check for GONE before
					// they navigate.
					ll_tips.setVisibility(View.GONE);
				}
			});

			ll_btn_sign.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// Logged out: an alert is shown first, and only its positive button opens
					// LoginActivity.
					if (mUserInfo_ == null) {
						mMeowDialog_.showMeowAlert("提示", "要签到可以，但是不是可以先登录下您的账号，让喵喵知道您是谁呀?", "取消", "好的", new MeowDialog.MeowDialogCallback() {
							@Override
							public void onPositiveButton() {
								Intent mIntent = new Intent(mContext, LoginActivity.class);
								mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
								mContext.startActivity(mIntent);
							}

							@Override
							public void onNegativeButton() {

							}
						});
					} else {
						// Form-encoded body that carries the uid and a fixed platform tag.
						String params = "uid=" + mUserInfo_.getUid() + "&platform=Android";

						mMeowHttp_.postHttp(mMeowHttp_.getDailysignInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
							@Override
							public void onSuccess(int statusCode, String responseBody) {
								try {
									JSONObject jsonObject = new JSONObject(responseBody);
									String status = jsonObject.optString("status");
									String msg = jsonObject.optString("msg");
									String info = jsonObject.optString("info");
									if (status.equals("success")) {
										// The view changes and the LitePal update are posted to
										// mHandler, so they run on the main looper whatever thread
										// delivers the HTTP callback.
										mHandler.post(new Runnable() {
											@Override
											public void run() {
												tv_sign.setText("已签到");
												ll_btn_sign.setEnabled(false);
												// Sign state "1" is saved to the local row by its
												// LitePal id. Later mHandler passes read
												// getUser_Sign and keep the button disabled.
												mUserInfo_.setUser_Sign("1");
												mUserInfo_.update(mMeowApplication.getLocalUserId());
											}
										});
										// The reply may carry a new VIP level; it is stored on the
										// application only when non-empty.
										String mViplevel = jsonObject.optString("viplevel");
										if(!TextUtils.isEmpty(mViplevel)){
											mMeowApplication.setVipLevel(mViplevel);
										}

										// The "already signed" case is found by exact comparison
										// of the info text. Any other success text shows the sign
										// dialog instead.
										if (info.equals("您已经签到过了")) {
											mMeowDialog_.showMeowAlert("信息", msg + "", "", "好的", new MeowDialog.MeowDialogCallback() {
												@Override
												public void onPositiveButton() {

												}

												@Override
												public void onNegativeButton() {

												}
											});
										} else {
											signDialog.show();
										}
									} else {
										// Any status other than "success" only shows the server
										// msg as a toast and leaves the button enabled.
										mMeowDialog_.showToast(mContext, msg);
									}
								} catch (Exception e) {
								}

							}

							@Override
							public void onFailure(int statusCode, String errorMsg) {
								mMeowDialog_.showToast(mContext, errorMsg);
							}
						});
					}
				}
			});

			mRecyclerView.setHasFixedSize(true);
			// Both scroll directions report false, so the grid never scrolls on its own and its
			// two columns lay out all six entries.
			mRecyclerView.setLayoutManager(new GridLayoutManager(mContext, 2) {
				@Override
				public boolean canScrollHorizontally() {
					return false;
				}

				@Override
				public boolean canScrollVertically() {
					return false;
				}
			});

			// The order of the maps added below is the position that onItemClick switches on.
			// Reordering the list requires matching changes to the cases.
			List<Map<String, String>> listData = new ArrayList<Map<String, String>>();

			Map<String, String> map_0 = new HashMap<String, String>();
			map_0.put("img", "icon_home_qiuqian");
			map_0.put("imgBg", "#F7CB62");
			map_0.put("name", "求签解挂");
			map_0.put("bgColor", "#FDF0D0");
			map_0.put("desc", "输入预测的事，让喵喵帮你预测");

			Map<String, String> map_1 = new HashMap<String, String>();
			map_1.put("img", "icon_home_zeri_1");
			map_1.put("imgBg", "#F99942");
			map_1.put("name", "择日选时");
			map_1.put("bgColor", "#FDE1CB");
			map_1.put("desc", "轻松查看专属黄道吉日");

			Map<String, String> map_2 = new HashMap<String, String>();
			map_2.put("img", "icon_home_jiedu");
			map_2.put("imgBg", "#8BD4A9");
			map_2.put("name", "命星解读");
			map_2.put("bgColor", "#E0F0E6");
			map_2.put("desc", "全面了解自身的易学运势工具");

			Map<String, String> map_3 = new HashMap<String, String>();
			map_3.put("img", "icon_home_hego_1");
			map_3.put("imgBg", "#FCC0CA");
			map_3.put("name", "八字合宫");
			map_3.put("bgColor", "#FCDEE8");
			map_3.put("desc", "看看你和另一半契合度");

			Map<Integer, String> currentYear = new HashMap<Integer, String>();
			currentYear.put(2021, "辛丑");
			currentYear.put(2022, "壬寅");
			currentYear.put(2023, "癸卯");
			currentYear.put(2024, "甲辰");
			currentYear.put(2025, "乙巳");
			currentYear.put(2026, "丙午");
			currentYear.put(2027, "丁未");
			currentYear.put(2028, "戊申");

			Map<String, String> map_4 = new HashMap<String, String>();
			map_4.put("img", "ic_main_cat");
			map_4.put("imgBg", "#E0C9FF");
			map_4.put("name", "喵喵帮选");
			map_4.put("bgColor", "#E9DFF8");
			map_4.put("desc", "困难选择症不同怕，喵喵帮你选");

			Map<String, String> map_5 = new HashMap<String, String>();
			map_5.put("img", "ic_main_compass");
			map_5.put("imgBg", "#D0E1FC");
			map_5.put("name", "风水罗盘");
			map_5.put("bgColor", "#E2ECF8");
			map_5.put("desc", "AR技术下多场景风水罗盘");

			listData.add(map_0);
			listData.add(map_1);
			listData.add(map_2);
			listData.add(map_3);
			listData.add(map_4);
			listData.add(map_5);
			mAdapter = new MRecyclerAdapter(mContext, listData, new OnRecyclerItemClickListener() {

				@Override
				public void onItemClick(View view, int position) {
					try {
						// Positions 0 to 4 go through toLoginPage, so a logged-out user lands on
						// LoginActivity instead of the feature.
						switch (position) {
							case 0:
								toLoginPage(mUserInfo_, ForecastDecoupActivity.class); //输入预测的事
								break;
							case 1:
								toLoginPage(mUserInfo_, ChooseDayActivity.class);
								break;

							case 2:
								toLoginPage(mUserInfo_, FateUnscrambleActivity.class);
								break;
							case 3:
								toLoginPage(mUserInfo_, MatchListActivity.class);
								break;
							case 4:
								toLoginPage(mUserInfo_, HelpChooseActivity.class);
								break;
							case 5:
								//风水罗盘
								if (currentTimeMillis == 0 || (System.currentTimeMillis() - currentTimeMillis) / 1000 >= 1 ) {
									currentTimeMillis = System.currentTimeMillis();
									if(mUserInfo_==null){
										Intent mIntent = new Intent(mContext, LoginActivity.class);
										mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										mContext.startActivity(mIntent);
									}else{
										// The request sends an empty body. On success the whole
										// response body is forwarded to FengShuiCompassActivity as
										// the "params" extra.
										mMeowHttp_.postHttp(mMeowHttp_.getGetFengShuiScenesInterfaceName(), "POST", "", new MeowHttp.MeowHttpCallback() {
											@Override
											public void onSuccess(int statusCode, String responseBody) {
												// Status defaults to empty, so a reply that fails to
												// parse takes the alert branch with an empty
												// message.
												String status = "";
												String msg = "";
												try {
													JSONObject jsonObject = new JSONObject(responseBody);
													status = jsonObject.optString("status");
													msg = jsonObject.optString("msg");
												} catch (Exception e) {
												}
												if (status.equals("success")) {
													Intent mIntent = new Intent(mContext, FengShuiCompassActivity.class);
													mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
													mIntent.putExtra("params", responseBody);
													mContext.startActivity(mIntent);
												} else {
													mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
												}
											}

											@Override
											public void onFailure(int statusCode, String errorMsg) {
												// The alert shows mMeowHttp_.getErrorMsg(), not the
												// errorMsg passed to this callback.
												mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
											}
										});
									}
								}
								break;
						}
					} catch (Exception ex) {
					}
				}
			});

			mRecyclerView.setAdapter(mAdapter);
			// A three-stop linear gradient. It runs from the two equal pink stops into the light
			// grey set in onActivityCreated.
			GradientDrawable gd = new GradientDrawable();
			gd.setShape(GradientDrawable.RECTANGLE);//设置矩形
			gd.setColors(shadeColors);
			gd.setGradientType(GradientDrawable.LINEAR_GRADIENT);//渐变模式  GradientDrawable.LINEAR_GRADIENT 线性渐变 ，GradientDrawable.RADIAL_GRADIENT 放射渐变 ，GradientDrawable.SWEEP_GRADIENT 扫描线渐变
			int w = DisplayUtil.px2dip(mContext, 100);
			int h = DisplayUtil.px2dip(mContext, 100);
			gd.setSize(w, h);
			ll_top.setBackground(gd);

			mHorizontalListView = getView().findViewById(R.id.mHorizontalListView);

			mHorizontalListView.setFocusable(true);
			mHorizontalListView.setFocusableInTouchMode(true);

			tv_register.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					toLoginPage(null, LoginActivity.class);
				}
			});

			btn_details.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// While the tips overlay is visible, taps on the detail controls are ignored.
					if(ll_tips.getVisibility()==View.GONE){
						toLoginPage(mUserInfo_, FortuneDetailsActivity.class);
					}
				}
			});

			details.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					if(ll_tips.getVisibility()==View.GONE) {
						toLoginPage(mUserInfo_, FortuneDetailsActivity.class);
					}
				}
			});

			mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
					try{
						// The tapped position is recorded before the login check, so it changes
						// even when the user is sent to log in.
						selectionIndex = position;

						if (mUserInfo_ == null) {
							Intent mIntent = new Intent(mContext, LoginActivity.class);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(mIntent);
						} else {
							Intent mIntent = new Intent(mContext, CustomServiceActivity.class);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							Bundle mBundle = new Bundle();
							// The position indexes the cached service_ad list, which is the same
							// list the horizontal adapter shows. A null list or an index out of
							// range throws and is swallowed by the catch.
							List<UserInfoServiceADItem> mList = mUserInfo_.getService_ad();
							UserInfoServiceADItem mMap = mList.get(position);
							// Six string fields of the chosen service travel to
							// CustomServiceActivity inside one Bundle under the "params" extra.
							mBundle.putCharSequence("id", mMap.getId());//key-value
							mBundle.putCharSequence("name", mMap.getName());//key-value
							mBundle.putCharSequence("content", mMap.getContent());//key-value
							mBundle.putCharSequence("describe", mMap.getDescribe());//key-value
							mBundle.putCharSequence("headImg", mMap.getHeadimg());//key-value
							mBundle.putCharSequence("price", mMap.getPrice());//key-value
							mIntent.putExtra("params", mBundle);
							mContext.startActivity(mIntent);
						}
					}catch(Exception ex){
					}
				}
			});
		}catch (Exception ex){
		}
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
		try{
			// Only the first stored row is used; the loop breaks after one assignment. An empty
			// table leaves mUserInfo_ holding whatever it had before.
			List<UserInfo> mListUserInfo = LitePal.findAll(UserInfo.class);

			if (mListUserInfo != null) {
				for (UserInfo mUserInfo : mListUserInfo) {
					mUserInfo_ = mUserInfo;
					// The LitePal row id is stored on the application. Later updates and
					// updateName locate this row through it.
					mMeowApplication.setLocalUserId(mUserInfo_.getId());
					break;
				}
			}
			// A user row without a uid is treated the same as no user and gets the placeholder
			// display.
			if (mUserInfo_ != null && !TextUtils.isEmpty(mUserInfo_.getUid())) {
				tv_register.setVisibility(View.GONE);
				String params = "id=" + mUserInfo_.getUid();
				mMeowHttp_.postHttp(mMeowHttp_.getUserInfoInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
					@Override
					public void onSuccess(int statusCode, String responseBody) {
						// Status stays empty if the body is not JSON, which routes to the alert
						// branch below with an empty message.
						String status = "", msg = "";
						JSONObject jsonObject = null;
						try {
							jsonObject = new JSONObject(responseBody);
							status = jsonObject.optString("status");
							msg = jsonObject.optString("msg");
						} catch (Exception e) {

						}

						if (status.equals("success")) {
							try {
								String user_data = jsonObject.optString("data");
								Gson obj = new Gson();
								// Gson fills the plain fields. The array fields are parsed by hand
								// afterwards because the server sends most of them as positional
								// arrays rather than objects.
								UserInfo mUserInfo = obj.fromJson(user_data, UserInfo.class);

								// If the reply has no dialogFunc object, this line throws. The
								// outer catch then skips all remaining steps, including the local
								// save and the UI message.
								String strShow=mUserInfo.getDialogFunc().getShow();
								String strBg=mUserInfo.getDialogFunc().getBg();
								String strScheme=mUserInfo.getDialogFunc().getScheme();
								String strId=mUserInfo.getDialogFunc().getScheme_id();
								String strTitle=mUserInfo.getDialogFunc().getTitle();
								// The Basic_Class login flag shows the function dialog at most
								// once while it stays true. The clipboard timer also sets this
								// flag after its toast.
								boolean isLogin = Basic_Class.getIsLogin();
								if(!isLogin){

									Basic_Class.setIsLogin(true);

									funcDialog.showMeowAlert(strBg,strShow,strScheme,strId,strTitle);
									Log.e("show","23");
								}
								// Each adlist entry is a positional array read as [code, name,
								// linkUrl]. A non-array element makes the cast throw
								// ClassCastException, which the inner catch does not handle, so
								// the outer catch ends the whole success path.
								try {
									JSONObject dataObject = new JSONObject(user_data);
									JSONArray adArray = dataObject.optJSONArray("adlist");
									if (adArray != null) {
										List<UserInfoADItem> mList = new ArrayList<UserInfoADItem>();
										for (int i = 0; i < adArray.length(); i++) {
											JSONArray theJson = (JSONArray) adArray.get(i);
											UserInfoADItem mUserInfoADItem = new UserInfoADItem();
											mUserInfoADItem.setCode(String.valueOf(theJson.get(0)));
											mUserInfoADItem.setName(String.valueOf(theJson.get(1)));
											mUserInfoADItem.setLinkUrl(String.valueOf(theJson.get(2)));
											mList.add(mUserInfoADItem);
										}
										mUserInfo.setAd_list(mList);
									}
									// Each newslist entry is read as [index, title, name, imgLink,
									// url, time].
									JSONArray newsArray = dataObject.optJSONArray("newslist");
									if (newsArray != null) {
										List<UserInfoNews> mList = new ArrayList<UserInfoNews>();
										for (int i = 0; i < newsArray.length(); i++) {
											JSONArray theJson = (JSONArray) newsArray.get(i);
											UserInfoNews mUserInfoNews = new UserInfoNews();
											mUserInfoNews.setIndex(String.valueOf(theJson.get(0)));
											mUserInfoNews.setTitle(String.valueOf(theJson.get(1)));
											mUserInfoNews.setName(String.valueOf(theJson.get(2)));
											mUserInfoNews.setImgLink(String.valueOf(theJson.get(3)));
											mUserInfoNews.setUrl(String.valueOf(theJson.get(4)));
											mUserInfoNews.setTime(String.valueOf(theJson.get(5)));
											mList.add(mUserInfoNews);
										}
										mUserInfo.setNewsList(mList);
									}
									// Each forecast entry is read as [type, typeTitle, content].
									JSONArray forecastArray = dataObject.optJSONArray("forecast");
									if (forecastArray != null) {
										List<UserInfoForecastItem> mList = new ArrayList<UserInfoForecastItem>();
										for (int i = 0; i < forecastArray.length(); i++) {
											JSONArray theJson = (JSONArray) forecastArray.get(i);
											UserInfoForecastItem mUserInfoForecastItem = new UserInfoForecastItem();
											mUserInfoForecastItem.setType(String.valueOf(theJson.get(0)));
											mUserInfoForecastItem.setTypeTitle(String.valueOf(theJson.get(1)));
											mUserInfoForecastItem.setContent(String.valueOf(theJson.get(2)));
											mList.add(mUserInfoForecastItem);
										}
										mUserInfo.setForecastList(mList);
									}

									// Unlike the arrays above, service_ad holds JSON objects.
									// getListData turns them into string maps before they are
									// copied field by field.
									JSONArray serviceArray = dataObject.optJSONArray("service_ad");
									if (serviceArray != null) {
										List<UserInfoServiceADItem> mList = new ArrayList<UserInfoServiceADItem>();
										List<Map<String, String>> sList = getListData(serviceArray);
										for (int i = 0; i < sList.size(); i++) {
											Map<String, String> mMap = sList.get(i);
											UserInfoServiceADItem mUserInfoServiceADItem = new UserInfoServiceADItem();
											mUserInfoServiceADItem.setId(mMap.get("id"));
											mUserInfoServiceADItem.setType(mMap.get("type"));
											mUserInfoServiceADItem.setName(mMap.get("name"));
											mUserInfoServiceADItem.setContent(mMap.get("content"));
											mUserInfoServiceADItem.setDescribe(mMap.get("describe"));
											mUserInfoServiceADItem.setEnable(mMap.get("enable"));
											mUserInfoServiceADItem.setHeadimg(mMap.get("headimg"));
											mUserInfoServiceADItem.setLevel(mMap.get("level"));
											mUserInfoServiceADItem.setLiked(mMap.get("liked"));
											mUserInfoServiceADItem.setSkilled_1(mMap.get("skilled_1"));
											mUserInfoServiceADItem.setSkilled_2(mMap.get("skilled_2"));
											mUserInfoServiceADItem.setPartment(mMap.get("partment"));
											mUserInfoServiceADItem.setSupportkey(mMap.get("supportkey"));
											mUserInfoServiceADItem.setPrice(mMap.get("price"));
											mUserInfoServiceADItem.setRemark(mMap.get("remark"));
											mUserInfoServiceADItem.setDate(mMap.get("date"));
											mList.add(mUserInfoServiceADItem);
										}
										mUserInfo.setService_ad(mList);
									}
								} catch (JSONException e) {
								}
								// A non-empty phone from the local row replaces the phone in the
								// reply, and the uid is copied from the local row as well.
								if (mUserInfo_.getPhone() != null && !TextUtils.isEmpty(mUserInfo_.getPhone())) {
									mUserInfo.setPhone(mUserInfo_.getPhone());
								}
								Basic_Class.setUId(mUserInfo_.getUid());
								mUserInfo.setUid(mUserInfo_.getUid());
								// The reply overwrites the local row with the same LitePal id. It
								// then becomes the new mUserInfo_ that the click handlers read.
								mUserInfo.update(mUserInfo_.getId());
								mUserInfo_ = mUserInfo;

								// The server can send the literal text "null" for the VIP level,
								// so that value is filtered out along with empty ones.
								if(!TextUtils.isEmpty(mUserInfo.getViplevel())  && !mUserInfo.getViplevel().equals("null")){
									mMeowApplication.setVipLevel(mUserInfo.getViplevel()) ;
								}

								// A message with what = 1 is the only kind mHandler handles. Its
								// obj is the freshly saved user.
								Message mMessage = new Message();
								mMessage.what = 1;
								mMessage.obj = mUserInfo_;
								mHandler.sendMessage(mMessage);
							} catch (Exception e) {
							}
						} else {
							mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
						}

					}

					@Override
					public void onFailure(int statusCode, String errorMsg) {
						mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
					}
				});
			} else {
				// Logged-out state: the register link shows and the chart and labels get
				// placeholder values.
				tv_register.setVisibility(View.VISIBLE);
				Map<String, String> map = new HashMap();
				switch (timeType) {
					case 1:
						map.put("color", "#C89B9F");
						map.put("circleColor", "#AC9FA9");
						map.put("outColor", "#D8D3D7");
						break;

					case 2:
						map.put("color", "#C4A069");
						map.put("circleColor", "#EBE4D2");
						map.put("outColor", "#EEE5D4");
						break;

					case 3:
						map.put("color", "#FBDDE7");
						map.put("circleColor", "#FBDDE7");
						map.put("outColor", "#FBDDE7");
						break;
				}
				// Progress is rendered as full (showProgress 100, progress 1.0) with no animation
				// and a "??" label.
				map.put("showProgress", String.valueOf(100d));
				map.put("progress", String.valueOf(1d));
				mLuckyChart.setSpeed(0f, false);
				mLuckyChart.setRefreshData(map, "", "??");
				mLineChartView.setVisibility(View.GONE);
				ll_customized.setVisibility(View.GONE);
				ll_courtesy.setVisibility(View.GONE);
				tv_location.setText( "南方 ?");
				tv_ornaments.setText("水晶 ?");
				tv_number.setText( "9 ?");
				tv_cause.setText("事业");
				tv_wealth.setText("财富");
				tv_emotion.setText("爱情");
				tv_healthy.setText("健康");
				tv_today_fortune.setText("打败全国 ? % 的小伙伴");
				tv_username.setText("请登录");
			}

			GradientDrawable gubg_2 = new GradientDrawable();
			gubg_2.setCornerRadius(DisplayUtil.dip2px(mContext, 8));// 圆角矩形
			gubg_2.setColor(Color.parseColor("#C5EFEE"));

			GradientDrawable gubgImgBg = new GradientDrawable();
			gubgImgBg.setShape(GradientDrawable.OVAL);// 设置圆形
			// One 60dp size is reused for the circle behind the prayer-wall icon below.
			int minValue = DisplayUtil.dip2px(mContext, 60);
			gubgImgBg.setSize(minValue, minValue);
			gubgImgBg.setColor(Color.parseColor("#38958D"));
			iv_img_2.setType(0);
			// The icon is resolved by drawable name through getResource.
			iv_img_2.setBackgroundResource(getResource("wallpray_style_top_1"));

			GradientDrawable gubg_item = new GradientDrawable();
			gubg_item.setCornerRadius(DisplayUtil.dip2px(mContext, 8));// 圆角矩形
			gubg_item.setColor(Color.parseColor("#E2ECF8"));
			ll_item_2.setBackground(gubg_item);

			// Registered on every resume, each time replacing the previous listener. A logged-out
			// tap goes to LoginActivity.
			ll_item_2.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					Log.v("SUMAO", "ll_item_2 click");
					try {
						if (mUserInfo_ == null) {
							toLoginPage(null, LoginActivity.class);
						} else {
							Intent mIntent = new Intent(mContext, PrayWallActivity.class);
							mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
							mContext.startActivity(mIntent);
						}
					} catch (Exception e) {
						Log.v("SUMAO", e.getMessage());
					}
				}
			});

			// Default text, shown until mHandler finds a wish count.
			tv_see_2.setText("去许个愿吧！");

			GradientDrawable gubg_img = new GradientDrawable();
			gubg_img.setShape(GradientDrawable.OVAL);// 设置圆形
			gubg_img.setSize(minValue, minValue);
			gubg_img.setColor(Color.parseColor("#CFDFFE"));
			ll_img_2.setBackground(gubg_img);

			// start() on this field-level timer restarts it. As a result the clipboard is read
			// about one second after each resume.
			countDownTimer.start();
		}catch (Exception ex){
		}
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}


	/**
	 * Converts an array of JSON objects into a list of string maps. getString coerces values, so
	 * {"id":5,"name":"x"} becomes id="5" and name="x". A null or empty array gives an empty list,
	 * and a non-object element throws JSONException, which ends the loop and returns the maps
	 * built so far.
	 */
	private List<Map<String, String>> getListData(JSONArray jsonArray) {
		List<Map<String, String>> listData = new ArrayList<Map<String, String>>();
		if(jsonArray!=null &&jsonArray.length() != 0) {
			try {
				for (int i = 0; i < jsonArray.length(); i++) {
					JSONObject jsonOb = jsonArray.getJSONObject(i);
					Map<String, String> m = new HashMap<String, String>();
					// A key that cannot be read is stored as the empty key. A value that cannot be
					// read as a string is stored as "".
					for (Iterator iterator = jsonOb.keys(); iterator.hasNext();) {
						String t = "";
						try {
							t = iterator.next().toString();
						} catch (Exception ex) {
							t = "";
						}
						try {
							m.put(t, jsonOb.getString(t));
						} catch (Exception ex) {
							m.put(t, "");
						}
					}
					listData.add(m);
				}
			} catch (JSONException e) {
			}
		}
		return listData;
	}

	/**
	 * Reloads the local user row by the stored LitePal id and carries the in-memory service_ad
	 * list over to it before refreshing the UI through mHandler. If the row is not found, the
	 * message carries null and mHandler shows the logged-out state.
	 */
	public void updateName() {
		List<UserInfoServiceADItem> mList = null;
		try {
			if (mUserInfo_ != null && mUserInfo_.getService_ad() != null) {
				mList = mUserInfo_.getService_ad();
			}

			mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
			if (mUserInfo_ != null) {
				mUserInfo_.setService_ad(mList);
			}
			Message mMessage = new Message();
			mMessage.what = 1;
			mMessage.obj = mUserInfo_;
			mHandler.sendMessage(mMessage);
		} catch (Exception e) {
		}
	}

	/**
	 * Routes to the requested activity only when a user is passed in. A null user always opens
	 * LoginActivity, so calling it with null and LoginActivity.class just opens login.
	 */
	protected void toLoginPage(UserInfo mUserInfo, Class<?> activity) {
		try {
			if (mUserInfo == null) {
				Intent mIntent = new Intent(mContext, LoginActivity.class);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(mIntent);
			} else {
				Intent mIntent = new Intent(mContext, activity);
				mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				mContext.startActivity(mIntent);
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Bound to the main looper, so the view updates inside it run on the UI thread. As an
	 * anonymous inner class it holds a reference to this fragment.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				//更新界面数据
				switch (msg.what) {
					case 1:
						if (msg.obj != null) {
							UserInfo mUserInfo = (UserInfo) msg.obj;

                            if(!TextUtils.isEmpty(mUserInfo.getVip_id())){
                                try{
                                    // The expiry is sent in seconds and multiplied by 1000 into
                                    // milliseconds. It is formatted to text only because dateDiff
                                    // takes a date string. A non-numeric value throws and leaves
                                    // the VIP flag unchanged.
                                    Long tsLong = Long.valueOf(mUserInfo.getVip_expire_time())*1000;
                                    String expire = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date(tsLong));
                                    long [] diff = dateDiff(expire);
                                    // Expiry in two days: day 2, so VIP is set. Expiry in three
                                    // hours: day 0 and hour 3, so VIP is set. Expiry two days ago:
                                    // every part is zero or negative, so VIP is cleared. A parse
                                    // failure in dateDiff returns all zeros and also clears it.
                                    if(diff[0]<=0){//时分秒为正的时候，就还是为开通用户
                                        if(diff[1]>0 || diff[2]>0 || diff[3]>0 ){
                                            mMeowApplication.setVIP(true);
                                        }else{
                                            mMeowApplication.setVIP(false);
                                        }
                                    }else{
                                        mMeowApplication.setVIP(true);
                                    }
                                }catch(Exception ex){

                                }
                            }
                            if (!TextUtils.isEmpty(mUserInfo.getUser_fortune_item())) {
								tv_ornaments.setText(mUserInfo.getUser_fortune_item());
							}
							if (!TextUtils.isEmpty(mUserInfo.getUser_fortune_direction())) {
								tv_location.setText(mUserInfo.getUser_fortune_direction());
							}
							if (!TextUtils.isEmpty(mUserInfo.getUser_fortune_number())) {
								tv_number.setText(mUserInfo.getUser_fortune_number());
							}
							// The index values are concatenated as they are, so a missing index
							// shows as the text "null".
							tv_cause.setText("事业  " + mUserInfo.getUser_career_index());
							tv_wealth.setText("财富  " + mUserInfo.getUser_money_index());
							tv_emotion.setText("爱情  " + mUserInfo.getUser_emotion_index());
							tv_healthy.setText("健康  " + mUserInfo.getUser_health_index());

							if (!TextUtils.isEmpty(mUserInfo.getUser_fortune_rank())) {
								tv_today_fortune.setText("打败全国 " + mUserInfo.getUser_fortune_rank() + "% 的小伙伴");
							} else {
								tv_today_fortune.setText("打败全国 ? % 的小伙伴");
							}
                            // These two checks read the field mUserInfo_, not the message object;
                            // both senders pass that same field. A null sign state throws at the
                            // equals call, and the catch then skips everything after it.
                            if (!TextUtils.isEmpty(mUserInfo_.getUser_fortune_wallcount())) {
								tv_see_2.setText(mUserInfo_.getUser_fortune_wallcount() + "人已许愿");
							} else {
								tv_see_2.setText("去许个愿吧！");
							}

							if (mUserInfo_.getUser_Sign().equals("0")) {//未签到
								tv_sign.setText("签到");
								ll_btn_sign.setEnabled(true);
							} else {
								tv_sign.setText("已签到");
								ll_btn_sign.setEnabled(false);
							}

							// A fortune index that is not numeric throws here and skips the chart
							// and all later updates.
							double showProgress = Double.valueOf(mUserInfo.getUser_fortune_index());

							Map<String, String> map = new HashMap();
							switch (timeType) {
								case 1:
									map.put("color", "#7F5084");
									map.put("circleColor", "#ACA0AA");
									map.put("outColor", "#D8D3D7");
									break;

								case 2:
									map.put("color", "#C4A069");
									map.put("circleColor", "#EBE4D2");
									map.put("outColor", "#EEE5D4");
									break;

								case 3:
									map.put("color", "#FBDDE7");
									map.put("circleColor", "#f8f8f8");
									map.put("outColor", "#FBDDE7");
									break;
							}
							// An index of 85 gives showProgress "85.0" and progress "0.85"; the
							// chart's label is the rank.
							map.put("showProgress", String.valueOf(showProgress));
							map.put("progress", String.valueOf(showProgress / 100));
							mLuckyChart.setSpeed(1, true);
							mLuckyChart.setRefreshData(map, "", mUserInfo.getUser_fortune_rank());

							ll_customized.setVisibility(View.VISIBLE);
							if (!TextUtils.isEmpty(mUserInfo.getUser_welcome_title())) {
								tv_user_welcome_title.setText(mUserInfo.getUser_welcome_title());
							}

							if (!TextUtils.isEmpty(mUserInfo.getUser_welcome_content())) {
								tv_user_welcome_content.setText(mUserInfo.getUser_welcome_content());
							}

							if (!TextUtils.isEmpty(mUserInfo.getUsername())) {
								tv_username.setText(mUserInfo.getUsername());
							} else if (!TextUtils.isEmpty(mUserInfo.getWechat_nickname())) {
								tv_username.setText(mUserInfo.getWechat_nickname());
							} else {
								tv_username.setText("");
							}

							// The adapter is created on the first message and only handed the new
							// list afterwards, which keeps the same adapter attached to the list
							// view.
							if (mUserInfo.getService_ad() != null) {
								if (mHorizontalListViewAdapter == null) {
									mHorizontalListViewAdapter = new HorizontalListViewAdapter(mContext, mUserInfo.getService_ad());
									mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
								} else {
									mHorizontalListViewAdapter.setListData(mUserInfo.getService_ad());
								}

							}

							// The selection bound is checked against the ad list, not the service
							// list. A null ad list throws here and skips the remaining updates.
							if (defaultSelection < mUserInfo.getAd_list().size()) {
								mHorizontalListView.setSelectionIndex(defaultSelection);
							}

							// act is a positional list: index 0 equal to "-1" means no activity, 1
							// is the title, 2 the image URL, 4 the location and 5 the status. A
							// list shorter than six entries throws at one of these gets.
							if (mUserInfo.getAct() != null && mUserInfo.getAct().size() > 0 && !mUserInfo.getAct().get(0).equals("-1")) {
								ll_activities.setVisibility(View.VISIBLE);
								if (!TextUtils.isEmpty(mUserInfo.getAct().get(1))) {
									tv_activities_title.setText(mUserInfo.getAct().get(1));
								}

								if (!TextUtils.isEmpty(mUserInfo.getAct().get(4))) {
									tv_activities_location.setText(mUserInfo.getAct().get(4));
								}

								if (!TextUtils.isEmpty(mUserInfo.getAct().get(5))) {
									tv_activities_status.setText(mUserInfo.getAct().get(5));
								}

								if (!TextUtils.isEmpty(mUserInfo.getAct().get(2))) {
									mImageLoader.displayImage(mUserInfo.getAct().get(2), iv_activities_img, 
											new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(String imageUri, View view) {
										}

										@Override
										public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										}

										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										}

										@Override
										public void onLoadingCancelled(String imageUri, View view) {
										}
									});
								}

								// Every element of act is copied into the Bundle under its index
								// as the key ("0", "1", ...) for ActivitiesMainActivity.
								ll_activities_view.setOnClickListener(new OnClickListener() {
									@Override
									public void onClick(View v) {
										try {
											if(mUserInfo_==null){
												toLoginPage(null, LoginActivity.class);
											}else{
												Intent mIntent = new Intent(mContext, ActivitiesMainActivity.class);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												Bundle mBundle = new Bundle();
												List<String>  mList = mUserInfo.getAct();
												for (int i=0; i<mList.size(); i++) {
													mBundle.putCharSequence(String.valueOf(i), mList.get(i));//key-value
												}

												mIntent.putExtra("params", mBundle);
												mContext.startActivity(mIntent);
											}
										} catch (Exception ex) {
										}
									}
								});
							} else {
								ll_activities.setVisibility(View.GONE);
							}

							if (mUserInfo.getTips() != null) {
								ll_courtesy.setVisibility(View.VISIBLE);
								// tips is positional as well: 1 is the title, 2 the image URL and
								// 3 the link opened in BrowserActivity.
								String url = String.valueOf(mUserInfo.getTips().get(2));//tips - 图片
								if (!TextUtils.isEmpty(url)) {
									ll_user_welcome_content.setVisibility(View.GONE);
									iv_gift.setVisibility(View.VISIBLE);

									iv_gift.setOnClickListener(new OnClickListener() {
										@Override
										public void onClick(View v) {
											try {
												String url = String.valueOf(mUserInfo.getTips().get(3));
												com.tencent.mm.opensdk.utils.Log.v("SUMAO", url);
												Intent mIntent = new Intent(mContext, BrowserActivity.class);
												mIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
												mIntent.putExtra("linkurl", url);
												// 活动名称
												mIntent.putExtra("title", mUserInfo.getTips().get(1));
												mContext.startActivity(mIntent);
											} catch (Exception ex) {
											}
										}
									});
									// Shows a fallback drawable when loading fails and caches the
									// image in memory and on disk.
									DisplayImageOptions options = new DisplayImageOptions.Builder()
											.showImageOnFail(R.drawable.auspiciousday_entry_bg) //加载失败时显示该图片
											.bitmapConfig(Bitmap.Config.ARGB_8888)
											.cacheInMemory(true)
											.cacheOnDisk(true)
											.build();
									mImageLoader.displayImage(url, iv_gift, options);
								} else {
									ll_user_welcome_content.setVisibility(View.VISIBLE);
									iv_gift.setVisibility(View.GONE);
								}
							} else {
								ll_user_welcome_content.setVisibility(View.VISIBLE);
								iv_gift.setVisibility(View.GONE);
							}

							// The appointment reminder fires only while the online flag is false,
							// and sets it so the alert is not repeated. With the service at
							// 14:30:00 and now at 14:26:10, the gap is 3 min 50 s: day 0, hour 0,
							// minute 3, so the alert says 3 minutes. At 4 hours ahead, or with
							// under a minute left, the minute test fails and nothing is shown.
							if(!TextUtils.isEmpty(mUserInfo.getUser_service_date()) && mMeowApplication.isOnline()==false){
								long [] diff = dateDiff(mUserInfo.getUser_service_date());
								if(diff[0]==0 && diff[1]==0 && diff[2]<=5 && diff[2]>0){
									mMeowApplication.setOnline(true);
									mMeowDialog_.showMeowAlert("提示", "您预约的商谈还有\"" + diff[2] + "\"分钟即将开始", "", "确定", new MeowDialog.MeowDialogCallback() {
										@Override
										public void onPositiveButton() {
											// The positive button opens the consultation screen,
											// passing the stored service date and key.
											consultingService("大师商谈", mUserInfo.getUser_service_date(), mUserInfo.getUser_service_key());
										}

										@Override
										public void onNegativeButton() {

										}
									});
								}
							}
						} else {
							// A null user resets the chart to zero and hides the logged-in
							// sections.
							tv_register.setVisibility(View.VISIBLE);
							Map<String, String> map = new HashMap();
							switch (timeType) {
								case 1:
									map.put("color", "#C89B9F");
									map.put("circleColor", "#AC9FA9");
									map.put("outColor", "#D8D3D7");
									break;

								case 2:
									map.put("color", "#C4A069");
									map.put("circleColor", "#EBE4D2");
									map.put("outColor", "#EEE5D4");
									break;

								case 3:
									map.put("color", "#FBDDE7");
									map.put("circleColor", "#DDC8C3");
									map.put("outColor", "#FBDDE7");
									break;
							}
							map.put("showProgress", String.valueOf(0d));
							map.put("progress", String.valueOf(0d));
							mLuckyChart.setSpeed(0f, false);
							mLuckyChart.setRefreshData(map, "", "??");
							mLineChartView.setVisibility(View.GONE);
							ll_customized.setVisibility(View.GONE);
							ll_courtesy.setVisibility(View.GONE);
							ll_activities.setVisibility(View.GONE);
							tv_location.setText("?");
							tv_ornaments.setText("?");
							tv_number.setText("?");
							tv_username.setText("请登录");
						}
						break;
				}
			} catch (Exception ex) {
			}
		}
	};

	/**
	 * Pager over a preset list of views. Each page, when attached, gets a listener that opens
	 * OnlineNegotiationActivity through the login check.
	 */
	class MPagerAdapter extends PagerAdapter {

		private List<View> listViews;

		public MPagerAdapter(List<View> listViews) {
			super();
			this.listViews = listViews;
		}

		@Override
		public int getCount() {
			if (listViews != null) {
				return listViews.size();
			} else {
				return 0;
			}
		}

		@Override
		public boolean isViewFromObject(View arg0, Object arg1) {
			// instantiateItem returns the page view itself as the key object, so an identity
			// comparison is enough here.
			return arg0 == arg1;
		}

		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Removes the same view instance that instantiateItem added for this position.
			container.removeView(listViews.get(position));
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listViews.get(position));
			try {
				listViews.get(position).setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						toLoginPage(mUserInfo_, OnlineNegotiationActivity.class);
					}
				});
			} catch (Exception ex) {

			}
			return listViews.get(position);
		}
	}

	/**
	 * Adapter for the service row. GroupItem caches each row's child views in the view tag, so
	 * findViewById runs only for newly inflated rows.
	 */
	class HorizontalListViewAdapter extends BaseAdapter {

		private int selectIndex = -1;
		private Context mContext;
		private List<UserInfoServiceADItem> listData;
		private LayoutInflater mInflater;

		class GroupItem {
			private ZqImageViewRoundOval iv_item;
			private LinearLayout ll_item;
			private TextView tv_name, tv_desc, tv_price;
			private int position;
		}

		public HorizontalListViewAdapter(Context context, List<UserInfoServiceADItem> listData) {
			this.mContext = context;
			this.listData = listData;
			mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		}

		/**
		 * Replaces the backing list and tells the list view to redraw.
		 */
		public void setListData(List<UserInfoServiceADItem> listData) {

			this.listData = listData;
			this.notifyDataSetChanged();

		}

		/**
		 * No bounds check is made here; getView calls it only for positions below getCount.
		 */
		public UserInfoServiceADItem getMap(int position) {

			return listData.get(position);

		}

		@Override
		public int getCount() {
			return listData != null ? listData.size() : 0;
		}

		@Override
		public View getItem(int position) {
			// Returns null; callers read items through getMap instead.
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			GroupItem groupItem = null;

			if (convertView == null) {
				// Inflating with a null parent means the item root's layout parameters from XML
				// are not applied.
				convertView = mInflater.inflate(R.layout.horizontal_imageview_listview_item, null);
				groupItem = new GroupItem();
				groupItem.iv_item = convertView.findViewById(R.id.iv_item);
				groupItem.tv_name = convertView.findViewById(R.id.tv_name);
				groupItem.tv_price = convertView.findViewById(R.id.tv_price);
				groupItem.tv_desc = convertView.findViewById(R.id.tv_desc);

				convertView.setTag(groupItem);
			} else {
				groupItem = (GroupItem) convertView.getTag();
			}

			UserInfoServiceADItem map = getMap(position);

			if (map != null) {

				String imageUrl = map.getHeadimg();
				// The text fields are filled for every item; without a head image URL the
				// image is cleared, so a recycled row keeps nothing of the old row.
				if (!TextUtils.isEmpty(imageUrl)) {
					DisplayImageOptions options = new DisplayImageOptions.Builder()
							.bitmapConfig(Bitmap.Config.ARGB_8888)
							.cacheInMemory(true)
							.cacheOnDisk(true)
							.build();

					mImageLoader.displayImage(imageUrl, groupItem.iv_item, options);
				} else {
					// Cancelling the pending load stops an image requested for this row's earlier
					// item from arriving after the clear.
					mImageLoader.cancelDisplayTask(groupItem.iv_item);
					groupItem.iv_item.setImageDrawable(null);
				}
				groupItem.tv_name.setText(map.getName());
				// The price is prefixed with the currency sign. A null price shows as "null".
				groupItem.tv_price.setText("￥" + map.getPrice());
				groupItem.tv_desc.setText(map.getDescribe());
			}

			return convertView;
		}

	}

	// 一秒后读取剪贴板，识别以 "pmm" 开头的 10 位邀请码
	private CountDownTimer countDownTimer = new CountDownTimer(1000, 1000) {

		// The interval equals the total duration, so only onFinish does any work.
		@Override
		public void onTick(long millisUntilFinished) {

		}

		@Override
		public void onFinish() {
			try{
				ClipboardManager clipboard = (ClipboardManager) mContext.getSystemService(Context.CLIPBOARD_SERVICE);
				// With no clip on the clipboard, or a clip with no text, this line throws. The
				// catch then clears the aff value.
				String textInClipboard = clipboard.getPrimaryClip().getItemAt(0).getText().toString();
				Log.v("talvinex debug", textInClipboard);
				// A 10-character clip starting with "pmm" is stored whole as aff, and tmp drops
				// the first four characters: "pmmX123456" gives "123456". A 10-character clip with
				// another prefix leaves aff as it was. Any other length clears it.
				if (textInClipboard.length() == 10) {
					String pat = textInClipboard.substring(0, 3);
					if (pat.equals("pmm")) {
						String tmp = textInClipboard.substring(4);
						Basic_Class.setAff(textInClipboard);
						// The toast appears only while the shared login flag is false, and then
						// sets it. That also stops the function dialog in onResume from showing
						// afterwards.
						if (Basic_Class.getIsLogin()==false) {
							Toast.makeText(mContext, "您正在帮助好友拼猫猫，完成注册帮助好友拼一猫哦\n" + tmp, 1000).show();
							Basic_Class.setIsLogin(true);
						}
					}
				} else {
					Basic_Class.setAff("");
				}
			}catch(Exception ex){
				Log.v("talvinex debug", ex.getMessage());
				Basic_Class.setAff("");
			}
		}

	};

	/**
	 * Returns {days, hours, minutes, seconds} of endTime minus now. Both times are parsed at
	 * second precision. Since Java's % keeps the sign of the dividend, a past endTime gives parts
	 * that are zero or negative. A diff of 90,061,000 ms gives 1 day, 1 hour, 1 minute and 1
	 * second. If endTime cannot be parsed, the result stays all zeros.
	 */
	private long[] dateDiff(String endTime) {
		long[] diff = new long[4];
		try {
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
			// Formatting the current time and parsing it back drops the milliseconds, so both ends
			// of the subtraction are whole seconds.
			String startTime=new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new java.util.Date(System.currentTimeMillis())); // 当前系统时间
			try {
				// The int product 86,400,000 fits in int before it is widened to long.
				long nd = 1000 * 24 * 60 * 60;
				long nh = 1000 * 60 * 60;
				long nm = 1000 * 60;
				long ns = 1000;
				//获得两个时间的毫秒时间差异
				long diff_ = sdf.parse(endTime).getTime() - sdf.parse(startTime).getTime();
				long day = diff_ / nd;// 计算差多少天
				long hour = diff_ % nd / nh;// 计算差多少小时
				long min = diff_ % nd % nh / nm;// 计算差多少分钟
				long sec = diff_ % nd % nh % nm / ns;// 计算差多少秒

				diff[0] = day;
				diff[1] = hour;
				diff[2] = min;
				diff[3] = sec;
			} catch (ParseException e) {
			}

		} catch (Exception e) {
		}
		return diff;
	}

	protected void consultingService(String title, String time, String key) {
		try {
			// The key is passed as both the first and third constructor arguments, with the
			// service time in between.
			ConsultSource mConsultSource = new ConsultSource(key, time, key);

			// When a user is loaded, the source's title and uri are built from the username and
			// uid.
			if (mUserInfo_ != null) {
				mConsultSource.title = mUserInfo_.getUsername() + mUserInfo_.getUid() ;
				mConsultSource.uri = "https://www.service.example/admin/playeredit.php?id=" + mUserInfo_.getUid();
			}

			// Opens the customer-service SDK's chat screen with the given title.
			Unicorn.openServiceActivity(mContext, title, mConsultSource);
		} catch (Exception ex) {
		}
	}
	public int getResource(String pVariableName) {
		// Looks up a drawable by name in this app's package and returns 0 when there is none.
		// Fragment.getResources throws IllegalStateException if the fragment is not attached.
		return getResources().getIdentifier(pVariableName, "drawable", mContext.getPackageName());
	}
}
