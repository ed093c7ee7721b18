/*
 * Runs a multi-page forecast flow inside one activity by swapping layouts into
 * mMeowCutoverFlipper_ from a main-thread Handler keyed on message codes. Code 0 builds the input
 * page and 4 the history list. Code 1 builds the shake-and-reveal page and 3 the three-page detail
 * pager, while 2 rebinds the suggestion list and 8 deletes a history row. Network callbacks parse
 * the JSON reply and hand results to the UI by posting a message whose obj carries the parsed
 * ForecastRet, history list or row. On the result page, START_SHAKE records an origin, END_SHAKE
 * flies the first marker, and each MAnimationListener fills one result and starts the next flight.
 * Shared fields such as currentPage, calculateResultList_ and mForecastRet_ decide where back
 * navigation lands and what later pages show.
 */
package com.talvinex.meowactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.Basic_Class;
import com.talvinex.model.CalculateResultList;
import com.talvinex.model.ForecastRet;
import com.talvinex.model.UserInfo;
import com.talvinex.model.UserInfoADItem;
import com.talvinex.model.UserInfoForecastItem;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.MeowDialog;
import com.talvinex.util.ZqImageViewRoundOval;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.LitePal;

public class ForecastDecoupActivity extends BaseMainActivity implements SensorEventListener {

	/**
	 * Profile read from LitePal in onResume and replaced in memory by the server copy once the
	 * refresh succeeds; its uid is sent with each request this page makes.
	 */
	private UserInfo mUserInfo_;

	private ListView mListView;
	private MBaseAdapter mMBaseAdapter;
	private Sensor mAccelerometerSensor;// 加速度传感器

	private ListView calculateListView;
	private MCalculateBaseAdapter mMCalculateBaseAdapter;
	/**
	 * History entries last loaded for the list page. It is null when no history was loaded or
	 * after a new forecast was started. Back navigation from the result pages goes to the history
	 * list only while it is non-null.
	 */
	private List<CalculateResultList.Info> calculateResultList_;

	private ImageView iv_gua1;
	private ImageView iv_gua2;
	private ImageView iv_gua3;
	private ImageView iv_gua4;
	private ImageView iv_gua5;
	private ImageView iv_gua6;

	private LinearLayout ll_gua_1;
	private LinearLayout ll_gua_2;
	private LinearLayout ll_gua_3;
	private LinearLayout ll_gua_logo1;
	private LinearLayout ll_gua_logo2;
	private LinearLayout ll_gua_logo3;
	private TextView tv_gua_content1;
	private TextView tv_gua_content2;
	private TextView tv_gua_content3;

	private TextView tv_gua_1;
	private TextView tv_gua_2;
	private TextView tv_gua_3;

	private Animation mAnimation_1;
	private Animation mAnimation_2;
	private Animation mAnimation_3;
	private Animation mAnimation_4;
	private Animation mAnimation_5;
	private Animation mAnimation_6;

	private TextView tv_item1_title1;
	private TextView tv_item1_title2;
	private TextView tv_item1_title3;

	private TextView tv_item2_title1;
	private TextView tv_item2_title2;
	private TextView tv_item2_title3;

	private TextView tv_item3_title1;
	private TextView tv_item3_title2;
	private TextView tv_item3_title3;

	private Button btn_unscramble;

	private ForecastRet mForecastRet_;

	/**
	 * Navigation depth read by onKeyDown: 0 is the input page, 1 the history list, and 2 the
	 * result and detail pages.
	 */
	private int currentPage = 0;

	/**
	 * Index into tabTitles that is restored every time the input page is rebuilt.
	 */
	private int tabDefaultSelected = 0; // tab默认选中的条目
	/**
	 * Title of the selected tab. It is sent as the type field of a new forecast, and message 2
	 * maps it back to a tab index.
	 */
	private String type_;
	/**
	 * Tab order defines the item type: tab index i shows profile items whose type is the string of
	 * i, so the third title shows items of type "2".
	 */
	private String[] tabTitles = {"事业", "情感", "健康", "学业", "财运"};

	/**
	 * Origin view for the flying markers; START_SHAKE captures its screen position into
	 * logoLocation.
	 */
	private View v_gua;

	/**
	 * Handler codes for the shake step. They share one switch with the plain codes 0 to 4 and 8
	 * used for pages and deletes, so they must stay distinct from them.
	 */
	private final int START_SHAKE = 5;
	private final int AGAIN_SHAKE = 6;
	private final int END_SHAKE = 7;

	/**
	 * Set when a shake reading starts a reveal and cleared by END_SHAKE, so repeated readings
	 * above the threshold start no further timer thread until then.
	 */
	private boolean isShake = false;// 是否摇一摇
	/**
	 * Length of each of the three marker flights, so the chained reveal takes about three times
	 * this value.
	 */
	private long durationMillis_ = 600;// 动画时长
	/**
	 * Reset to 1 when the result page is built; onSensorChanged reacts to shakes only while it is
	 * below 4. MAnimationListener keeps its own field of the same name for the stage it handles.
	 */
	private int currentGuaIndex = 1;// 当前显示几次卦
	/**
	 * Screen x,y of v_gua taken at START_SHAKE. Every marker translation is measured from it, so
	 * END_SHAKE and the listener chain need START_SHAKE to have run first.
	 */
	private int[] logoLocation;
	
	private Bundle mBundle_;
	private int mWeiChatAudio;
	
	private int vipCount = 0;

	/**
	 * Stores the params bundle and queues message 0, so the handler builds the input page after
	 * onCreate returns rather than inside it.
	 */
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		Intent mIntent = getIntent();
		if (mIntent != null) {
			mBundle_ = mIntent.getBundleExtra("params");
		}
		
