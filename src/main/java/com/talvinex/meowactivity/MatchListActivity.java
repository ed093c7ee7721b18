/*
 * Runs a multi-screen pairing flow inside one activity, where screen changes, network results and
 * list refreshes go through one main-looper Handler keyed by message what codes. Code 0 builds the
 * main pairing screen, 3 the target picker with artist and friend tabs, 9 the ranking page and 1
 * the result page. Codes 2, 5, 7 and 9 post form-encoded requests; their success handlers parse
 * the JSON with Gson and send 6, 4, 1 and 10 to bind adapters or pages. Shared fields carry the
 * chosen target from message to message: mode_, fid_, one of mArtistTarget, mRankTarget or
 * mFriendTarget, and for history or ranking rows matchName, matchHeadUrl and matchSex. The match
 * button reads a use count kept in shared preferences and refuses further requests past fixed
 * thresholds. Four inner RecyclerView adapters render history, ranking, artist and friend rows and
 * report taps by the position stored in each row's tag.
 */
package com.talvinex.meowactivity;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvinex.chart.FiveElementsProgressChart;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.ArtistInfo;
import com.talvinex.model.FriendsInfo;
import com.talvinex.model.FriendsInfoList;
import com.talvinex.model.MatchInfo;
import com.talvinex.model.MatchList;
import com.talvinex.model.MatchRank;
import com.talvinex.model.UserInfo;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.MeowDialog;
import com.talvinex.util.SharedPreferencesUtil;
import com.talvinex.util.ZqImageViewRoundOval;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.litepal.LitePal;

public class MatchListActivity extends BaseMainActivity {
	private Context mContext;
	/**
	 * 0 while the main pairing screen is shown and 1 on the result, picker and ranking screens.
	 * onKeyDown finishes the activity at 0 and otherwise sends what = currentPage - 1, which can
	 * therefore only be 0.
	 */
	private int currentPage = 0;
	private String bgColor = "#00000000";// 背景颜色
	private Bitmap pageBg = null;
	private LinearLayout ll_page;
	private TextView tv_ranking, tv_name, tv_birthday, tv_match_name,
			tv_match_birthday, tv_set;
	/**
	 * History adapter built by case 6. Case 0 reattaches it without a request unless arg2 is 2,
	 * and a null adapter makes case 0 fetch the history.
	 */
	private MMatchListMatchRecyclerAdapter mAdapter = null;
	private MMatchRankListMatchRecyclerAdapter mRankAdapter = null;
	private RecyclerView mRecyclerView = null, mRankRecyclerView = null;
	private LinearLayoutManager mLinearLayoutManager = null;
	/**
	 * Last parsed responses. Each one is also passed as the message obj, so the handler cases read
	 * msg.obj rather than these fields.
	 */
	private MatchRank mMatchRank_;
	private MatchList mMatchList_;
	private MatchInfo mMatchInfo_;
	private ArtistInfo mArtistInfo_;
	/**
	 * Artist entry picked in the picker (case 0, arg1 0). Case 1 falls back to it in artist mode
	 * when mRankTarget is null.
	 */
	private ArtistInfo.Info mArtistTarget;
	/**
	 * Partner of a tapped ranking row, set in case 0 with arg1 2. Case 1 checks it before
	 * mArtistTarget.
	 */
	private MatchRank.F_info mRankTarget;
	/**
	 * Friend picked in the friend tab. Case 1 uses it whenever mode_ is 1 and arg2 is not 2.
	 */
	private FriendsInfo mFriendTarget;
	private int mode_ = 0;// 模式 0.明星模式 1.好友模式
	/**
	 * The tab order must match mode_, index 0 artist and 1 friend, because the tab listener copies
	 * the selected position straight into mode_.
	 */
	private String[] tabTitles = { "艺人", "亲友" };
	/**
	 * Never reassigned in this class, so each opening of the picker in case 3 resets both the
	 * selected tab and mode_ to 0.
	 */
	private int tabDefaultSelected = 0;

	private MListRecyclerAdapter mListAdapter = null;
	private MFriendListRecyclerAdapter mFriendAdapter = null;
	// 全部亲友（搜索从这里过滤）
	private List<FriendsInfo> mFriendList_ = null;
	private RecyclerView mListRecyclerView = null;
	private LinearLayoutManager mListLinearLayoutManager = null;
	/**
	 * Id of the chosen target, sent as fid by case 7. It is empty at start and set to null by back
	 * navigation; the match button treats both as no target.
	 */
	private String fid_ = "";
	/**
	 * Holds the stored match count after case 1 increments it. The match button reads its own
	 * local copy from preferences, not this field.
	 */
	private int vipCount = 0;
	private UserInfo mUserInfo_;
	private ZqImageViewRoundOval iv_head;
	private ZqImageViewRoundOval iv_match_head;
	private EditText et_search;
	private LinearLayout ll_search;
	private String vipMatchDBKey = "VIP_MATCH";
	// 当前好友性别
	private String friendSex = "";
	/**
	 * "1" when case 7 ran for a history row (arg2 2), otherwise "0". The response callback reads
	 * this field when the reply arrives, so it reflects the most recent case 7 run.
	 */
	private String isread_ = "";

	/**
	 * Partner details copied from a tapped history or ranking row. Case 1 shows them only when
	 * arg2 is 2, that is, for results reopened from history.
	 */
	private String matchName = "";
	private String matchHeadUrl = "";
	private String matchSex = "";

	/**
	 * Sets the date pattern used by every birthday conversion in this class, then opens the main
	 * screen by sending what 0 with no obj. No target is preset, and because mAdapter is still
	 * null, the history list is fetched.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;
		topStatusBarColor = "#ffffff";
		// 日期格式化
		formatter = new SimpleDateFormat("yyyy年MM月dd日");

		Message message = new Message();
		message.what = 0;
		mHandler.sendMessage(message);
	}

	@Override
	public void setSupportActionBar(Toolbar toolbar) {
		super.setSupportActionBar(toolbar);
	}

	@Override
	protected void onPostResume() {
		super.onPostResume();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * Page building and list binding run here on the main looper; network callbacks hand their
	 * results back by message instead of touching views. An exception inside a case ends that case
	 * at the outer catch with no notice, and whatever was bound so far stays on screen.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				// arg1 says what msg.obj is: 0 an artist entry from the picker, 2 a ranking
				// partner, anything else a friend. arg2 2 marks back navigation, which flips the
				// slide direction and forces the history list to be fetched again.
				case 0: {// 转向合宫主界面
					// 设置当前页面
					currentPage = 0;
					topStatusBarColor = "#ffffff";
					// 设置某页View
					View pageView = mInflater.inflate(
							R.layout.match_main_layout, null);
					// Slide direction is 1 for back navigation (arg2 2) and 2 otherwise. Case 9
					// uses the same test; cases 1 and 3 test for arg2 1 instead.
					int pageOrientation = 2;
					if (msg.arg2 == 2) {
						pageOrientation = 1;
					}

					// The view lookups below depend on the flipper being the content view, so they
					// must come after setContentView.
					mMeowCutoverFlipper_.setPageChangeAnimation(pageOrientation);
					mMeowCutoverFlipper_.setNewPage(pageView);
					setContentView(mMeowCutoverFlipper_);

					// 顶端状态栏
					ll_statusBar = findViewById(R.id.ll_statusBar);
					// ll_statusBar and ll_back are shared fields reassigned by each of the four
					// page cases, so they refer to the views of the page built last.
					ll_back = findViewById(R.id.ll_back);
					LinearLayout ll_ranking = findViewById(R.id.ll_ranking);
					mRecyclerView = findViewById(R.id.mRecyclerView);
					tv_name = findViewById(R.id.tv_name);
					tv_birthday = findViewById(R.id.tv_birthday);
					tv_match_name = findViewById(R.id.tv_match_name);
					tv_match_birthday = findViewById(R.id.tv_match_birthday);
					tv_set = findViewById(R.id.tv_set);
					TextView tv_friendName = findViewById(R.id.tv_friendName);
					iv_head = findViewById(R.id.iv_head);
					iv_match_head = findViewById(R.id.iv_match_head);
					LinearLayout ll_match_head = findViewById(R.id.ll_match_head);
					Button btn_match = findViewById(R.id.btn_match);
					// Back on the main screen leaves the activity, as onKeyDown does when
					// currentPage is 0.
					ll_back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							MatchListActivity.this.finish();
						}
					});

					// Opens the ranking page (case 9) with arg2 0, so the slide runs in direction
					// 2.
					ll_ranking.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message message = new Message();
							message.what = 9;
							mHandler.sendMessage(message);
						}
					});

					// Both the settings label and the partner avatar open the target picker (case
					// 3).
					tv_set.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message message = new Message();
							message.what = 3;
							mHandler.sendMessage(message);
						}
					});

					ll_match_head.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message message = new Message();
							message.what = 3;
							mHandler.sendMessage(message);
						}
					});

					// Checks run in this order: non-VIP in friend mode, non-VIP use count, missing
					// target, overall use count, then same-sex friend. A non-VIP user is refused
					// friend matching outright. In artist mode, a stored count of 2 passes, case 1
					// raises it to 3, and the next tap is refused. A VIP user is refused once the
					// count reaches 9.
					btn_match.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (!isVIP && mode_ == 1) {
								mMeowDialog_
										.showMeowAlert(
												"提示",
												mContext.getResources()
														.getString(
																R.string.vip_un_match_friend),
												"取消", "前往开启",
												new MeowDialog.MeowDialogCallback() {

													@Override
													public void onPositiveButton() {
														toVIPPage(mUserInfo_,
																UserMemberVipActivity.class);
													}

													@Override
													public void onNegativeButton() {

													}
												});
							} else {
								// This local shadows the vipCount field. It is re-read from
								// preferences on every tap under VIPTYPEKEY + VIPTYPEKEY, the same
								// key case 1 writes.
								int vipCount = SharedPreferencesUtil.getInt(
										mContext, VIPTYPEKEY + VIPTYPEKEY, 0);
								// Only non-VIP users stop at 3. VIP users go on to the limit of 9
								// below.
								if (!isVIP && vipCount >= 3) {
									mMeowDialog_
											.showMeowAlert(
													"提示",
													mContext.getResources()
															.getString(
																	R.string.vip_un_match),
													"取消", "好的",
													new MeowDialog.MeowDialogCallback() {

														@Override
														public void onPositiveButton() {
															toVIPPage(
																	mUserInfo_,
																	UserMemberVipActivity.class);
														}

														@Override
														public void onNegativeButton() {

														}
													});
								} else {
									// TextUtils.isEmpty is true both for the initial empty fid_
									// and for the null stored by back navigation, so either one
									// shows the add-target prompt.
									if (TextUtils.isEmpty(fid_)) {
										mMeowDialog_.showMeowAlert("提示",
												"请先添加合宫对象哦", "", "好的", null);
									} else if (vipCount >= 9) {
										// Only VIP users can reach this check, since non-VIP users
										// stop at 3. The number in the text is the stored count.
										mMeowDialog_.showMeowAlert("提示",
												"您今天已经合宫 " + vipCount
														+ " 次，神喵能力已经耗尽，请改日再来合宫。",
												"", "好的", null);
									} else {
										// Same-sex matching is refused only in friend mode, when
										// the friend's sex equals the user's. friendSex is set solely
										// when a friend row is tapped in case 4, so it keeps the last
										// tapped friend's value across later selections.
										if (mode_ == 1
												&& friendSex.equals(mUserInfo_.getSex())) {
											mMeowDialog_.showMeowAlert("提示",
													"暂时不支持同性别测算哦", "",
													"好的", null);
										} else {
											// arg2 0 makes case 7 send isread=0. Case 1 then
											// counts the result and shows the stored target rather
											// than matchName.
											Message message2 = new Message();
											message2.what = 7;
											mHandler.sendMessage(message2);
										}
									}
								}
							}
						}
					});

					// 获取用户信息
					mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication
							.getLocalUserId());
					// 头像设置为圆形
					iv_head.setType(0);
					iv_match_head.setType(0);

					// Vertical list for the history rows, bound by case 6 or reattached from
					// mAdapter below.
					mRecyclerView.setHasFixedSize(true);
					mLinearLayoutManager = new LinearLayoutManager(mContext);
					mLinearLayoutManager
							.setOrientation(LinearLayoutManager.VERTICAL);
					mRecyclerView.setLayoutManager(mLinearLayoutManager);

					// 是否有数据传递过来
					if (msg.obj != null) {
						// An artist tap in the picker sends arg1 0 and a ranking tap sends 2. A
						// friend tap sends 1 and lands in the last branch.
						if (msg.arg1 == 0) {
							ArtistInfo.Info info = (ArtistInfo.Info) msg.obj;
							mArtistTarget = info;
							// Only one of mArtistTarget and mRankTarget is kept set, so case 1 in artist mode
							// picks the right source by checking mRankTarget first.
							mRankTarget = null;
							if (!TextUtils.isEmpty(info.getName())) {
								tv_match_name.setText(info.getName());
							}
							// Birth is in epoch seconds, and multiplying by 1000 gives the
							// milliseconds Date expects. For example "86400" becomes 86,400,000
							// ms, one day after the epoch, formatted in the device time zone. The
							// text "false" is skipped, and any other value Long.valueOf rejects is
							// dropped by the empty catch, leaving the layout's text.
							try {
								if (!TextUtils.isEmpty(info.getBirth())
										&& !info.getBirth().equals("false")) {
									long lt = Long.valueOf(info.getBirth()) * 1000;
									String setTime = formatter
											.format(new Date(lt));
									tv_match_birthday.setText(setTime);
								}
							} catch (Exception e) {
							}

							// With an image URL, the initial-letter overlay is hidden. pink_plus
							// appears only if loading fails.
							if (!TextUtils.isEmpty(info.getImg_url())) {
								tv_friendName.setText("");
								tv_friendName.setVisibility(View.GONE);
								DisplayImageOptions options_ = new DisplayImageOptions.Builder()
										.showImageOnFail(R.drawable.pink_plus)
										.bitmapConfig(Bitmap.Config.ARGB_8888)
										.cacheInMemory(true).cacheOnDisk(true)
										.build();

								mImageLoader_.displayImage(info.getImg_url(),
										iv_match_head, options_,
										new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(
													String arg0, View arg1) {
											}

											@Override
											public void onLoadingCancelled(
													String arg0, View arg1) {
											}

											@Override
											public void onLoadingComplete(
													String arg0, View arg1,
													Bitmap arg2) {
											}

											@Override
											public void onLoadingFailed(
													String arg0, View arg1,
													FailReason arg2) {
											}
										});
							}
						} else if (msg.arg1 == 2) {
							// Binds a ranking partner the same way as the artist branch. Clearing
							// mArtistTarget lets case 1 pick this target.
							MatchRank.F_info info = (MatchRank.F_info) msg.obj;
							mRankTarget = info;
							mArtistTarget = null;
							if (!TextUtils.isEmpty(info.getName())) {
								tv_match_name.setText(info.getName());
							}
							try {
								if (!TextUtils.isEmpty(info.getBirth())
										&& !info.getBirth().equals("false")) {
									long lt = Long.valueOf(info.getBirth()) * 1000;
									String setTime = formatter
											.format(new Date(lt));
									tv_match_birthday.setText(setTime);
								}
							} catch (Exception e) {
							}

							if (!TextUtils.isEmpty(info.getImg_url())) {
								tv_friendName.setText("");
								tv_friendName.setVisibility(View.GONE);
								DisplayImageOptions options_ = new DisplayImageOptions.Builder()
										.showImageOnFail(R.drawable.pink_plus)
										.bitmapConfig(Bitmap.Config.ARGB_8888)
										.cacheInMemory(true).cacheOnDisk(true)
										.build();

								mImageLoader_.displayImage(info.getImg_url(),
										iv_match_head, options_,
										new ImageLoadingListener() {
											@Override
											public void onLoadingStarted(
													String arg0, View arg1) {
											}

											@Override
											public void onLoadingCancelled(
													String arg0, View arg1) {
											}

											@Override
											public void onLoadingComplete(
													String arg0, View arg1,
													Bitmap arg2) {
											}

											@Override
											public void onLoadingFailed(
													String arg0, View arg1,
													FailReason arg2) {
											}
										});
							}
						} else {
							FriendsInfo info = (FriendsInfo) msg.obj;
							// mFriendTarget is set without clearing mArtistTarget or mRankTarget. Case 1
							// reads mFriendTarget only when mode_ is 1.
							mFriendTarget = info;
							if (!TextUtils.isEmpty(info.getName())) {
								tv_match_name.setText(info.getName());
							}
							// This branch has no local catch. A birthday that Long.valueOf
							// rejects, including null, ends case 0 at the outer catch before the
							// user's own name, avatar and history list are set. A null sex or an
							// empty name does the same further down.
							long lt = Long.valueOf(info.getBirthday()) * 1000;
							String setTime = formatter.format(new Date(lt));
							tv_match_birthday.setText(setTime);

							// Friends have no image, so the avatar is a 65dp oval coloured by sex:
							// "0" gives #FBC0CC and any other value #90CEF5, with the first
							// character of the name laid over it.
							GradientDrawable gd = new GradientDrawable();
							gd.setShape(GradientDrawable.OVAL);
							int wh = DisplayUtil.dip2px(mContext, 65);
							gd.setSize(wh, wh);
							if (info.getSex().equals("0")) {
								gd.setColor(Color.parseColor("#FBC0CC"));
							} else {
								gd.setColor(Color.parseColor("#90CEF5"));
							}
							iv_match_head.setImageDrawable(gd);
							tv_friendName.setVisibility(View.VISIBLE);
							tv_friendName
									.setText(info.getName().substring(0, 1));
						}
					}

					// mUserInfo_ is reloaded from LitePal by the local user id on every entry to
					// this case. The display name prefers username and falls back to the WeChat
					// nickname; if both are empty, the layout's text stays.
					if (!TextUtils.isEmpty(mUserInfo_.getUsername())) {
						tv_name.setText(mUserInfo_.getUsername());
					} else {
						if (!TextUtils
								.isEmpty(mUserInfo_.getWechat_nickname())) {
							tv_name.setText(mUserInfo_.getWechat_nickname());
						}
					}

					// Same seconds-to-milliseconds conversion as for targets. A failed parse
					// leaves the birthday text unchanged.
					try {
						long lt = Long.valueOf(mUserInfo_.getBirthday()) * 1000;
						String setTime = formatter.format(new Date(lt));
						tv_birthday.setText(setTime);
					} catch (Exception e) {
					}

					// The user's own avatar comes from the WeChat head image URL, with img_avatar
					// if loading fails. Without a URL, the layout's default image stays.
					if (!TextUtils.isEmpty(mUserInfo_.getWechat_headimgurl())) {
						DisplayImageOptions options_ = new DisplayImageOptions.Builder()
								.showImageOnFail(R.drawable.img_avatar)
								.bitmapConfig(Bitmap.Config.ARGB_8888)
								.cacheInMemory(true).cacheOnDisk(true).build();
						mImageLoader_.displayImage(mUserInfo_
								.getWechat_headimgurl(), iv_head, options_,
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {
									}

									@Override
									public void onLoadingCancelled(
											String arg0, View arg1) {
									}

									@Override
									public void onLoadingComplete(String arg0,
											View arg1, Bitmap arg2) {
									}

									@Override
									public void onLoadingFailed(String arg0,
											View arg1, FailReason arg2) {
									}
								});
					}

					// Back navigation (arg2 2) always fetches the history again through case 2
					// after 300 ms. Otherwise an existing adapter is reattached without a request,
					// and a null one, as on first entry, triggers the same delayed fetch.
					if (mAdapter != null && msg.arg2 != 2) {
						mRecyclerView.setAdapter(mAdapter);
					} else {
						Message message1 = new Message();
						message1.what = 2;
						mHandler.sendMessageDelayed(message1, 300);
					}

					fullScreenByBangs(topStatusBarColor);
					ll_statusBar.setVisibility(View.GONE);
					break;
				}
				// Needs msg.obj to be a MatchInfo; a null obj does nothing. arg2 2 marks a result
				// reopened from history: it is not counted, and the partner is drawn from
				// matchName, matchHeadUrl and matchSex.
				case 1:// 转向合宫结果页面
					FiveElementsProgressChart yuan_fenChart;
					FiveElementsProgressChart xing_geChart;
					FiveElementsProgressChart mo_qiChart;
					FiveElementsProgressChart xiang_chuChart;

					if (msg.obj != null) {
						if (msg.arg2 != 2) {
							// The stored count read by the btn_match gate goes up by one, also
							// across visits to this screen.
							vipCount = SharedPreferencesUtil.getInt(mContext, VIPTYPEKEY + VIPTYPEKEY, 0) + 1;
							// 更新合宫次数
							SharedPreferencesUtil.putInt(mContext, VIPTYPEKEY
									+ VIPTYPEKEY, vipCount);
						}

						// getData may return null. The score block below is then skipped, but the
						// page and both avatars are still built.
						MatchInfo.Info info = ((MatchInfo) msg.obj).getData();
						// 设置当前页面
						currentPage = 1;
						topStatusBarColor = "#ffffff";

						// 设置某页View
						View pageView = mInflater
								.inflate(R.layout.match_result_layout, null);
						// Only arg2 1 selects direction 1. Case 7 sends 0 or 2 here, so results
						// slide in with direction 2.
						int pageOrientation = 2;
						if (msg.arg2 == 1) {
							pageOrientation = 1;
						}

						mMeowCutoverFlipper_.setPageChangeAnimation(pageOrientation);
						mMeowCutoverFlipper_.setNewPage(pageView);
						setContentView(mMeowCutoverFlipper_);

						// 顶端状态栏
						ll_statusBar = findViewById(R.id.ll_statusBar);
						ll_back = findViewById(R.id.ll_back);
						ll_page = findViewById(R.id.ll_page);
						tv_name = findViewById(R.id.tv_name);
						tv_birthday = findViewById(R.id.tv_birthday);
						tv_match_name = findViewById(R.id.tv_match_name);
						tv_match_birthday = findViewById(R.id.tv_match_birthday);
						iv_head = findViewById(R.id.iv_head);
						iv_match_head = findViewById(R.id.iv_match_head);

						TextView tv_friendName = findViewById(R.id.tv_friendName);
						TextView tv_score = findViewById(R.id.tv_score);
						TextView tv_yuan_fen = findViewById(R.id.tv_yuan_fen);
						TextView tv_yuan_fen_desc = findViewById(R.id.tv_yuan_fen_desc);
						TextView tv_xing_ge = findViewById(R.id.tv_xing_ge);
						TextView tv_xing_ge_desc = findViewById(R.id.tv_xing_ge_desc);
						TextView tv_mo_qi = findViewById(R.id.tv_mo_qi);
						TextView tv_mo_qi_desc = findViewById(R.id.tv_mo_qi_desc);
						TextView tv_xiang_chu = findViewById(R.id.tv_xiang_chu);
						TextView tv_xiang_chu_desc = findViewById(R.id.tv_xiang_chu_desc);
						TextView tv_desc = findViewById(R.id.tv_desc);
						TextView tv_tips = findViewById(R.id.tv_tips);
						yuan_fenChart = findViewById(R.id.chart_yuan_fen);
						xing_geChart = findViewById(R.id.chart_xing_ge);
						mo_qiChart = findViewById(R.id.chart_mo_qi);
						xiang_chuChart = findViewById(R.id.chart_xiang_chu);
						final LinearLayout ll_share = findViewById(R.id.ll_share);

						// Clears every target and fid_ before going back, so the next match needs
						// a new pick. arg2 2 also makes case 0 fetch the history again.
						ll_back.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								Message message3 = new Message();
								message3.what = 0;
								mArtistTarget = null;
								mFriendTarget = null;
								mRankTarget = null;
								fid_ = null;
								message3.arg2 = 2;
								mHandler.sendMessage(message3);
							}
						});

						// Hides the back and share buttons before capturing ll_page so they do not
						// appear in the shared bitmap, and shows them again when the share dialog
						// is dismissed.
						ll_share.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View v) {
								try {
									ll_back.setVisibility(View.GONE);
									ll_share.setVisibility(View.GONE);
									Bitmap shareBitmap = takeViewScreenShot(
											ll_page, "#ffffff", "pinkbg", null,
											"神算喵",
											"扫码下载神算喵测一测你和他/她的合宫结果吧");
									openShareDialog(shareBitmap).setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(
												DialogInterface arg0) {
											ll_back.setVisibility(View.VISIBLE);
											ll_share.setVisibility(View.VISIBLE);
										}
									});
								} catch (Exception e) {
								}
							}
						});

						// Each percentage is shown as text with a % suffix and parsed with
						// Float.valueOf for its bar, and every bar's maximum is set to 100, so
						// "85" sets progress 85 of 100. A non-numeric value throws to the outer
						// catch, leaving the later bars, avatars and names unset.
						if (info != null) {
							// 分数
							tv_score.setText(info.getScore());
							tv_tips.setText("打败全国 " + info.getRank() + "% 的情侣");
							// 缘分
							tv_yuan_fen.setText(info.getYuan_fen() + "%");
							tv_yuan_fen_desc.setText(info.getYuan_fen_name());
							// 性格
							tv_xing_ge.setText(info.getXing_ge() + "%");
							tv_xing_ge_desc.setText(info.getXing_ge_name());
							// 默契
							tv_mo_qi.setText(info.getMo_qi() + "%");
							tv_mo_qi_desc.setText(info.getMo_qi_name());
							// 相处
							tv_xiang_chu.setText(info.getXiang_chu() + "%");
							tv_xiang_chu_desc.setText(info.getXiang_chu_name());
							// 描述
							tv_desc.setText(info.getDesc());

							// Each bar is 120dp wide and 6dp high, converted to pixels for the
							// screen density.
							int wh = DisplayUtil.dip2px(mContext, 120);
							int progressHeight = DisplayUtil.dip2px(mContext, 6);
							yuan_fenChart.setMaxValue(100);
							xing_geChart.setMaxValue(100);
							mo_qiChart.setMaxValue(100);
							xiang_chuChart.setMaxValue(100);
							yuan_fenChart.setWidth(wh);
							xing_geChart.setWidth(wh);
							mo_qiChart.setWidth(wh);
							xiang_chuChart.setWidth(wh);
							yuan_fenChart.setHeight(progressHeight);
							xing_geChart.setHeight(progressHeight);
							mo_qiChart.setHeight(progressHeight);
							xiang_chuChart.setHeight(progressHeight);
							yuan_fenChart.setCurrentProgress(Float
									.valueOf(info.getYuan_fen()));
							xing_geChart.setCurrentProgress(Float
									.valueOf(info.getXing_ge()));
							mo_qiChart.setCurrentProgress(Float.valueOf(info
									.getMo_qi()));
							xiang_chuChart.setCurrentProgress(Float
									.valueOf(info.getXiang_chu()));
						}

						// 头像设置为圆形
						iv_head.setType(0);
						iv_match_head.setType(0);

						// 历史合宫进入
						if (msg.arg2 == 2) {
							// mode_ here was copied from the tapped history row. A friend partner
							// gets the coloured oval and initial, and an artist partner gets the
							// image at matchHeadUrl.
							tv_match_name.setText(matchName);
							if (mode_ == 1) {
								GradientDrawable gd = new GradientDrawable();
								gd.setShape(GradientDrawable.OVAL);
								int wh = DisplayUtil.dip2px(mContext, 65);
								gd.setSize(wh, wh);
								if ("0".equals(matchSex)) {
									gd.setColor(Color.parseColor("#FBC0CC"));
								} else {
									gd.setColor(Color.parseColor("#90CEF5"));
								}
								iv_match_head.setImageDrawable(gd);

								// Guards substring(0, 1), which would throw on an empty name.
								if (!TextUtils.isEmpty(matchName)
										&& matchName.length() > 0) {
									tv_friendName.setVisibility(View.VISIBLE);
									tv_friendName.setText(matchName.substring(
											0, 1));
								}
							} else {
								tv_friendName.setText("");
								tv_friendName.setVisibility(View.GONE);
								DisplayImageOptions options_ = new DisplayImageOptions.Builder()
										.showImageOnFail(
												R.drawable.auspiciousday_entry_bg)
										.bitmapConfig(Bitmap.Config.ARGB_8888)
										.cacheInMemory(true).cacheOnDisk(true)
										.build();

								mImageLoader_.displayImage(matchHeadUrl,
										iv_match_head, options_);
							}
						} else {
							// A fresh result uses the stored target. In artist mode a ranking
							// partner wins over an artist entry, and if both are null the partner
							// name and avatar keep the layout's defaults.
							if (mode_ == 0) {
								if (mRankTarget != null) {
									if (!TextUtils.isEmpty(mRankTarget.getName())) {
										tv_match_name
												.setText(mRankTarget.getName());
									}

									if (!TextUtils
											.isEmpty(mRankTarget.getImg_url())) {
										DisplayImageOptions options_ = new DisplayImageOptions.Builder()
												.showImageOnFail(
														R.drawable.pink_plus)
												.bitmapConfig(
														Bitmap.Config.ARGB_8888)
												.cacheInMemory(true)
												.cacheOnDisk(true).build();

										mImageLoader_.displayImage(mRankTarget
												.getImg_url(), iv_match_head,
												options_,
												new ImageLoadingListener() {
													@Override
													public void onLoadingStarted(
															String arg0,
															View arg1) {
													}

													@Override
													public void onLoadingCancelled(
															String arg0,
															View arg1) {
													}

													@Override
													public void onLoadingComplete(
															String arg0,
															View arg1,
															Bitmap arg2) {
													}

													@Override
													public void onLoadingFailed(
															String arg0,
															View arg1,
															FailReason arg2) {
													}
												});
									}
								} else if (mArtistTarget != null) {
									if (!TextUtils.isEmpty(mArtistTarget.getName())) {
										tv_match_name.setText(mArtistTarget.getName());
									}

									if (!TextUtils
											.isEmpty(mArtistTarget.getImg_url())) {
										DisplayImageOptions options_ = new DisplayImageOptions.Builder()
												.showImageOnFail(
														R.drawable.pink_plus)
												.bitmapConfig(
														Bitmap.Config.ARGB_8888)
												.cacheInMemory(true)
												.cacheOnDisk(true).build();

										mImageLoader_.displayImage(mArtistTarget
												.getImg_url(), iv_match_head,
												options_,
												new ImageLoadingListener() {
													@Override
													public void onLoadingStarted(
															String arg0,
															View arg1) {
													}

													@Override
													public void onLoadingCancelled(
															String arg0,
															View arg1) {
													}

													@Override
													public void onLoadingComplete(
															String arg0,
															View arg1,
															Bitmap arg2) {
													}

													@Override
													public void onLoadingFailed(
															String arg0,
															View arg1,
															FailReason arg2) {
													}
												});
									}
								}
							} else {
								// Friend mode assumes mFriendTarget was set by a friend tap in case 0.
								// Entering the result with mode_ == 1 and no mFriendTarget throws to the
								// outer catch.
								if (!TextUtils.isEmpty(mFriendTarget.getName())) {
									tv_match_name.setText(mFriendTarget.getName());
								}

								GradientDrawable gd = new GradientDrawable();
								gd.setShape(GradientDrawable.OVAL);
								int wh = DisplayUtil.dip2px(mContext, 65);
								gd.setSize(wh, wh);
								if (mFriendTarget.getSex().equals("0")) {
									gd.setColor(Color.parseColor("#FBC0CC"));
								} else {
									gd.setColor(Color.parseColor("#90CEF5"));
								}
								iv_match_head.setImageDrawable(gd);
							}
						}

						// The user's own name and avatar are bound the same way as on the main
						// screen.
						if (!TextUtils.isEmpty(mUserInfo_.getUsername())) {
							tv_name.setText(mUserInfo_.getUsername());
						} else {
							if (!TextUtils.isEmpty(mUserInfo_
									.getWechat_nickname())) {
								tv_name.setText(mUserInfo_.getWechat_nickname());
							}
						}

						if (!TextUtils
								.isEmpty(mUserInfo_.getWechat_headimgurl())) {
							DisplayImageOptions options_ = new DisplayImageOptions.Builder()
									.showImageOnFail(R.drawable.img_avatar)
									.bitmapConfig(Bitmap.Config.ARGB_8888)
									.cacheInMemory(true).cacheOnDisk(true)
									.build();
							mImageLoader_.displayImage(mUserInfo_
									.getWechat_headimgurl(), iv_head,
									options_, new ImageLoadingListener() {
										@Override
										public void onLoadingStarted(
												String arg0, View arg1) {
										}

										@Override
										public void onLoadingCancelled(
												String arg0, View arg1) {
										}

										@Override
										public void onLoadingComplete(
												String arg0, View arg1,
												Bitmap arg2) {
										}

										@Override
										public void onLoadingFailed(
												String arg0, View arg1,
												FailReason arg2) {
										}
									});
						}

						fullScreenByBangs(topStatusBarColor);
						ll_statusBar.setVisibility(View.GONE);
					}
					break;
				// Fetches the user's match history with id set to the uid; if no user is loaded,
				// nothing is sent. Success goes to case 6, a non-success status shows the server's
				// msg as a toast, and onFailure shows the HTTP helper's error text in an alert.
				case 2:
					if (mUserInfo_ != null) {
						String dataString = "id="
								+ mUserInfo_.getUid();
						mMeowHttp_.postHttp(mMeowHttp_
								.getGetMatchListInterfaceName(), "POST",
								dataString, new MeowHttp.MeowHttpCallback() {
									@Override
									public void onSuccess(int status,
											String content) {
										// Each response carries status and msg. Only status
										// "success" leads to parsing the whole body into the model
										// with Gson, and malformed JSON is dropped by the empty
										// catch without any message. The other request callbacks
										// follow the same pattern.
										try {
											JSONObject obj = new JSONObject(content);
											String code = obj.optString("status");
											String msg = obj.optString("msg");
											if (code.equals("success")) {
												Gson gson = new Gson();
												mMatchList_ = gson.fromJson(content,
														MatchList.class);
												Message message = new Message();
												message.what = 6;
												message.obj = mMatchList_;
												mHandler.sendMessage(message);
											} else {
												mMeowDialog_.showToast(
														mContext, msg);
											}
										} catch (Exception e) {
										}
									}

									@Override
									public void onFailure(int status,
											String content) {
										mMeowDialog_.showMeowAlert("提示",
												mMeowHttp_.getErrorMsg(), "",
												"确定", null);
									}
								});
					}
					break;
				// Builds the target picker. The list starts empty and is filled by case 5 after
				// 300 ms for the tab selected by mode_.
				case 3: {// 转向合宫对象选择列表
						// 设置当前页面
					currentPage = 1;
					topStatusBarColor = "#ffffff";
					// 设置某页View
					View pageView = mInflater.inflate(
							R.layout.match_main_listview_layout, null);
					// Only arg2 1 selects direction 1. The settings label and the partner avatar
					// send 0, giving direction 2.
					int bgOrientation = 2;
					if (msg.arg2 == 1) {
						bgOrientation = 1;
					}

					mMeowCutoverFlipper_.setPageChangeAnimation(bgOrientation);
					mMeowCutoverFlipper_.setNewPage(pageView);
					setContentView(mMeowCutoverFlipper_);
					// 顶端状态栏
					ll_statusBar = findViewById(R.id.ll_statusBar);
					ll_back = findViewById(R.id.ll_back);
					mListRecyclerView = findViewById(R.id.mListRecyclerView);
					et_search = findViewById(R.id.et_search);
					ll_search = findViewById(R.id.ll_search);
					SegmentTabLayout mSegmentTabLayout = findViewById(R.id.mSegmentTabLayout);

					// Returns to the main screen as back navigation (arg2 2). Unlike the result
					// page and onKeyDown, it keeps the current target and fid_.
					ll_back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message message3 = new Message();
							message3.what = 0;
							message3.arg2 = 2;
							mHandler.sendMessage(message3);
						}
					});

					// Adding new targets is handed to DataManagementActivity.
					ll_match_add = findViewById(R.id.ll_add_friends);
					ll_match_add.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Intent intent = new Intent(MatchListActivity.this,
									DataManagementActivity.class);
							startActivity(intent);
						}
					});

					// Artist search goes to the server on every edit that leaves text. The name is
					// URL-encoded by Uri.encode, and case 4 builds a new adapter from the result.
					// Friend search filters locally through case 8. Clearing the text reloads the
					// current tab's full list through case 5.
					et_search.addTextChangedListener(new TextWatcher() {
						public void afterTextChanged(Editable s) {
							String searchText = s.toString();
							if (!TextUtils.isEmpty(searchText)) {
								if (mode_ == 0) {
									mMeowHttp_.postHttp(mMeowHttp_
											.getGetIdolsInterfaceName(), "POST",
											"uid="
													+ mUserInfo_.getUid()
													+ "&name=" + Uri.encode(searchText),
											new MeowHttp.MeowHttpCallback() {
												@Override
												public void onSuccess(
														int status,
														String content) {
													try {
														JSONObject obj = new JSONObject(content);
														String code = obj.optString("status");
														String msg = obj.optString("msg");
														if (code.equals("success")) {
															Gson gson = new Gson();
															mArtistInfo_ = gson.fromJson(content, ArtistInfo.class);
															Message message = new Message();
															message.what = 4;
															message.arg1 = 0;
															message.obj = mArtistInfo_;
															mHandler.sendMessage(message);
														} else {
															mMeowDialog_.showToast(
																	mContext,
																	msg);
														}
													} catch (Exception e) {
													}
												}

												@Override
												public void onFailure(
														int status,
														String content) {
													mMeowDialog_
															.showMeowAlert(
																	"提示",
																	mMeowHttp_
																			.getErrorMsg(),
																	"", "确定",
																	null);
												}
											});
								} else if (mFriendAdapter != null) {
									Message message = new Message();
									message.what = 8;
									// This filters the full friend list last loaded, so
									// deleting characters widens the results again. Before the
									// friend list has loaded there is nothing to filter.
									message.obj = getNewFriendListData(
											searchText, mFriendList_);
									mHandler.sendMessage(message);
								}
							} else {
								Message message = new Message();
								message.what = 5;
								message.arg1 = mode_;
								mHandler.sendMessage(message);
							}
						}

						public void beforeTextChanged(CharSequence s,
								int start, int count, int after) {
						}

						public void onTextChanged(CharSequence s, int start,
								int before, int count) {
						}
					});

					mListRecyclerView.setHasFixedSize(true);
					mListLinearLayoutManager = new LinearLayoutManager(mContext);
					mListLinearLayoutManager
							.setOrientation(LinearLayoutManager.VERTICAL);
					mListRecyclerView.setLayoutManager(mListLinearLayoutManager);

					// Setting the tab and mode_ together keeps them in step, because tab positions
					// map directly to mode_ values.
					mSegmentTabLayout.setTabData(tabTitles);
					mSegmentTabLayout.setCurrentTab(tabDefaultSelected);
					mode_ = tabDefaultSelected;
					mSegmentTabLayout
							.setOnTabSelectListener(new OnTabSelectListener() {
								@Override
								public void onTabSelect(int position) {
									try {
										// mode_ changes before the new list arrives, so until case
										// 4 replaces the adapter the list still shows the previous
										// tab's rows.
										mode_ = position;
										Message message = new Message();
										message.what = 5;
										message.arg1 = position;
										mHandler.sendMessage(message);
									} catch (Exception e) {
									}
								}

								@Override
								public void onTabReselect(int position) {
								}
							});

					// The first load of the list is sent 300 ms after the page is set.
					Message message = new Message();
					message.what = 5;
					message.arg1 = mode_;
					mHandler.sendMessageDelayed(message, 300);

					fullScreenByBangs(topStatusBarColor);
					ll_statusBar.setVisibility(View.GONE);
					break;
				}
				// arg1 0 means obj is an ArtistInfo wrapper; anything else means a List of
				// FriendsInfo. Every load replaces the adapter, so the previous rows and any
				// filter are dropped.
				case 4:
					// 是否有数据传递过来
					if (msg.obj != null) {
						if (msg.arg1 == 0) {
							ArtistInfo artistInfo = (ArtistInfo) msg.obj;
							// 设置Adapter
							mListAdapter = new MListRecyclerAdapter(mContext,
									artistInfo.getData(),
									new OnRecyclerItemClickListener() {
										@Override
										public void onItemClick(View view,
												int position) {
											try {
												// fid_ takes the artist id, and case 0 receives the
												// entry with arg1 0. arg2 stays 0, so the main
												// screen reattaches an existing history adapter.
												Message message = new Message();
												message.what = 0;
												message.arg1 = 0;
												message.obj = mListAdapter
														.getItem(position);
												fid_ = mListAdapter.getItem(
														position).getId();
												mHandler.sendMessage(message);
											} catch (Exception e) {
											}
										}
									});

							mListRecyclerView.setAdapter(mListAdapter);
						} else {
							List<FriendsInfo> friendsList = (List<FriendsInfo>) msg.obj;
							// mFriendList_ keeps this same list object as the search base. Case 8
							// later gives the adapter a separate filtered list and leaves this one
							// whole.
							mFriendList_ = friendsList;
							// 设置Adapter
							mFriendAdapter = new MFriendListRecyclerAdapter(
									mContext, friendsList,
									new OnRecyclerItemClickListener() {
										@Override
										public void onItemClick(View view,
												int position) {
											try {
												// Also records friendSex for the same-sex check in
												// the match button. The friend id is turned into
												// text with String.valueOf before it is stored as
												// fid_, and arg1 1 routes case 0 to its friend
												// branch.
												Message message = new Message();
												message.what = 0;
												message.arg1 = 1;
												message.obj = mFriendAdapter
														.getItem(position);
												fid_ = String.valueOf(mFriendAdapter.getItem(
														position).getId());
												friendSex = mFriendAdapter
														.getItem(position)
														.getSex();
												mHandler.sendMessage(message);
											} catch (Exception e) {
											}
										}
									});

							mListRecyclerView.setAdapter(mFriendAdapter);
						}
					}
					break;
				// arg1 1 loads the friends (id = uid); any other value loads the artist list (uid
				// = uid, with no name). Both answers come back through case 4 with the matching
				// arg1.
				case 5:
					if (msg.arg1 == 1) {
						String dataString = "id="
								+ mUserInfo_.getUid();
						mMeowHttp_.postHttp(mMeowHttp_
								.getGetUserFriendsInterfaceName(), "POST",
								dataString, new MeowHttp.MeowHttpCallback() {
									@Override
									public void onSuccess(int status,
											String content) {
										try {
											JSONObject obj = new JSONObject(content);
											String code = obj.optString("status");
											String msg = obj.optString("msg");
											if (code.equals("success")) {
												Gson gson = new Gson();
												FriendsInfoList friendInfo = gson
														.fromJson(content,
																FriendsInfoList.class);
												Message message = new Message();
												message.what = 4;
												message.arg1 = 1;
												message.obj = friendInfo
														.getData();
												mHandler.sendMessage(message);
											} else {
												mMeowDialog_.showToast(
														mContext, msg);
											}
										} catch (Exception e) {
										}
									}

									@Override
									public void onFailure(int status,
											String content) {
										mMeowDialog_.showMeowAlert("提示",
												mMeowHttp_.getErrorMsg(), "",
												"确定", null);
									}
								});
					} else {
						String dataString = "uid="
								+ mUserInfo_.getUid();

						mMeowHttp_.postHttp(mMeowHttp_
								.getGetIdolsInterfaceName(), "POST",
								dataString, new MeowHttp.MeowHttpCallback() {
									@Override
									public void onSuccess(int status,
											String content) {
										try {
											JSONObject obj = new JSONObject(content);
											String code = obj.optString("status");
											String msg = obj.optString("msg");
											if (code.equals("success")) {
												Gson gson = new Gson();
												mArtistInfo_ = gson.fromJson(content, ArtistInfo.class);
												Message message = new Message();
												message.what = 4;
												message.arg1 = 0;
												message.obj = mArtistInfo_;
												mHandler.sendMessage(message);
											} else {
												mMeowDialog_.showToast(
														mContext, msg);
											}
										} catch (Exception e) {
										}
									}

									@Override
									public void onFailure(int status,
											String content) {
										mMeowDialog_.showMeowAlert("提示",
												mMeowHttp_.getErrorMsg(), "",
												"确定", null);
									}
								});
					}
					break;
				// Rows come from the history response. A tapped row sets mode_, fid_ and the
				// partner fields and asks for the result directly with arg2 2, without passing
				// through the match button's checks.
				case 6:
					MatchList matchList = (MatchList) msg.obj;
					// 设置Adapter
					mAdapter = new MMatchListMatchRecyclerAdapter(mContext,
							matchList.getData(),
							new OnRecyclerItemClickListener() {
								@Override
								public void onItemClick(View view, int position) {
									try {
										MatchList.Data data = mAdapter
												.getItem(position);
										// Integer.valueOf throws on a mode that is not a number;
										// the catch swallows it and the tap does nothing.
										mode_ = Integer.valueOf(data.getMode());
										fid_ = data.getFid();

										matchName = data.getF_info().getName();
										matchHeadUrl = data.getF_info()
												.getImg_url();
										matchSex = data.getF_info().getSex();

										Message message = new Message();
										message.what = 7;
										message.arg2 = 2;
										mHandler.sendMessage(message);
									} catch (Exception e) {
									}
								}
							});
					mRecyclerView.setAdapter(mAdapter);
					break;
				// Posts uid, mode, fid and isread as one form string. For a user whose uid is 7,
				// with mode_ 1 and fid_ "12" from the match button, the body is
				// uid=7&mode=1&fid=12&isread=0.
				case 7:
					isread_ = (msg.arg2 == 2) ? "1" : "0";
					String setDataString = "uid="
							+ mUserInfo_.getUid()
							+ "&mode=" + mode_ + "&fid=" + fid_ + "&isread="
							+ isread_;
					mMeowHttp_.postHttp(mMeowHttp_
							.getGetMatchResultInterfaceName(), "POST",
							setDataString, new MeowHttp.MeowHttpCallback() {
								@Override
								public void onSuccess(int status, String content) {
									try {
										JSONObject obj = new JSONObject(content);
										String code = obj.optString("status");
										String msg = obj.optString("msg");
										if (code.equals("success")) {
											Gson gson = new Gson();
											mMatchInfo_ = gson.fromJson(content,
													MatchInfo.class);
											Message message = new Message();
											message.what = 1;
											// This maps isread back onto arg2. A value of "1"
											// sends 2, so case 1 skips the daily count increment
											// and shows the stored matchName, matchHeadUrl and
											// matchSex instead of mArtistTarget, mRankTarget or mFriendTarget.
											message.arg2 = "1".equals(isread_) ? 2
													: 0;
											message.obj = mMatchInfo_;
											mHandler.sendMessage(message);
										} else {
											mMeowDialog_.showToast(mContext,
													msg);
										}
									} catch (Exception e) {
									}
								}

								@Override
								public void onFailure(int status, String content) {
									mMeowDialog_.showMeowAlert("提示",
											mMeowHttp_.getErrorMsg(), "", "确定",
											null);
								}
							});
					break;
				// Only the friend search sends this code, with obj built by getNewFriendListData.
				// mode_ picks which adapter receives the list.
				case 8:
					if (mode_ == 0) {
						List<ArtistInfo.Info> list = (List<ArtistInfo.Info>) msg.obj;
						mListAdapter.setList(list);
					} else {
						List<FriendsInfo> list = (List<FriendsInfo>) msg.obj;
						mFriendAdapter.setList(list);
					}
					break;
				// Builds the ranking page and requests the rank at once with id = uid; case 10
				// binds the results. The page's back button sends what 0 with arg2 0, so the main
				// screen reattaches an existing history adapter.
				case 9:// 转向排行榜
						// 设置当前页面
					currentPage = 1;
					topStatusBarColor = "#ffffff";
					// 设置某页View
					View pageView1 = mInflater.inflate(
							R.layout.match_main_ranking_layout, null);
					int bgOrientation1 = 2;
					if (msg.arg2 == 2) {
						bgOrientation1 = 1;
					}

					mMeowCutoverFlipper_.setPageChangeAnimation(bgOrientation1);
					mMeowCutoverFlipper_.setNewPage(pageView1);
					setContentView(mMeowCutoverFlipper_);
					// 顶端状态栏
					ll_statusBar = findViewById(R.id.ll_statusBar);
					ll_back = findViewById(R.id.ll_back);
					// The ranking layout reuses the view id of the main screen's list, stored in a
					// separate field.
					mRankRecyclerView = findViewById(R.id.mRecyclerView);
					tv_ranking = findViewById(R.id.tv_ranking);

					ll_back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							Message message1 = new Message();
							message1.what = 0;
							mHandler.sendMessage(message1);
						}
					});

					mRankRecyclerView.setHasFixedSize(true);
					// mLinearLayoutManager is replaced here. Case 0 creates its own again when the
					// main screen is rebuilt.
					mLinearLayoutManager = new LinearLayoutManager(mContext);
					mLinearLayoutManager
							.setOrientation(LinearLayoutManager.VERTICAL);
					mRankRecyclerView.setLayoutManager(mLinearLayoutManager);

					mMeowHttp_.postHttp(mMeowHttp_
							.getGetMatchRankInterfaceName(), "POST", "id="
							+ mUserInfo_.getUid(), new MeowHttp.MeowHttpCallback() {
						@Override
						public void onSuccess(int status, String content) {
							try {
								JSONObject obj = new JSONObject(content);
								String code = obj.optString("status");
								String msg = obj.optString("msg");
								if (code.equals("success")) {
									Gson gson = new Gson();
									mMatchRank_ = gson.fromJson(content,
											MatchRank.class);
									Message message = new Message();
									message.what = 10;
									message.obj = mMatchRank_;
									mHandler.sendMessage(message);
								} else {
									mMeowDialog_.showToast(mContext, msg);
								}
							} catch (Exception e) {
							}
						}

						@Override
						public void onFailure(int status, String content) {
							mMeowDialog_.showMeowAlert("提示",
									mMeowHttp_.getErrorMsg(), "", "确定", null);
						}
					});

					fullScreenByBangs(topStatusBarColor);
					ll_statusBar.setVisibility(View.GONE);
					break;
				// Shows the user's rank text and the ranking rows. A tapped row whose partner has
				// the same sex as the user is refused. Otherwise the row's mode, fid and partner
				// details are stored, and the main screen opens with that partner (arg1 2), ready
				// for the match button.
				case 10:
					MatchRank matchRank = (MatchRank) msg.obj;
					tv_ranking.setText(matchRank.getRank());
					// 设置Adapter
					mRankAdapter = new MMatchRankListMatchRecyclerAdapter(
							mContext, matchRank.getData(),
							new OnRecyclerItemClickListener() {
								@Override
								public void onItemClick(View view, int position) {
									try {
										MatchRank.Data data = mRankAdapter
												.getItem(position);
										if (data.getF_info().getSex()
												.equals(mUserInfo_.getSex())) {
											mMeowDialog_
													.showMeowAlert(
															"小提示",
															"喵喵目前还没有学会同性姻缘合宫，下个版本将会推出此功能哦，请谅解。",
															"", "好的", null);
										} else {
											mode_ = Integer.valueOf(data
													.getMode());
											fid_ = data.getFid();

											matchName = data.getF_info()
													.getName();
											matchHeadUrl = data.getF_info()
													.getImg_url();
											matchSex = data.getF_info().getSex();

											Message message = new Message();
											message.what = 0;
											message.arg1 = 2;
											message.obj = data.getF_info();
											mHandler.sendMessage(message);
										}
									} catch (Exception e) {
									}
								}
							});
					mRankRecyclerView.setAdapter(mRankAdapter);
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			try {
				// The main screen sets currentPage 0 and every other page sets 1. Back therefore
				// either finishes the activity or returns to case 0 as back navigation, clearing
				// the target first.
				if (currentPage > 0) {
					Message message = new Message();
					message.what = currentPage - 1;
					mArtistTarget = null;
					mFriendTarget = null;
					mRankTarget = null;
					fid_ = null;
					message.arg2 = 2;
					mHandler.sendMessage(message);
				} else {
					finish();
				}
			} catch (Exception e) {
			}
			return true;
		}
		// Back is consumed above; other keys go to the default handling.
		return super.onKeyDown(keyCode, event);
	}

	/**
	 * Binds match history rows: the current user's username and avatar on one side, the partner's
	 * name and image on the other, and the score. Taps report the position that onBindViewHolder
	 * stored in the row's tag.
	 */
	public class MMatchListMatchRecyclerAdapter extends
			RecyclerView.Adapter<MMatchListMatchRecyclerAdapter.ViewHolder> {
		private LayoutInflater mInflater;
		private List<MatchList.Data> listData;
		private OnRecyclerItemClickListener onRecyclerItemClickListener;

		public MMatchListMatchRecyclerAdapter(Context context,
				List<MatchList.Data> listData,
				OnRecyclerItemClickListener onRecyclerItemClickListener) {
			mInflater = LayoutInflater.from(context);
			this.listData = listData;
			this.onRecyclerItemClickListener = onRecyclerItemClickListener;
		}

		/**
		 * Throws IndexOutOfBoundsException for a position outside the list; each caller here wraps
		 * the call in a try.
		 */
		public MatchList.Data getItem(int position) {
			return listData.get(position);
		}

		private class ViewHolder extends RecyclerView.ViewHolder {
			private ZqImageViewRoundOval iv_img, iv_f_img;
			private TextView tv_name, tv_friendName, tv_score, tv_f_name;
			private LinearLayout ll_item, ll_img, ll_f_img;

			public ViewHolder(View itemView) {
				super(itemView);
				this.iv_img = itemView
						.findViewById(R.id.iv_img);
				this.iv_f_img = itemView
						.findViewById(R.id.iv_f_img);
				this.tv_name = itemView.findViewById(R.id.tv_name);
				this.tv_friendName = itemView
						.findViewById(R.id.tv_friendName);
				this.tv_score = itemView.findViewById(R.id.tv_score);
				this.tv_f_name = itemView
						.findViewById(R.id.tv_f_name);
				this.ll_item = itemView
						.findViewById(R.id.ll_item);
				this.ll_img = itemView.findViewById(R.id.ll_img);
				this.ll_f_img = itemView
						.findViewById(R.id.ll_f_img);
			}
		}

		// ViewHolder 的关键方法，创建 ViewHolder 实例
		@Override
		public MMatchListMatchRecyclerAdapter.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			final View view = mInflater.inflate(
					R.layout.match_list_recyclerview_item, parent, false);
			MMatchListMatchRecyclerAdapter.ViewHolder holder = new MMatchListMatchRecyclerAdapter.ViewHolder(
					view);
			// The click reads the position stored by onBindViewHolder, so it reports the row
			// currently bound to this view, not the one it was created for.
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onRecyclerItemClickListener != null) {
						onRecyclerItemClickListener.onItemClick(view,
								(int) view.getTag());
					}
				}
			});
			return holder;
		}

		// ViewHolder 的关键方法，执行绑定（关联数据和视图View）
		@Override
		public void onBindViewHolder(
				MMatchListMatchRecyclerAdapter.ViewHolder viewHolder,
				int position) {
			try {
				// The tag is set first so the row stays clickable even if a later step of binding
				// throws into the catch.
				viewHolder.itemView.setTag(position);
				MatchList.Data data = listData.get(position);
				if (data != null) {
					GradientDrawable gd = new GradientDrawable();
					gd.setShape(GradientDrawable.OVAL);
					int wh = DisplayUtil.dip2px(mContext, 45);
					gd.setSize(wh, wh);

					// Uses username with no nickname fallback, unlike the main screen. A user
					// without a WeChat avatar gets cat_avatar.
					viewHolder.tv_name.setText(mUserInfo_.getUsername());
					viewHolder.tv_score.setText(data.getScore());
					viewHolder.iv_img.setType(0);
					if (!TextUtils
							.isEmpty(mUserInfo_.getWechat_headimgurl())) {
						DisplayImageOptions options_ = new DisplayImageOptions.Builder()
								.showImageOnFail(R.drawable.img_avatar)
								.bitmapConfig(Bitmap.Config.ARGB_8888)
								.cacheInMemory(true).cacheOnDisk(true).build();
						mImageLoader_.displayImage(mUserInfo_
								.getWechat_headimgurl(), viewHolder.iv_img,
								options_, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {
									}

									@Override
									public void onLoadingCancelled(
											String arg0, View arg1) {
									}

									@Override
									public void onLoadingComplete(String arg0,
											View arg1, Bitmap arg2) {
									}

									@Override
									public void onLoadingFailed(String arg0,
											View arg1, FailReason arg2) {
									}
								});
					} else {
						viewHolder.iv_img
								.setImageResource(R.drawable.cat_avatar);
					}

					viewHolder.tv_f_name.setText(data.getF_info().getName());
					viewHolder.iv_f_img.setType(0);
					// Partner images load without a failure drawable. Without a URL, cat_avatar
					// shows under the partner's first character, and an empty name makes substring
					// throw into the catch.
					if (!TextUtils.isEmpty(data.getF_info().getImg_url())) {
						viewHolder.iv_f_img.setVisibility(View.VISIBLE);
						viewHolder.tv_friendName.setVisibility(View.GONE);
						DisplayImageOptions options_ = new DisplayImageOptions.Builder()
								.bitmapConfig(Bitmap.Config.ARGB_8888)
								.cacheInMemory(true).cacheOnDisk(true).build();
						mImageLoader_.displayImage(data.getF_info()
								.getImg_url(), viewHolder.iv_f_img, options_,
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {
									}

									@Override
									public void onLoadingCancelled(
											String arg0, View arg1) {
									}

									@Override
									public void onLoadingComplete(String arg0,
											View arg1, Bitmap arg2) {
									}

									@Override
									public void onLoadingFailed(String arg0,
											View arg1, FailReason arg2) {
									}
								});
					} else {
						viewHolder.iv_f_img
								.setImageResource(R.drawable.cat_avatar);
						viewHolder.iv_f_img.setVisibility(View.VISIBLE);
						viewHolder.tv_friendName.setVisibility(View.VISIBLE);
						viewHolder.tv_friendName.setText(data.getF_info()
								.getName().substring(0, 1));
					}
				}
			} catch (Exception e) {
			}
		}

		// 获取数据的数量
		@Override
		public int getItemCount() {
			return listData.size();
		}
	}

	/**
	 * Binds ranking rows like the history adapter, but takes the left side from each row's own
	 * user info and masks other users' names.
	 */
	public class MMatchRankListMatchRecyclerAdapter
			extends
			RecyclerView.Adapter<MMatchRankListMatchRecyclerAdapter.ViewHolder> {
		private LayoutInflater mInflater;
		private List<MatchRank.Data> listData;
		private OnRecyclerItemClickListener onRecyclerItemClickListener;

		public MMatchRankListMatchRecyclerAdapter(Context context,
				List<MatchRank.Data> listData,
				OnRecyclerItemClickListener onRecyclerItemClickListener) {
			mInflater = LayoutInflater.from(context);
			this.listData = listData;
			this.onRecyclerItemClickListener = onRecyclerItemClickListener;
		}

		public MatchRank.Data getItem(int position) {
			return listData.get(position);
		}

		private class ViewHolder extends RecyclerView.ViewHolder {
			private ZqImageViewRoundOval iv_img, iv_f_img;
			private TextView tv_name, tv_friendName, tv_score, tv_f_name;
			private LinearLayout ll_item, ll_img, ll_f_img;

			public ViewHolder(View itemView) {
				super(itemView);
				this.iv_img = itemView
						.findViewById(R.id.iv_img);
				this.iv_f_img = itemView
						.findViewById(R.id.iv_f_img);
				this.tv_name = itemView.findViewById(R.id.tv_name);
				this.tv_friendName = itemView
						.findViewById(R.id.tv_friendName);
				this.tv_score = itemView.findViewById(R.id.tv_score);
				this.tv_f_name = itemView
						.findViewById(R.id.tv_f_name);
				this.ll_item = itemView
						.findViewById(R.id.ll_item);
				this.ll_img = itemView.findViewById(R.id.ll_img);
				this.ll_f_img = itemView
						.findViewById(R.id.ll_f_img);
			}
		}

		// ViewHolder 的关键方法，创建 ViewHolder 实例
		@Override
		public MMatchRankListMatchRecyclerAdapter.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			final View view = mInflater.inflate(
					R.layout.match_list_recyclerview_item, parent, false);
			MMatchRankListMatchRecyclerAdapter.ViewHolder holder = new MMatchRankListMatchRecyclerAdapter.ViewHolder(
					view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onRecyclerItemClickListener != null) {
						onRecyclerItemClickListener.onItemClick(view,
								(int) view.getTag());
					}
				}
			});
			return holder;
		}

		// ViewHolder 的关键方法，执行绑定（关联数据和视图View）
		@Override
		public void onBindViewHolder(
				MMatchRankListMatchRecyclerAdapter.ViewHolder viewHolder,
				int position) {
			try {
				viewHolder.itemView.setTag(position);
				MatchRank.Data data = listData.get(position);
				if (data != null) {
					GradientDrawable gd = new GradientDrawable();
					gd.setShape(GradientDrawable.OVAL);
					int wh = DisplayUtil.dip2px(mContext, 45);
					gd.setSize(wh, wh);

					// Another user's name is masked to *** plus its last character: "abc" becomes
					// "***c", and a name of one character or none shows only ***. The current
					// user's own row, found by an equal username, shows the name in full.
					if (mUserInfo_.getUsername().equals(
							data.getU_info().getUsername())) {
						viewHolder.tv_name.setText(data.getU_info()
								.getUsername());
					} else {
						if (!TextUtils.isEmpty(data.getU_info().getUsername())
								&& data.getU_info().getUsername().length() > 1) {
							int length = data.getU_info().getUsername()
									.length();
							viewHolder.tv_name.setText("***"
									+ data.getU_info().getUsername()
											.substring(length - 1));
						} else {
							viewHolder.tv_name.setText("***");
						}
					}
					viewHolder.tv_score.setText(data.getScore());
					viewHolder.iv_img.setType(0);
					if (!TextUtils
							.isEmpty(data.getU_info().getWechat_headimgurl())) {
						DisplayImageOptions options_ = new DisplayImageOptions.Builder()
								.showImageOnFail(R.drawable.cat_avatar)
								.bitmapConfig(Bitmap.Config.ARGB_8888)
								.cacheInMemory(true).cacheOnDisk(true).build();
						mImageLoader_.displayImage(data.getU_info()
								.getWechat_headimgurl(), viewHolder.iv_img,
								options_, new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {
									}

									@Override
									public void onLoadingCancelled(
											String arg0, View arg1) {
									}

									@Override
									public void onLoadingComplete(String arg0,
											View arg1, Bitmap arg2) {
									}

									@Override
									public void onLoadingFailed(String arg0,
											View arg1, FailReason arg2) {
									}
								});
					} else {
						viewHolder.iv_img
								.setImageResource(R.drawable.cat_avatar);
					}

					viewHolder.tv_f_name.setText(data.getF_info().getName());
					viewHolder.iv_f_img.setType(0);
					if (!TextUtils.isEmpty(data.getF_info().getImg_url())) {
						viewHolder.iv_f_img.setVisibility(View.VISIBLE);
						viewHolder.tv_friendName.setVisibility(View.GONE);
						DisplayImageOptions options_ = new DisplayImageOptions.Builder()
								.bitmapConfig(Bitmap.Config.ARGB_8888)
								.cacheInMemory(true).cacheOnDisk(true).build();
						mImageLoader_.displayImage(data.getF_info()
								.getImg_url(), viewHolder.iv_f_img, options_,
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {
									}

									@Override
									public void onLoadingCancelled(
											String arg0, View arg1) {
									}

									@Override
									public void onLoadingComplete(String arg0,
											View arg1, Bitmap arg2) {
									}

									@Override
									public void onLoadingFailed(String arg0,
											View arg1, FailReason arg2) {
									}
								});
					} else {
						viewHolder.iv_f_img
								.setImageResource(R.drawable.cat_avatar);
						viewHolder.iv_f_img.setVisibility(View.VISIBLE);
						viewHolder.tv_friendName.setVisibility(View.VISIBLE);
						viewHolder.tv_friendName.setText(data.getF_info()
								.getName().substring(0, 1));
					}
				}
			} catch (Exception e) {
			}
		}

		// 获取数据的数量
		@Override
		public int getItemCount() {
			return listData.size();
		}
	}

	// 以内部类的形式定义一个 自定义的 Adapter
	public class MListRecyclerAdapter extends
			RecyclerView.Adapter<MListRecyclerAdapter.ViewHolder> {
		/**
		 * Artist picker rows hold the name, hit count, birth date and image. setList replaces the
		 * list reference and redraws every row for filtered results.
		 */
		private LayoutInflater mInflater;
		private List<ArtistInfo.Info> listData;
		private OnRecyclerItemClickListener onRecyclerItemClickListener;

		public MListRecyclerAdapter(Context context,
				List<ArtistInfo.Info> listData,
				OnRecyclerItemClickListener onRecyclerItemClickListener) {
			mInflater = LayoutInflater.from(context);
			this.listData = listData;
			this.onRecyclerItemClickListener = onRecyclerItemClickListener;
		}

		public List<ArtistInfo.Info> getListData() {
			return listData;
		}

		public void setList(List<ArtistInfo.Info> list) {
			listData = list;
			notifyDataSetChanged();
		}

		public ArtistInfo.Info getItem(int position) {
			return listData.get(position);
		}

		private class ViewHolder extends RecyclerView.ViewHolder {
			private ZqImageViewRoundOval iv_img;
			private TextView tv_name, tv_birthday, tv_hit;
			private LinearLayout ll_item, ll_img;

			public ViewHolder(View itemView) {
				super(itemView);
				this.iv_img = itemView
						.findViewById(R.id.iv_img);
				this.tv_name = itemView.findViewById(R.id.tv_name);
				this.tv_birthday = itemView
						.findViewById(R.id.tv_birthday);
				this.tv_hit = itemView.findViewById(R.id.tv_hit);
				this.ll_item = itemView
						.findViewById(R.id.ll_item);
				this.ll_img = itemView.findViewById(R.id.ll_img);
			}
		}

		// ViewHolder 的关键方法，创建 ViewHolder 实例
		@Override
		public MListRecyclerAdapter.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			final View view = mInflater.inflate(
					R.layout.match_main_list_recyclerview_item, parent, false);
			MListRecyclerAdapter.ViewHolder holder = new MListRecyclerAdapter.ViewHolder(
					view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onRecyclerItemClickListener != null) {
						onRecyclerItemClickListener.onItemClick(view,
								(int) view.getTag());
					}
				}
			});
			return holder;
		}

		// ViewHolder 的关键方法，执行绑定（关联数据和视图View）
		@Override
		public void onBindViewHolder(
				MListRecyclerAdapter.ViewHolder viewHolder, int position) {
			try {
				viewHolder.itemView.setTag(position);
				ArtistInfo.Info info = listData.get(position);
				if (info != null) {
					viewHolder.tv_name.setText(info.getName());
					try {
						// A missing hit count shows 0. Birth uses the same seconds-to-milliseconds
						// conversion, and a parse failure skips only the rest of this inner block,
						// so the image still loads.
						if (!TextUtils.isEmpty(info.getHit())) {
							viewHolder.tv_hit.setText(info.getHit());
						} else {
							viewHolder.tv_hit.setText("0");
						}
						if (!TextUtils.isEmpty(info.getBirth())
								&& !info.getBirth().equals("false")) {
							long lt = Long.valueOf(info.getBirth()) * 1000;
							String res = formatter.format(new Date(lt));
							viewHolder.tv_birthday.setText(res);
						}
					} catch (Exception e) {
					}

					// Artist avatars use type 1, while the other avatars in this class use 0.
					// avater_master appears if loading fails.
					viewHolder.iv_img.setType(1);
					if (!TextUtils.isEmpty(info.getImg_url())) {
						DisplayImageOptions options_ = new DisplayImageOptions.Builder()
								.showImageOnFail(R.drawable.avater_master)
								.bitmapConfig(Bitmap.Config.ARGB_8888)
								.cacheInMemory(true).cacheOnDisk(true).build();

						mImageLoader_.displayImage(info.getImg_url(),
								viewHolder.iv_img, options_,
								new ImageLoadingListener() {
									@Override
									public void onLoadingStarted(String arg0,
											View arg1) {
									}

									@Override
									public void onLoadingCancelled(
											String arg0, View arg1) {
									}

									@Override
									public void onLoadingComplete(String arg0,
											View arg1, Bitmap arg2) {
									}

									@Override
									public void onLoadingFailed(String arg0,
											View arg1, FailReason arg2) {
									}
								});
					}
				}
			} catch (Exception e) {
			}
		}

		// 获取数据的数量
		@Override
		public int getItemCount() {
			return listData.size();
		}
	}

	// 以内部类的形式定义一个 自定义的 Adapter
	public class MFriendListRecyclerAdapter
			extends
			RecyclerView.Adapter<MFriendListRecyclerAdapter.ViewHolder> {
		/**
		 * Friend picker rows show the first character of the name on a rounded background coloured
		 * by sex, plus the full name and birth date. setList swaps in filtered lists from case 8.
		 */
		private LayoutInflater mInflater;
		private List<FriendsInfo> listData;
		private OnRecyclerItemClickListener onRecyclerItemClickListener;

		public MFriendListRecyclerAdapter(Context context,
				List<FriendsInfo> listData,
				OnRecyclerItemClickListener onRecyclerItemClickListener) {
			mInflater = LayoutInflater.from(context);
			this.listData = listData;
			this.onRecyclerItemClickListener = onRecyclerItemClickListener;
		}

		public List<FriendsInfo> getListData() {
			return listData;
		}

		public void setList(List<FriendsInfo> list) {
			listData = list;
			notifyDataSetChanged();
		}

		public FriendsInfo getItem(int position) {
			return listData.get(position);
		}

		private class ViewHolder extends RecyclerView.ViewHolder {
			private TextView tv_friendName, tv_name, tv_birthday;
			private LinearLayout ll_item, ll_img;

			public ViewHolder(View itemView) {
				super(itemView);
				this.tv_friendName = itemView
						.findViewById(R.id.tv_friendName);
				this.tv_name = itemView.findViewById(R.id.tv_name);
				this.tv_birthday = itemView
						.findViewById(R.id.tv_birthday);
				this.ll_item = itemView
						.findViewById(R.id.ll_item);
				this.ll_img = itemView.findViewById(R.id.ll_img);
			}
		}

		// ViewHolder 的关键方法，创建 ViewHolder 实例
		@Override
		public MFriendListRecyclerAdapter.ViewHolder onCreateViewHolder(
				ViewGroup parent, int viewType) {
			final View view = mInflater.inflate(
					R.layout.match_main_friend_list_recyclerview_item, parent,
					false);
			MFriendListRecyclerAdapter.ViewHolder holder = new MFriendListRecyclerAdapter.ViewHolder(
					view);
			view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (onRecyclerItemClickListener != null) {
						onRecyclerItemClickListener.onItemClick(view,
								(int) view.getTag());
					}
				}
			});
			return holder;
		}

		// ViewHolder 的关键方法，执行绑定（关联数据和视图View）
		@Override
		public void onBindViewHolder(
				MFriendListRecyclerAdapter.ViewHolder viewHolder, int position) {
			try {
				viewHolder.itemView.setTag(position);
				FriendsInfo info = listData.get(position);
				if (info != null) {
					viewHolder.tv_friendName.setText(info.getName().substring(
							0, 1));
					viewHolder.tv_name.setText(info.getName());

					// This conversion has no inner catch. A bad birthday stops binding before the
					// background colour is set, and an empty name already stops it at the initial
					// above.
					long lt = Long.valueOf(info.getBirthday()) * 1000;
					String res = formatter.format(new Date(lt));
					viewHolder.tv_birthday.setText(res);

					GradientDrawable gd = new GradientDrawable();
					// 4dp corner radius. Sex "0" gives #FBC0CC and any other value #90CEF5, the
					// same colours as the large friend avatars.
					gd.setCornerRadius(DisplayUtil.dip2px(mContext, 4));
					if (info.getSex().equals("0")) {
						gd.setColor(Color.parseColor("#FBC0CC"));
					} else {
						gd.setColor(Color.parseColor("#90CEF5"));
					}
					viewHolder.ll_img.setBackground(gd);
				}
			} catch (Exception e) {
			}
		}

		// 获取数据的数量
		@Override
		public int getItemCount() {
			return listData.size();
		}
	}

	/**
	 * Row tap callback that each adapter calls with the tapped view and the position read from
	 * that view's tag.
	 */
	interface OnRecyclerItemClickListener {
		void onItemClick(View view, int position);
	}

	/**
	 * Returns a new list of the non-null entries whose name contains value, compared
	 * case-sensitively with indexOf. A null or empty value keeps every non-null entry, and a null
	 * source gives an empty list. For value "ab" and names abc, xyz and cab, the result holds abc
	 * and cab. A null name throws inside the try, so the result keeps only the matches found
	 * before it.
	 */
	private List<ArtistInfo.Info> getNewListData(String value,
			List<ArtistInfo.Info> listData) {
		List<ArtistInfo.Info> list = new ArrayList<ArtistInfo.Info>();
		if (listData != null) {
			try {
				if (listData.size() > 0) {
					for (int i = 0; i < listData.size(); i++) {
						ArtistInfo.Info info = listData.get(i);
						if (info != null) {
							if (!TextUtils.isEmpty(value)) {
								if (info.getName().indexOf(value) != -1) {
									list.add(info);
								}
							} else {
								list.add(info);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		return list;
	}

	/**
	 * Same contains-filter for friends, used by the friend search. The result is always a new
	 * list, so the stored source list is never shortened. A null name ends the loop through the
	 * catch and returns the matches found up to that entry.
	 */
	private List<FriendsInfo> getNewFriendListData(String value,
			List<FriendsInfo> listData) {
		List<FriendsInfo> list = new ArrayList<FriendsInfo>();
		if (listData != null) {
			try {
				if (listData.size() > 0) {
					for (int i = 0; i < listData.size(); i++) {
						FriendsInfo info = listData.get(i);
						if (info != null) {
							if (!TextUtils.isEmpty(value)) {
								if (info.getName().indexOf(value) != -1) {
									list.add(info);
								}
							} else {
								list.add(info);
							}
						}
					}
				}
			} catch (Exception e) {
			}
		}

		return list;
	}
}