		Message message = new Message();
		message.what = 0;
		mHandler.sendMessage(message);
	}

	/**
	 * 获取数据列表
	 * @param position
	 * @return
	 */
	private List<UserInfoForecastItem> getList(int position) {
		// Keeps the profile's forecast items whose type string equals the given tab index, in
		// profile order; position 1 keeps only items of type "1". If the profile or its forecast
		// list is null, the exception is swallowed and the empty list is returned. An index of -1
		// matches only type "-1".
		List<UserInfoForecastItem> l = new ArrayList<UserInfoForecastItem>();
		try {
			for (int i=0; i<mUserInfo_.getForecastList().size(); i++) {
				UserInfoForecastItem mUserInfoForecastItem = mUserInfo_.getForecastList().get(i);
				if(mUserInfoForecastItem.getType().equals(String.valueOf(position))){
					l.add(mUserInfoForecastItem);
				}
			}
		} catch (Exception e) {}
		return l;
	}

	protected void onStart() {
		super.onStart();
	}

	protected void onPause() {
		super.onPause();
	}

	/**
	 * Reloads the local profile by the application's stored id. If it has a uid, the method asks
	 * the server for a fresh copy, and a successful reply replaces mUserInfo_ and posts message 2
	 * to rebind the suggestion list.
	 */
	public void onResume() {
		super.onResume();
		try {
			mUserInfo_ = LitePal.find(UserInfo.class, this.mMeowApplication.getLocalUserId());// 读取用户信息
			
			if(mUserInfo_ != null && !TextUtils.isEmpty(mUserInfo_.getUid())){
				// 如果用户信息不为空，发起请求刷新用户资料
				String p = "id="+mUserInfo_.getUid();
				this.mMeowHttp_.postHttp(this.mMeowHttp_.getUserInfoInterfaceName(), "POST", p, new MeowHttp.MeowHttpCallback() {
					
					// The reply is a JSON object with status, msg and data. A reply that fails to
					// parse leaves status empty and falls into the alert branch with an empty
					// message.
					public void onSuccess(int code, String resString) {
						JSONObject jsonObject = null;
						String status = "";
						String msg = "";
						try {
							jsonObject = new JSONObject(resString);
							status = jsonObject.optString("status");
							msg = jsonObject.optString("msg");
						} catch (Exception e) {}
						if(status.equals("success")){
							try {
								String data = jsonObject.optString("data");
								Gson gson = new Gson();
								// Gson fills the plain fields; adlist and forecast arrive as
								// arrays of arrays, so they are rebuilt by hand below.
								UserInfo mUserInfo = gson.fromJson(data, UserInfo.class);
								try {
									// Both arrays are read inside one try. A malformed adlist
									// therefore skips the forecast rebuild and leaves that list as
									// Gson set it, while the profile is still adopted below.
									JSONObject jsonObject_ad = new JSONObject(data);
									JSONArray item = jsonObject_ad.optJSONArray("adlist");
									if(item!=null){
										List<UserInfoADItem> mUserInfoAD_List = new ArrayList<UserInfoADItem>();
										for (int i=0; i<item.length(); i++) {
											// Each ad entry is positional: index 0 is the code, 1
											// the name and 2 the link URL. String.valueOf turns
											// numbers into text and a JSON null into "null".
											JSONArray jsonArray = (JSONArray) item.get(i);
											UserInfoADItem mUserInfoADItem = new UserInfoADItem();
											mUserInfoADItem.setCode(String.valueOf(jsonArray.get(0)));
											mUserInfoADItem.setName(String.valueOf(jsonArray.get(1)));
											mUserInfoADItem.setLinkUrl(String.valueOf(jsonArray.get(2)));
											mUserInfoAD_List.add(mUserInfoADItem);
										}
										mUserInfo.setAd_list(mUserInfoAD_List);
									}
								
									
									JSONObject jsonObject_forecast = new JSONObject(data);
									JSONArray item_2 = jsonObject_forecast.optJSONArray("forecast");
									if(item_2!=null){
										List<UserInfoForecastItem> mUserInfoForecast_List = new ArrayList<UserInfoForecastItem>();
										for (int i=0; i<item_2.length(); i++) {
											// Each forecast entry is positional too, as [type,
											// typeTitle, content]; an entry starting with 1 gets
											// type "1", which getList shows under the second tab.
											JSONArray jsonArray_2 = (JSONArray) item_2.get(i);
											UserInfoForecastItem mUserInfoForecastItem = new UserInfoForecastItem();
											mUserInfoForecastItem.setType(String.valueOf(jsonArray_2.get(0)));
											mUserInfoForecastItem.setTypeTitle(String.valueOf(jsonArray_2.get(1)));
											mUserInfoForecastItem.setContent(String.valueOf(jsonArray_2.get(2)));
											mUserInfoForecast_List.add(mUserInfoForecastItem);
										}
										mUserInfo.setForecastList(mUserInfoForecast_List);
									}
									
									
								} catch (JSONException e) {}
								
								// The server copy keeps the local phone when the local one is set,
								// and it takes the local uid, so later requests keep sending the
								// same id.
								if(!TextUtils.isEmpty(mUserInfo_.getPhone())){
									mUserInfo.setPhone(mUserInfo_.getPhone());
								}
								mUserInfo.setUid(mUserInfo_.getUid());
								Basic_Class.setUId(mUserInfo_.getUid());
								// The profile is replaced only in memory; nothing here writes it
								// back to LitePal.
								mUserInfo_ = mUserInfo;
								// 刷新个人相关信息
								Message message = new Message();
								message.what = 2;
								message.obj = mUserInfo_;
								mHandler.sendMessage(message);
							} catch (Exception e) {}
						} else {
							mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
						}
					}
					
					public void onFailure(int code, String resString) {
						mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
					}
				});
			}
		} catch (Exception e) {}
	}

	/**
	 * 设置toolbar
	 */
	public void setSupportActionBar(Toolbar toolbar) {
		super.setSupportActionBar(toolbar);
	}

	protected void onPostResume() {
		super.onPostResume();
	}

	protected void onStop() {
		super.onStop();
	}

	protected void onDestroy() {
		super.onDestroy();
	}

	/**
	 * 捕捉回退事件
	 */
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back on a deeper page navigates inside the activity instead of finishing. From the
		// history list (1) it goes to the input page. From a result page (2) it goes to the
		// history list when one is cached, else to the input page.
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:// 捕捉后退按钮事件
			try {
				if(currentPage>0){
					Message message = new Message();
					if(currentPage==2){
						if(calculateResultList_!=null){
							message.what = 4;
						} else {
							message.what = 0;
						}
					} else {
						// The only page left here is 1, and 1 minus one is 0, the code that builds
						// the input page.
						message.what = currentPage - 1;
					}
					// arg2 = 1 marks the move as backward, so the handler passes 1 instead of 2 to
					// setPageChangeAnimation.
					message.arg2 = 1;
					mHandler.sendMessage(message);
				} else {
					this.finish();
				}
			} catch (Exception e) {}
			break;
		default:
			return super.onKeyDown(keyCode, event);
		}
		// Back is always consumed here; other keys go to the default handling above.
		return true;
	}

	/**
	 * Runs on the main looper, so view work requested from network callbacks and the shake thread
	 * happens on the UI thread. One catch around the whole switch silently drops a failure in any
	 * step.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		public void handleMessage(Message msg) {
			try {
				switch(msg.what){
				// Input page: a text box, five tabs of suggested phrases, a start button and a
				// history search button. Rebuilding resets the tab to tabDefaultSelected, and
				// message 2 at the end binds that tab's list.
				case 0:
					currentPage = 0;
					topStatusBarColor = "#FEF0BF";
					View ret_item_view = mInflater.inflate(R.layout.forecast_decoup_layout, null);
					// arg2 is 1 only for back navigation; forward moves pass 2.
					mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2==1?1:2);
					mMeowCutoverFlipper_.setNewPage(ret_item_view);
					setContentView(mMeowCutoverFlipper_);
					
					ll_statusBar = findViewById(R.id.ll_statusBar);
					ll_back = findViewById(R.id.ll_back);
					ImageView iv_head = ForecastDecoupActivity.this.findViewById(R.id.iv_head);
					final EditText edit_content = ForecastDecoupActivity.this.findViewById(R.id.edit_content);
					Button btn_start = ForecastDecoupActivity.this.findViewById(R.id.btn_start);
					Button btn_search = ForecastDecoupActivity.this.findViewById(R.id.btn_search);
					mListView = findViewById(R.id.mListView);

					SegmentTabLayout mSegmentTabLayout = findViewById(R.id.mSegmentTabLayout);
					mSegmentTabLayout.setTabData(tabTitles);
					mSegmentTabLayout.setCurrentTab(tabDefaultSelected);
					type_ = tabTitles[tabDefaultSelected];
					
					mListView.setDividerHeight(0);
					mListView.setCacheColorHint(0x00000000);
					mListView.setVerticalScrollBarEnabled(false);
					// Tapping a suggestion copies its content into the text box, which the start
					// button then sends.
					mListView.setOnItemClickListener(new ListView.OnItemClickListener() {
						
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								if(mMBaseAdapter!=null){
									UserInfoForecastItem mUserInfoForecastItem = mMBaseAdapter.getItem(position);
									edit_content.setText(mUserInfoForecastItem.getContent());
								}
							} catch (Exception e) {}
						}
					});
					
					mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
				        // Switching tabs refilters the profile's items by the new index, swaps
				        // them into the current adapter and clears the text box.
				        public void onTabSelect(int position) {
				        	try {
					        	type_ = tabTitles[position];
					        	List<UserInfoForecastItem> list = getList(position);
					        	mMBaseAdapter.setListData(list);
					        	edit_content.setText("");
							} catch (Exception e) {}
				        }
				        public void onTabReselect(int position) {}
				    });
					
					// 返回
					ll_back.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							finish();
						}
					});
					
					btn_start.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							final String content = edit_content.getText().toString();
							// The text must be at least 8 characters long; shorter or empty input
							// gets the hint dialog below instead of a request.
							if(!TextUtils.isEmpty(content) && content.length()>=8){
								// Without a stored profile there is no uid to ask with.
								if(mUserInfo_ == null){
									return;
								}
								String p_str = "uid="+mUserInfo_.getUid();
								// Two requests run in order: first the limit check, then, only if
								// its data.allow is true, the forecast itself.
								mMeowHttp_.postHttp(mMeowHttp_.getGetForcastLimitInterfaceName(), "POST", p_str, new MeowHttp.MeowHttpCallback() {
									
									public void onSuccess(int code, String resString) {
										JSONObject jsonObject = null;
										String status = "";
										String msg = "";
										try {
											jsonObject = new JSONObject(resString);
											status = jsonObject.optString("status");
											msg = jsonObject.optString("msg");
										} catch (Exception e) {}
										if(status.equals("success")){
											try {
												String data = jsonObject.optString("data");
												JSONObject data_jsonObject = new JSONObject(data);
												// optBoolean gives false when allow is missing, so a
												// reply without it is handled as a refusal.
												boolean allow = data_jsonObject.optBoolean("allow");
												if(allow){
													// The content is encoded, so '&' or '=' in it stays
													// inside its own field.
													String p_str = "uid="+mUserInfo_.getUid()+"&type="+type_+"&content="+Uri.encode(content)+"&platform=Android";
													mMeowHttp_.postHttp(mMeowHttp_.getGetForecastInfoInterfaceName(), "POST", p_str, new MeowHttp.MeowHttpCallback() {
														
														public void onSuccess(int code, String resString) {
															JSONObject jsonObject = null;
															String status = "";
															String msg = "";
															try {
																jsonObject = new JSONObject(resString);
																status = jsonObject.optString("status");
																msg = jsonObject.optString("msg");
															} catch (Exception e) {}
															if(status.equals("success")){
																try {
																	// Clearing the cached history makes back from the
																	// new result return to the input page instead of the
																	// history list.
																	calculateResultList_ = null;
																	String data = jsonObject.optString("data");
																	Gson gson = new Gson();
																	ForecastRet mForecastRet = gson.fromJson(data, ForecastRet.class);
																	Message message = new Message();
																	message.what = 1;
																	message.obj = mForecastRet;
																	mHandler.sendMessage(message);
																} catch (Exception e) {}
															} else {
																mMeowDialog_.showMeowAlert("提示", msg, "", "好的", null);
															}
														}
														
														public void onFailure(int code, String resString) {
															mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "好的", null);
														}
													});
												} else {
													// On refusal the server's message is shown. Members
													// get a single-button dialog; others get a
													// two-button one whose positive action opens the
													// membership page.
													String message = data_jsonObject.optString("message");
													if(isVIP){
														mMeowDialog_.showMeowAlert("提示", message, "", "好的", null);
													} else {
														mMeowDialog_.showMeowAlert("提示", message, "取消", "好的", new MeowDialog.MeowDialogCallback() {
															
															public void onPositiveButton() {
																toVIPPage(mUserInfo_, UserMemberVipActivity.class);
															}
															
															public void onNegativeButton() {}
														});
													}
												}
											} catch (Exception e) {}
										} else {
											mMeowDialog_.showMeowAlert("提示", msg, "", "好的", null);
										}
									}
									
									public void onFailure(int code, String resString) {
										mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "好的", null);
									}
								});
							} else {
								mMeowDialog_.showMeowAlert("信息提示", "至少输入8个字来描述您想要预测的内容", "", "好的", null);
							}
						}
					});
					
					btn_search.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							if(mUserInfo_ == null){
								return;
							}
							String p_str = "uid="+mUserInfo_.getUid();
							// Fetches the whole history. The full reply, not only data, is parsed
							// as CalculateResultList, and its data list travels to message 4.
							mMeowHttp_.postHttp(mMeowHttp_.getGetAllForcastInterfaceName(), "POST", p_str, new MeowHttp.MeowHttpCallback() {
								
								public void onSuccess(int code, String resString) {
									JSONObject jsonObject;
									String status = "";
									String msg = "";
									try {
										jsonObject = new JSONObject(resString);
										status = jsonObject.optString("status");
										msg = jsonObject.optString("msg");
									} catch (Exception e) {}
									if(status.equals("success")){
										try {
											Gson gson = new Gson();
											CalculateResultList calculateResultList = gson.fromJson(resString, CalculateResultList.class);
											Message message = new Message();
											message.what = 4;
											message.obj = calculateResultList.getData();
											mHandler.sendMessage(message);
										} catch (Exception e) {}
									} else {
										mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
									}
								}
								
								public void onFailure(int code, String resString) {
									mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
								}
							});
						}
					});
					// Message 2 is queued after the page is built, so it binds the list into the
					// freshly found mListView.
					Message mMessage = new Message();
					mMessage.what = 2;
					mHandler.sendMessage(mMessage);
					fullScreenByBangs(topStatusBarColor);
					break;		
				case 1:
					// Result page: the reveal resets to stage 1 and every reveal view is bound. An
					// automatic START_SHAKE is scheduled at the end, so the reveal starts even
					// without a physical shake.
					currentPage = 2;
					currentGuaIndex = 1;
					topStatusBarColor = "#F2EEE5";
					View ret_item2_view = mInflater.inflate(R.layout.forecast_decoup_layout_2, null);
					mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2==1?1:2);
					mMeowCutoverFlipper_.setNewPage(ret_item2_view);
					setContentView(mMeowCutoverFlipper_);
					
					ll_statusBar = findViewById(R.id.ll_statusBar);
					ll_back = findViewById(R.id.ll_back);
					iv_gua1 = ForecastDecoupActivity.this.findViewById(R.id.iv_gua1);
					iv_gua2 = ForecastDecoupActivity.this.findViewById(R.id.iv_gua2);
					iv_gua3 = ForecastDecoupActivity.this.findViewById(R.id.iv_gua3);
					iv_gua4 = ForecastDecoupActivity.this.findViewById(R.id.iv_gua4);
					iv_gua5 = ForecastDecoupActivity.this.findViewById(R.id.iv_gua5);
					iv_gua6 = ForecastDecoupActivity.this.findViewById(R.id.iv_gua6);
					
					ll_gua_logo1 = findViewById(R.id.ll_gua_logo1);
					ll_gua_logo2 = findViewById(R.id.ll_gua_logo2);
					ll_gua_logo3 = findViewById(R.id.ll_gua_logo3);
					
					tv_gua_content1 = findViewById(R.id.tv_gua_content1);
					tv_gua_content2 = findViewById(R.id.tv_gua_content2);
					tv_gua_content3 = findViewById(R.id.tv_gua_content3);

					v_gua = findViewById(R.id.v_gua);
					
					ll_gua_1 = findViewById(R.id.ll_gua_1);
					ll_gua_2 = findViewById(R.id.ll_gua_2);
					ll_gua_3 = findViewById(R.id.ll_gua_3);
					
					tv_gua_1 = findViewById(R.id.tv_gua_1);
					tv_gua_2 = findViewById(R.id.tv_gua_2);
					tv_gua_3 = findViewById(R.id.tv_gua_3);
					
					tv_item1_title1 = findViewById(R.id.tv_item1_title1);
					tv_item1_title2 = findViewById(R.id.tv_item1_title2);
					tv_item1_title3 = findViewById(R.id.tv_item1_title3);
					
					tv_item2_title1 = findViewById(R.id.tv_item2_title1);
					tv_item2_title2 = findViewById(R.id.tv_item2_title2);
					tv_item2_title3 = findViewById(R.id.tv_item2_title3);
					
					tv_item3_title1 = findViewById(R.id.tv_item3_title1);
					tv_item3_title2 = findViewById(R.id.tv_item3_title2);
					tv_item3_title3 = findViewById(R.id.tv_item3_title3);
					
					btn_unscramble = findViewById(R.id.btn_unscramble);
					// 动态修改page背景渐变色START
					LinearLayout ll_page = findViewById(R.id.ll_page);
					// The gradient runs from #FEF0BF, the input page's status bar color, to white;
					// GradientDrawable's default orientation is top to bottom.
					int[] colors = new int[] { Color.parseColor("#FEF0BF"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff")};// 背景颜色渐变数组
					GradientDrawable gradientDrawable = new GradientDrawable();
					gradientDrawable.setShape(GradientDrawable.RECTANGLE);// 设置矩形
					gradientDrawable.setColors(colors);
					gradientDrawable.setGradientType(GradientDrawable.LINEAR_GRADIENT);
					gradientDrawable.setSize(DisplayUtil.px2dip(mContext, 100), DisplayUtil.px2dip(mContext, 100));// 设置宽高
					ll_page.setBackground(gradientDrawable);
					// 动态修改page背景渐变色END
					if(msg.obj!=null){
						mForecastRet_ = (ForecastRet) msg.obj;
					}
					
					// These animations are loaded once and kept in fields, so rebuilding the page
					// reuses them.
					if(mAnimation_1 == null){
						mAnimation_1 = AnimationUtils.loadAnimation(mContext, R.anim.meow_gua_1);
					}
					if(mAnimation_3 == null){
						mAnimation_3 = AnimationUtils.loadAnimation(mContext, R.anim.meow_gua_3);
					}
					if(mAnimation_4 == null){
						mAnimation_4 = AnimationUtils.loadAnimation(mContext, R.anim.meow_gua_4);
					}
					if(mAnimation_5 == null){
						mAnimation_5 = AnimationUtils.loadAnimation(mContext, R.anim.meow_gua_5);
					}

					// All three markers start hidden; END_SHAKE and the listener chain show them
					// one at a time.
					ll_gua_logo1.setVisibility(View.GONE);
					ll_gua_logo2.setVisibility(View.GONE);
					ll_gua_logo3.setVisibility(View.GONE);
					// 返回
					ll_back.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							Message message = new Message();
							// Same rule as the back key: history list when one is cached, else
							// input page.
							if(calculateResultList_!=null){
								message.what = 4;
							} else {
								message.what = 0;
							}
							message.arg2 = 1;
							mHandler.sendMessage(message);
						}
					});
					// 开始拆卦
					btn_unscramble.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							// tv_gua_3 gets text only when the third stage ends, so the detail
							// pager cannot open before the reveal has finished.
							if(tv_gua_3.getText().toString().length()>0){
								Message message = new Message();
								message.what = 3;
								mHandler.sendMessage(message);
							}
						}
					});

					fullScreenByBangs(topStatusBarColor);
					
					ll_statusBar.setVisibility(View.GONE);
					// START_SHAKE reads v_gua's screen position, which stays at zero until the new
					// page is laid out; the 800 ms delay comes after setContentView.
					mHandler.sendEmptyMessageDelayed(START_SHAKE, 800);
					break;
				// Rebinds the current tab's suggestion list from mUserInfo_. It is posted after
				// the input page is built and after each profile refresh.
				case 2:
					if(mUserInfo_!=null){
						// Binds the items of the selected tab (type_ holds its title); a page
						// rebuild resets the tab to tabDefaultSelected first.
						List<UserInfoForecastItem> list = getList(Arrays.asList(tabTitles).indexOf(type_));
						// A new adapter is created on each rebind; tab switches then call
						// setListData on whichever adapter is current.
						mMBaseAdapter = new MBaseAdapter(mContext, list);
						mListView.setAdapter(mMBaseAdapter);
					}
					break;
				case 3:
					// Detail pager: one page each for the start, middle and end results of
					// mForecastRet_, plus a dot row and a title that follow the selected page.
					currentPage = 2;
					topStatusBarColor = "#F8F8F8";
					View ret_item3_view = mInflater.inflate(R.layout.forecast_decoup_layout_3, null);
					mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2==1?1:2);
					mMeowCutoverFlipper_.setNewPage(ret_item3_view);
					setContentView(mMeowCutoverFlipper_);
					
					ll_statusBar = findViewById(R.id.ll_statusBar);
					ll_back = findViewById(R.id.ll_back);
					final TextView tv_back_title = findViewById(R.id.tv_back_title);
					final LinearLayout ll_dot = findViewById(R.id.ll_dot);
					final ViewPager mViewPager = findViewById(R.id.mViewPager);

					// 返回
					ll_back.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							Message message = new Message();
							if(calculateResultList_!=null){
								message.what = 4;
							} else {
								message.what = 0;
							}
							message.arg2 = 1;
							mHandler.sendMessage(message);
						}
					});
					
					// All three pages are built up front and kept in viewList; MPagerAdapter only
					// attaches and detaches them.
					List<View> viewList = new ArrayList<View>();
					for(int i=0; i<3; i++){
						View mView = mInflater.inflate(R.layout.forecast_decoup_layout_3_item, null);
						ZqImageViewRoundOval mZqImageViewRoundOval_ = mView.findViewById(R.id.iv_item);
						TextView tv_gua_desc = mView.findViewById(R.id.tv_gua_desc);
						TextView tv_describe = mView.findViewById(R.id.tv_describe);
						LinearLayout ll_vip_lock = mView.findViewById(R.id.ll_vip_lock);
						Button btn_lock = mView.findViewById(R.id.btn_vip_lock);
						// 图片
						String guaImageUrl = MeowHttp.SERVER + "upload/gua/";
						switch(i){
						case 0:
							tv_gua_desc.setText(mForecastRet_.getForecast_ret().getStart().getGua_xiang());
							tv_describe.setText(mForecastRet_.getForecast_ret().getStart().getDescribe());
							// 图片
							guaImageUrl = guaImageUrl + mForecastRet_.getForecast_ret().getStart().getGua_index()+".jpg";
							break;
						case 1:
							tv_gua_desc.setText(mForecastRet_.getForecast_ret().getMid().getGua_xiang());
							tv_describe.setText(mForecastRet_.getForecast_ret().getMid().getDescribe());
							// 图片
							guaImageUrl = guaImageUrl + mForecastRet_.getForecast_ret().getMid().getGua_index()+".jpg";
							break;
						case 2:
							tv_gua_desc.setText(mForecastRet_.getForecast_ret().getEnd().getGua_xiang());
							tv_describe.setText(mForecastRet_.getForecast_ret().getEnd().getDescribe());
							// 图片
							guaImageUrl = guaImageUrl + mForecastRet_.getForecast_ret().getEnd().getGua_index()+".jpg";
							break;
						}
						
						// Non-members see the lock overlay, and a fixed text replaces the
						// description. The lock button opens the membership page.
						if(isVIP){
							ll_vip_lock.setVisibility(View.GONE);
						} else {
							ll_vip_lock.setVisibility(View.VISIBLE);
							tv_describe.setText("订阅神算喵Plus会员，查看解挂详细信息。");
							btn_lock.setOnClickListener(new View.OnClickListener() {
								public void onClick(View v) {
									toVIPPage(mUserInfo_, UserMemberVipActivity.class);
								}
							});
						}
						
						// 图片缓存
						DisplayImageOptions options = new DisplayImageOptions.Builder()
						.showImageOnFail(R.drawable.daily_bg_mask)// 在载入过程中发生错误时显示在ImageView中的图片。
						.bitmapConfig(Bitmap.Config.ARGB_8888)// 每张图片在内存中的颜色配置。
						.cacheInMemory(true)// 是否允许内存缓存											
						.cacheOnDisk(true)// 是否允许磁盘缓存						
						.build();
						
						mImageLoader_.displayImage(guaImageUrl, mZqImageViewRoundOval_, options, new ImageLoadingListener() {
							
							public void onLoadingStarted(String imageUri, View view) {
								
							}
							
							public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
								
							}
							
							public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
								
							}
							
							public void onLoadingCancelled(String imageUri, View view) {
								
							}
						});
						
						// 小圆点
						View mDotView = new View(mContext);
						// Dots are 8 dp wide with an 8 dp gap before each one after the first, so
						// three dots span 8 + 16 + 16 = 40 dp.
						int mDotDiameter_ = DisplayUtil.dip2px(mContext, 8);// 小圆点直径8dp
						LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(mDotDiameter_, mDotDiameter_);
						if(i==0){
							mDotView.setEnabled(true);// 默认第一个选中状态
						} else {
							layoutParams.leftMargin = mDotDiameter_;// 左边间隔一个直径的距离
							mDotView.setEnabled(false);// 其余默认非选中状态
						}
						mDotView.setLayoutParams(layoutParams);
						mDotView.setBackgroundResource(R.drawable.selector_dot);// 设置小圆点
						ll_dot.addView(mDotView);
						
						viewList.add(mView);
					}
					// The title starts on the first result's name, matching setCurrentItem(0)
					// below.
					tv_back_title.setText("起卦 - "+mForecastRet_.getForecast_ret().getStart().getGua_name());
					MPagerAdapter mMPagerAdapter = new MPagerAdapter(viewList);
					mViewPager.setAdapter(mMPagerAdapter);
					mViewPager.setCurrentItem(0);
					
					// 设置ViewPager页面切换监听
					mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
						/**
						 * 当页面被选中时会回调
						 */
						public void onPageSelected(int index) {
							// Only the dot at the selected index stays enabled, which selector_dot
							// draws as selected. The title prefix and name come from the matching
							// start, middle or end result.
							try {
								// 当页面被选中时，对应位置的小圆点也要被选中，其他圆点都变成非选中状态
								for (int i = 0; i < ll_dot.getChildCount(); i++) {
									ll_dot.getChildAt(i).setEnabled(i == index);
								}
								
								// 根据位置显示卦名标题
								String title = "";
								switch(index){
								case 0:
									title = "起卦 - "+mForecastRet_.getForecast_ret().getStart().getGua_name();
									break;
								case 1:
									title = "互挂 - "+mForecastRet_.getForecast_ret().getMid().getGua_name();
									break;
								case 2:
									title = "变卦 - "+mForecastRet_.getForecast_ret().getEnd().getGua_name();
									break;
								}
								tv_back_title.setText(title);
							} catch (Exception e) {}

						}

						/*
						 * arg0 :当前页面，及你点击滑动的页面
						 * arg1:当前页面偏移的百分比
						 * arg2:当前页面偏移的像素位置
						 */
						public void onPageScrolled(int arg0, float arg1, int arg2) {

						}

						/*
						 * arg0 ==1的时候表示正在滑动 
						 * arg0==2的时候表示滑动完毕了 
						 * arg0==0的时候表示什么都没做，就是停在那
						 */
						public void onPageScrollStateChanged(int arg0) {

						}
					});
					fullScreenByBangs(topStatusBarColor);
					break;
				case 4:
					// History page: currentPage 1, so back returns to the input page. obj carries
					// a new list from the search reply, or is null on back navigation, in which
					// case the cached list is reused.
					currentPage = 1;
					topStatusBarColor = "#FFFFFF";
					View ret_calculate_view = mInflater.inflate(R.layout.calculate_listview_layout, null);
					mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2==1?1:2);
					mMeowCutoverFlipper_.setNewPage(ret_calculate_view);
					setContentView(mMeowCutoverFlipper_);
					
					ll_statusBar = findViewById(R.id.ll_statusBar);
					ll_back = findViewById(R.id.ll_back);
					calculateListView = findViewById(R.id.mListView);
					
					// 返回
					ll_back.setOnClickListener(new View.OnClickListener() {
						public void onClick(View arg0) {
							Message message = new Message();
							message.what = 0;
							message.arg2 = 1;
							mHandler.sendMessage(message);
						}
					});
					
					calculateListView.setDividerHeight(0);
					calculateListView.setCacheColorHint(0x00000000);
					calculateListView.setVerticalScrollBarEnabled(false);
					calculateListView.setOnItemClickListener(new ListView.OnItemClickListener() {
						
						public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
							try {
								CalculateResultList.Info info = mMCalculateBaseAdapter.getItem(position);
								
								// Re-runs a saved forecast with its type, encoded content and time
								// (sent as shi). calculateResultList_ is left as it is, so back
								// from that result returns here.
								String p_str = "uid="+mUserInfo_.getUid()+"&type="+info.getType()+"&content="+Uri.encode(info.getContent())+"&platform=Android&shi="+info.getTime();
								mMeowHttp_.postHttp(mMeowHttp_.getGetForecastInfoInterfaceName(), "POST", p_str, new MeowHttp.MeowHttpCallback() {
									
									public void onSuccess(int code, String resString) {
										JSONObject jsonObject = null;
										String status = "";
										String msg = "";
										try {
											jsonObject = new JSONObject(resString);
											status = jsonObject.optString("status");
											msg = jsonObject.optString("msg");
										} catch (Exception e) {}
										if(status.equals("success")){
											try {
												String data = jsonObject.optString("data");
												Gson gson = new Gson();
												ForecastRet mForecastRet = gson.fromJson(data, ForecastRet.class);
												Message message = new Message();
												message.what = 1;
												message.obj = mForecastRet;
												mHandler.sendMessage(message);
											} catch (Exception e) {}
										} else {
											mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
										}
									}
									
									public void onFailure(int code, String resString) {
										mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
									}
								});
							} catch (Exception e) {}
						}
					});
					
					if(msg.obj!=null){
						calculateResultList_ = (List<CalculateResultList.Info>) msg.obj;
						
						if(calculateResultList_!=null){
							mMCalculateBaseAdapter = new MCalculateBaseAdapter(mContext, calculateResultList_);
							calculateListView.setAdapter(mMCalculateBaseAdapter);
						}
					} else {
						if(calculateResultList_!=null){
							mMCalculateBaseAdapter = new MCalculateBaseAdapter(mContext, calculateResultList_);
							calculateListView.setAdapter(mMCalculateBaseAdapter);
						}
					}
					break;
				case 5:
					// START_SHAKE captures the marker origin, plays the four shaking animations
					// and schedules END_SHAKE 100 ms later. A sensor-triggered shake also gets an
					// END_SHAKE from its timer thread one second after this.
					logoLocation = new int[2];
					v_gua.getLocationOnScreen(logoLocation);
					
					iv_gua1.startAnimation(mAnimation_1);
					iv_gua3.startAnimation(mAnimation_3);
					iv_gua4.startAnimation(mAnimation_4);
					iv_gua5.startAnimation(mAnimation_5);
					// 注册动画监听
					mAnimation_1.setAnimationListener(new Animation.AnimationListener() {
						
						public void onAnimationStart(Animation animation) {}
						
						public void onAnimationRepeat(Animation animation) {}
						
						public void onAnimationEnd(Animation animation) {}
					});
					mHandler.sendEmptyMessageDelayed(END_SHAKE, 100);
					break;
				case END_SHAKE:
					// Clearing isShake lets a later shake start again. The three result lines are
					// then written into the markers, and marker 1 flies from the origin to
					// ll_gua_1.
					isShake = false;
					// 摇一摇
					ll_gua_logo1.setVisibility(View.VISIBLE);
					tv_gua_content1.setText(mForecastRet_.getForecast_ret().getStart().getGua());
					tv_gua_content2.setText(mForecastRet_.getForecast_ret().getMid().getGua());
					tv_gua_content3.setText(mForecastRet_.getForecast_ret().getEnd().getGua());
					
					int[] location_3 = new int[2];
					ll_gua_1.getLocationOnScreen(location_3);
					// The translation is target minus origin: with v_gua at (100, 400) and
					// ll_gua_1 at (60, 900), the marker moves by (-40, 500).
					TranslateAnimation animation =new TranslateAnimation(0f, location_3[0]-logoLocation[0], 0f, location_3[1]-logoLocation[1]);
					animation.setDuration(durationMillis_);
					// 设置动画执行之后的状态(不会停留在动画开始前的状态) 
					animation.setFillAfter(true); 
					ll_gua_logo1.startAnimation(animation);
					// The stage 1 listener starts stage 2 when this flight ends, and stage 2 in
					// turn starts stage 3.
					animation.setAnimationListener(new MAnimationListener(ll_gua_1, 1));
					break;
				case 8:
					// obj is the deleted row's entry; its current position is looked up, as an
					// earlier delete may have shifted the rows since it was drawn.
					mMCalculateBaseAdapter.deleteList(mMCalculateBaseAdapter.listData.indexOf(msg.obj));
					break;
				}
			} catch (Exception e) {}
		};
	};
	
	/**
	 * ListView适配器
	 */
	private class MBaseAdapter extends BaseAdapter {
		/**
		 * Items being shown. A null list gives a count of 0 and null items instead of a crash.
		 */
		private List<UserInfoForecastItem> listData;
		private LayoutInflater mInflater;

		public MBaseAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public MBaseAdapter(Context context, List<UserInfoForecastItem> listData) {
			this.mInflater = LayoutInflater.from(context);
			this.listData = listData;
		}

		public void setListData(List<UserInfoForecastItem> listData) {
			this.listData = listData;
			notifyDataSetChanged();
		}

		/**
		 * 获取列表条数
		 */
		public int getCount() {
			if (listData != null) {
				return listData.size();
			} else {
				return 0;
			}
		}

		public UserInfoForecastItem getItem(int position) {
			if (listData != null) {
				return listData.get(position);
			} else {
				return null;
			}
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Holder reuse: a new row inflates the layout once and stores its TextView in the tag,
		 * while a recycled row reads it back, so only the text is set per position.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			Itemview mItemview = null;
			View ret = convertView;
			if (convertView == null) {
				mItemview = new Itemview();
				// 获取布局
				convertView = mInflater.inflate(R.layout.forecast_decoup_listview_item, null);
				// 获取布局内的控件
				mItemview.tv_title = convertView.findViewById(R.id.tv_title);

				// 将控件组合到convertView内
				convertView.setTag(mItemview);
				ret = convertView;
			} else {
				mItemview = (Itemview) convertView.getTag();
				ret = convertView;
			}
			
			try {
				UserInfoForecastItem mUserInfoForecastItem = listData.get(position);
				mItemview.tv_title.setText(mUserInfoForecastItem.getContent());
			} catch (Exception e) {}
			
			return ret;
		}
	}
	
	/**
	 * Holder kept in each suggestion row's tag, so recycled rows skip findViewById.
	 */
	class Itemview {
		private TextView tv_title;
	}
	
	/**
	 * 加载动画相关，处理完动画归位
	 */
	private class MAnimationListener implements Animation.AnimationListener {
		/**
		 * Slot whose background is reset when this stage's flight ends.
		 */
		private LinearLayout ll_gua;
		/**
		 * Stage this listener handles, from 1 to 3. It shadows the activity field of the same
		 * name, so the increment at the end of onAnimationEnd changes only this copy.
		 */
		private int currentGuaIndex = 1;

		/**
		 * 构造函数
		 */
		public MAnimationListener (LinearLayout _ll_gua, int _currentGuaIndex) {
			ll_gua = _ll_gua;
			currentGuaIndex = _currentGuaIndex;
		}
		
		public void onAnimationStart(Animation animation) {

		}

		public void onAnimationRepeat(Animation animation) {

		}

		/**
		 * Each stage clears its marker's fill-after animation and hides the marker, then shows the
		 * line text in the slot and fills the name, verdict and advice. Stages 1 and 2 then start
		 * the next marker's flight with a listener for the next stage, and stage 3 shows the
		 * unscramble button instead.
		 */
		public void onAnimationEnd(Animation animation) {
			try {
				ll_gua.setBackgroundResource(R.drawable.forecast_decoup_item_bg_shape_1);// 卦象重置背景
				
				if(mForecastRet_!=null){
					switch (currentGuaIndex){
						case 1:
							// 第一段爻动结束
							ll_gua_logo1.clearAnimation();
							ll_gua_logo1.setVisibility(View.GONE);
							tv_gua_1.setVisibility(View.VISIBLE);
							tv_gua_1.setText(mForecastRet_.getForecast_ret().getStart().getGua());
							// 文本赋值
							tv_item1_title1.setText(mForecastRet_.getForecast_ret().getStart().getGua_name());
							String ret = mForecastRet_.getForecast_ret().getStart().getRet();
							tv_item1_title2.setText(ret);
							// Only the two verdict strings "吉" and "凶" get a color, green and red;
							// any other value keeps the layout's color. A null verdict throws
							// here, and the catch then ends the chain at this stage.
							if(ret.equals("吉")){
								tv_item1_title2.setTextColor(Color.parseColor("#499153"));
							} else if(ret.equals("凶")){
								tv_item1_title2.setTextColor(Color.parseColor("#CA3C44"));
							}
							tv_item1_title3.setText(mForecastRet_.getForecast_ret().getStart().getOptimze());
							
							// 开始第二段爻动
							ll_gua_logo2.setVisibility(View.VISIBLE);
							
							int[] location_2 = new int[2];
							ll_gua_2.getLocationOnScreen(location_2);
							// Same origin as stage 1: each marker flies from v_gua's captured
							// position to its own slot.
							TranslateAnimation animation_2 =new TranslateAnimation(0f, location_2[0]-logoLocation[0], 0f, location_2[1]-logoLocation[1]);
							animation_2.setDuration(durationMillis_);
							animation_2.setFillAfter(true); 
							ll_gua_logo2.startAnimation(animation_2);
							animation_2.setAnimationListener(new MAnimationListener(ll_gua_2, 2));
							break;
						case 2:
							// 第二段爻动结束
							ll_gua_logo2.clearAnimation();
							ll_gua_logo2.setVisibility(View.GONE);
							tv_gua_2.setVisibility(View.VISIBLE);
							tv_gua_2.setText(mForecastRet_.getForecast_ret().getMid().getGua());
							// 文本赋值
							tv_item2_title1.setText(mForecastRet_.getForecast_ret().getMid().getGua_name());
							String ret_2 = mForecastRet_.getForecast_ret().getMid().getRet();
							tv_item2_title2.setText(ret_2);
							if(ret_2.equals("吉")){
								tv_item2_title2.setTextColor(Color.parseColor("#499153"));
							} else if(ret_2.equals("凶")){
								tv_item2_title2.setTextColor(Color.parseColor("#CA3C44"));
							}
							tv_item2_title3.setText(mForecastRet_.getForecast_ret().getMid().getOptimze());
							// 开始第三段爻动
							ll_gua_logo3.setVisibility(View.VISIBLE);
							
							int[] location_3 = new int[2];
							ll_gua_3.getLocationOnScreen(location_3);
							TranslateAnimation animation_3 =new TranslateAnimation(0f, location_3[0]-logoLocation[0], 0f, location_3[1]-logoLocation[1]);
							animation_3.setDuration(durationMillis_);
							// 设置动画执行之后的状态(不会停留在动画开始前的状态) 
							animation_3.setFillAfter(true); 
							ll_gua_logo3.startAnimation(animation_3);
							animation_3.setAnimationListener(new MAnimationListener(ll_gua_3, 3));
							break;
						case 3:	
							// 第三段爻动结束
							ll_gua_logo3.clearAnimation();
							ll_gua_logo3.setVisibility(View.GONE);
							tv_gua_3.setVisibility(View.VISIBLE);
							tv_gua_3.setText(mForecastRet_.getForecast_ret().getEnd().getGua());
							// 文本赋值
							tv_item3_title1.setText(mForecastRet_.getForecast_ret().getEnd().getGua_name());
							String ret_3 = mForecastRet_.getForecast_ret().getEnd().getRet();
							tv_item3_title2.setText(ret_3);
							if(ret_3.equals("吉")){
								tv_item3_title2.setTextColor(Color.parseColor("#499153"));
							} else if(ret_3.equals("凶")){
								tv_item3_title2.setTextColor(Color.parseColor("#CA3C44"));
							}
							tv_item3_title3.setText(mForecastRet_.getForecast_ret().getEnd().getOptimze());
							// Showing the button is the last reveal step; its click only acts now
							// because tv_gua_3 has text.
							btn_unscramble.setVisibility(View.VISIBLE);
							// btn动画
							Animation btn_animation = AnimationUtils.loadAnimation(mContext, R.anim.btn_unscramble);
							btn_unscramble.startAnimation(btn_animation);
							break;
					}
				}
				
				currentGuaIndex++;
			} catch (Exception e) {}
		}
	}
	
	/**
	 * 加速度传感器感应事件
	 */
	public void onSensorChanged(SensorEvent event) {
		// Starts a reveal when any axis reads above 20 m/s², about twice gravity, and no reveal is
		// running. The timer thread posts START_SHAKE at once and END_SHAKE one second later.
		try {
			if(event.sensor.getType() == Sensor.TYPE_ACCELEROMETER && currentGuaIndex<4){
				float _x = event.values[0];
				float _y = event.values[1];
				float _z = event.values[2];
				// 通过比较加速度判断手机是否被摇动
				if(Math.abs(_x)>20 || Math.abs(_y)>20 || Math.abs(_z)>20){
					if(!isShake){
						//开启动画
						isShake = true;
						// The sleep runs on this worker thread, not the main one; the handler
						// still receives both messages on the main looper.
						final Thread thread = new Thread(){
							public void run() {
								super.run();
								try {
									mHandler.obtainMessage(START_SHAKE).sendToTarget();// 开始摇卦
									Thread.sleep(1000);								
									mHandler.obtainMessage(END_SHAKE).sendToTarget();// 结束摇卦
								} catch (InterruptedException e) {}

							};
						};
						thread.start();
					}
				}
			} else {
				// 还原动画
				ll_gua_logo1.clearAnimation();
				ll_gua_logo1.setVisibility(View.GONE);
			}
		} catch (Exception e) {}
	}
	
	/**
	 * 传感器精度发生变化
	 */
	public void onAccuracyChanged(Sensor sensor, int err) {}
	
	/**
	 * ListView适配器
	 */
	private class MCalculateBaseAdapter extends BaseAdapter {
		/**
		 * Shown entries. When built from calculateResultList_, this is the same list object, so a
		 * row removed by deleteList stays gone after moving between pages.
		 */
		private List<CalculateResultList.Info> listData;
		private LayoutInflater mInflater;

		public MCalculateBaseAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
		}

		public MCalculateBaseAdapter(Context context, List<CalculateResultList.Info> listData) {
			this.mInflater = LayoutInflater.from(context);
			this.listData = listData;
		}

		public void setListData(List<CalculateResultList.Info> listData) {
			this.listData = listData;
			notifyDataSetChanged();
		}
		/**
		 * The index must be in range. An entry that is no longer present gives -1 from indexOf,
		 * remove then throws, and the handler's catch absorbs it.
		 */
		public void deleteList(int index) {
			this.listData.remove(index);
			notifyDataSetChanged();
		}
		/**
		 * 获取列表条数
		 */
		public int getCount() {
			if (listData != null) {
				return listData.size();
			} else {
				return 0;
			}
		}

		public CalculateResultList.Info getItem(int position) {
			if (listData != null) {
				return listData.get(position);
			} else {
				return null;
			}
		}

		public long getItemId(int position) {
			return position;
		}

		/**
		 * Uses the same holder reuse as the suggestion adapter, but the delete listener is rebuilt
		 * on each bind so it captures the entry now shown.
		 */
		public View getView(final int position, View convertView, ViewGroup parent) {
			CalculateItemview mCalculateItemview = null;
			View ret = convertView;
			if (convertView == null) {
				mCalculateItemview = new CalculateItemview();
				// 获取布局
				convertView = mInflater.inflate(R.layout.calculate_management_listview_item, null);
				// 获取布局内的控件
				mCalculateItemview.tv_title = convertView.findViewById(R.id.tv_title);
				mCalculateItemview.tv_result_start = convertView.findViewById(R.id.tv_result_start);
				mCalculateItemview.tv_result_mid = convertView.findViewById(R.id.tv_result_mid);
				mCalculateItemview.tv_result_end = convertView.findViewById(R.id.tv_result_end);
				mCalculateItemview.ll_delete = convertView.findViewById(R.id.ll_delete);
				// 将控件组合到convertView内
				convertView.setTag(mCalculateItemview);
				ret = convertView;
			} else {
				mCalculateItemview = (CalculateItemview) convertView.getTag();
				ret = convertView;
			}
			
			try {
				final CalculateResultList.Info info = listData.get(position);
				if(info!=null){
					mCalculateItemview.tv_title.setText(info.getContent());
					mCalculateItemview.tv_result_start.setText(info.getResult_start());
					mCalculateItemview.tv_result_mid.setText(info.getResult_mid());
					mCalculateItemview.tv_result_end.setText(info.getResult_end());
					
					// A new listener is set on every bind, so a recycled row deletes the entry it
					// currently shows, not the one it was created for.
					mCalculateItemview.ll_delete.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							mMeowDialog_.showMeowAlert("删除解挂记录", "您确定要删除该条解挂记录吗?", "取消", "确定", new MeowDialog.MeowDialogCallback() {
								
								public void onPositiveButton() {
									if(mUserInfo_ == null){
										return;
									}
									// cast_id names the record to delete. On success, message 8
									// removes this same info object from the local list.
									String p_str = "uid="+mUserInfo_.getUid()+"&cast_id="+info.getId();
									mMeowHttp_.postHttp(mMeowHttp_.getDeleteUserForcastInterfaceName(), "POST", p_str, new MeowHttp.MeowHttpCallback() {
										
										public void onSuccess(int code, String resString) {
											JSONObject jsonObject;
											try {
												jsonObject = new JSONObject(resString);
												String status = jsonObject.optString("status");
												String msg = jsonObject.optString("msg");
												if(status.equals("success")){
													Message message = new Message();
													message.what = 8;
													message.obj = info;
													mHandler.sendMessage(message);
												} else {
													// A server-side refusal is shown as a toast rather
													// than a dialog.
													mMeowDialog_.showToast(mContext, msg);
												}
											} catch (Exception e) {}
										}
										
										public void onFailure(int code, String resString) {
											mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
										}
									});
								}
								
								public void onNegativeButton() {
									
								}
							});
						}
					});
				}
				
				} catch (Exception e) {}
			
			return ret;
		}
	}
	
	/**
	 * Holder kept in each history row's tag with its three result fields and delete area.
	 */
	class CalculateItemview {
		private TextView tv_title;
		private TextView tv_result_start;
		private TextView tv_result_mid;
		private TextView tv_result_end;
		private LinearLayout ll_delete;
	}
	
	/**
	 * Pager over pre-built views: instantiateItem attaches the stored view and returns it as the
	 * page key, and isViewFromObject compares by identity. destroyItem detaches the view, so pages
	 * are reused and never re-inflated here.
	 */
	class MPagerAdapter extends PagerAdapter {
		
		private List<View> listViews;
		
		public MPagerAdapter(List<View> mListViews) {
			this.listViews = mListViews;
		}
		
		public int getCount() {
			if(listViews!=null){
				return listViews.size();
			}
			return 0;
		}

		public void destroyItem(ViewGroup container, int position, Object object) {
			container.removeView(listViews.get(position));
		}

		public boolean isViewFromObject(View arg0, Object arg1) {
			return arg0 == arg1;
		}

		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listViews.get(position));
			return listViews.get(position);
		}
	}
}
