/*
 * Shows a screen for picking auspicious days by category, built on one main-looper Handler that
 * swaps between a list page and a details page. Message 0 builds the list page, with a four-type
 * header, a sub-type strip and a month/year segment, and then schedules message 2. Message 2
 * rebuilds the sub-type strip from typeIndex and subTypeIndex and posts the local user's choice to
 * the server. Message 3 fills the list from that response, and message 4 re-filters the cached
 * response when the range segment changes. Message 1 opens one day's details, and Back or the back
 * button returns to page 0 with the reverse animation.
 */
package com.talvinex.meowactivity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.meowpicker.MeowDatePickerUtil;
import com.talvinex.model.UserChooseDay;
import com.talvinex.model.UserInfo;
import com.talvinex.util.CalendarReminderUtils;
import com.talvinex.util.HorizontalListView;
import com.talvinex.util.InputCodeView;
import com.talvinex.util.MeowPermissionUtils;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.litepal.LitePal;

public class ChooseDayActivity extends BaseMainActivity
{

	private Context mContext;
	
	private UserInfo mUserInfo_;
	
	private ListView mListView;
	
    private InputCodeView mInputCodeView;
    /**
     * Index of the page now shown: 0 for the list page, 1 for the details page; onKeyDown uses it
     * to choose between going back a page and finishing.
     */
    private int currentPage=0;
	
	/**
	 * Text colors for an unselected and a selected sub-type chip in
	 * HorizontalListViewAdapter.getView.
	 */
	int defaultColor = Color.parseColor("#000000");
    int highlightColor = Color.parseColor("#ffffff");
	
	private MBaseAdapter mMBaseAdapter;
	
	private UserChooseDay mUserChooseDay_;
	
	private HorizontalListViewAdapter mHorizontalListViewAdapter;
	
	private HorizontalListView mHorizontalListView;
	
	private LinearLayout ll_page;
    /**
     * Position of the tapped day row, or -1 for none; MBaseAdapter.getView colors the row at this
     * position, and every type, sub-type or range change resets it to -1.
     */
    private int selectionIndex =-1;
    /**
     * Highlighted chip in the sub-type strip; it is kept equal to subTypeIndex by every handler
     * that changes either one.
     */
    private int hSelectionIndex = 0;
    /**
     * Row of subTypes (and entry of types) currently chosen, 0 to 3.
     */
    private int typeIndex = 0;
	private int subTypeIndex = 0;
	//1: 一月, 2: 一年
    private int dateType =1;
	/**
	 * Labels actually sent to the server and shown as the title; message 2 derives them from
	 * typeIndex and subTypeIndex.
	 */
	private String type;
	private String subType;
	
	/**
	 * Parallel to subTypes: types[i] is the header label for row subTypes[i], so both must keep
	 * four entries in the same order; the rows hold 7, 6, 7 and 2 labels.
	 */
	private String[] types = {"仪式","工作","生活","其他"};
	
	private String[][] subTypes = {{"嫁娶","祭祀","祈福","求嗣","出行","沐浴","纳婿"},{"挂匾","纳财","开仓","开市","交易","立券"},{"会亲友","理发","栽种","取渔","求医","治病","入宅"},{"诸事不宜","馀事勿取"}};

	private TextView tv_sub_type_title;
	
	//图片属性
	private Bitmap pageBg = null;
	/**
	 * Fully transparent ARGB color, passed with pageBg to takeViewScreenShot when the details page
	 * is shared.
	 */
	private String bgColor = "#00000000";


	@Override
    public void setSupportActionBar(Toolbar toolbar)
    {
        super.setSupportActionBar(toolbar);
    }

    @Override
    protected void onPostResume()
    {
        super.onPostResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // Kept as a field so anonymous listeners and the adapters can reach this activity as a
        // Context.
        mContext = this;
		
		topStatusBarColor = "#f2f2f2";

        // The page is built by the handler rather than inline, so setContentView runs on a later
        // main-loop pass after onCreate has returned; arg2 stays 0, which selects the forward
        // animation.
        Message msg = new Message();
        msg.what = 0;
        mHandler.sendMessage(msg);
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
    }


	/**
	 * Back is routed through the handler instead of the default finish, so the details page
	 * (currentPage 1) returns to the list page (what 0). Only finishes from page 0. Back is
	 * consumed here; other keys go to the default handling.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		switch (keyCode)
		{
			case KeyEvent.KEYCODE_BACK:
				try
				{
					if (currentPage > 0)
					{
						Message msg = new Message();
						// From the details page this sends 0, which rebuilds the list page; arg2 =
						// 1 makes message 0 choose the reverse page animation.
						msg.what = currentPage - 1;
						msg.arg2 = 1;//表示减
						mHandler.sendMessage(msg);
					}
					else
					{
						finish();
					}
				}
				catch (Exception e)
				{
				}

				return true;
		}
		return super.onKeyDown(keyCode, event);
	}
	
	
	/**
	 * Feeds the horizontal sub-type strip from a list of labels. The highlight comes from the
	 * activity's hSelectionIndex, not from selectIndex.
	 */
	class HorizontalListViewAdapter extends BaseAdapter {

        private int selectIndex = -1;

		private List<String> listData;
        private LayoutInflater mInflater;
        private Context mContext;

        /**
         * Replaces the labels and redraws; message 2 instead builds a new adapter each time.
         */
        public void setListData(List<String> list) {
            listData = list;
			notifyDataSetChanged();
        }

        //获取指定项
        public String getLabel(int position) {
            return listData.get(position);
        }

        //构造函数
        public HorizontalListViewAdapter(Context context, List<String> list) {
            mContext = context;
            listData = list;

            // The inflater comes from the given context, so the chip layout is inflated with that
            // context's theme.
            mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        @Override
        public int getCount() {
            return listData.size();
        }

        /**
         * Always returns null; use getLabel to read a sub-type label.
         */
        @Override
        public View getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Rows are recycled through a GroupItem holder stored as the view's tag, so
            // findViewById runs only when a new row is inflated.
            GroupItem groupItem = null;
            if (convertView == null) {

                convertView = mInflater.inflate(R.layout.choose_day_horizontal_item, null);

                groupItem = new GroupItem();
				
                groupItem.tv_title = convertView.findViewById(R.id.tv_title);
			
				groupItem.v_left = convertView.findViewById(R.id.v_left);
				groupItem.v_right = convertView.findViewById(R.id.v_right);
                convertView.setTag(groupItem);
            } else {
                groupItem = (GroupItem) convertView.getTag();
            }
			
			String title = listData.get(position);
			
            // An empty label leaves the recycled row's text, colors and spacers as they were.
            if (!TextUtils.isEmpty(title)) {
                groupItem.tv_title.setText(title);
				
                if (hSelectionIndex == position) {
					groupItem.tv_title.setTextColor(highlightColor);
					groupItem.tv_title.setBackgroundResource(R.drawable.choose_day_sub_type_selected_bg);
                } else {
					groupItem.tv_title.setTextColor(defaultColor);
					groupItem.tv_title.setBackgroundResource(R.drawable.choose_day_sub_type_un_selected_bg);
                }
				
				// v_left is shown only on the first chip and v_right only on the last, giving
				// padding at both ends of the strip; with a single chip the first branch wins, so
				// only v_left shows.
				if(position==0){
					groupItem.v_left.setVisibility(View.VISIBLE);
					groupItem.v_right.setVisibility(View.GONE);
				}else if(position == listData.size()-1){
					groupItem.v_left.setVisibility(View.GONE);
					groupItem.v_right.setVisibility(View.VISIBLE);
				}else{
					groupItem.v_left.setVisibility(View.GONE);
					groupItem.v_right.setVisibility(View.GONE);
				}
				
            }

            return convertView;
        }


        public void setSelectIndex(int i) {
            selectIndex = i;
        }

        class GroupItem {
            private LinearLayout ll_item;
			private int position;
			private TextView tv_title;
            private View v_left;
			private View v_right;
        }

    }
	
	
    /**
     * Bound to the main looper, so every page change and list refresh runs on the UI thread, even
     * when the message is sent from the network callback.
     */
    private Handler mHandler = new Handler(Looper.getMainLooper())
	{

		@Override
		public void handleMessage(Message msg)
		{
			try
			{

				// Dispatches on msg.what: 0 list page, 1 details page, 2 reload sub-types and
				// fetch, 3 show fetched days, 4 re-filter cached days. Any exception inside a case
				// is swallowed, leaving the screen as it was.
				switch (msg.what)
				{
					case 0://滑动初始化
					{
						// Resets to the list page; each time it runs, the whole list layout is
						// inflated again and every listener is attached anew.
						currentPage = 0;
						final View view_main = mInflater.inflate(R.layout.chooseday_main_layout, null);
						// arg2 == 1 marks a backward move (Back key or details back button) and
						// selects animation 1; otherwise animation 2 is used.
						mMeowCutoverFlipper_.setPageChangeAnimation((msg.arg2 == 1) ?1 : 2);
						mMeowCutoverFlipper_.setNewPage(view_main);
						setContentView(mMeowCutoverFlipper_);
						
						//状态栏区域
						ll_statusBar = findViewById(R.id.ll_statusBar);
						
						ll_back = findViewById(R.id.ll_back);
						
						LinearLayout ll_type_1 = findViewById(R.id.ll_type_1);
						LinearLayout ll_type_2 = findViewById(R.id.ll_type_2);
						LinearLayout ll_type_3 = findViewById(R.id.ll_type_3);
						LinearLayout ll_type_4 = findViewById(R.id.ll_type_4);

						final TextView tv_type_1 = findViewById(R.id.tv_type_1);
						final TextView tv_type_2 = findViewById(R.id.tv_type_2);
						final TextView tv_type_3 = findViewById(R.id.tv_type_3);
						final TextView tv_type_4 = findViewById(R.id.tv_type_4);
						
						
						mHorizontalListView = findViewById(R.id.mHorizontalListView);
                        
						tv_sub_type_title = findViewById(R.id.tv_sub_type_title);
						
						//切换
						SegmentTabLayout mSegmentTabLayout = findViewById(R.id.mSegmentTabLayout);

						mListView = findViewById(R.id.mListView);

						// Starts the strip on the first type's labels; the delayed message 2 below
						// replaces it with a fresh adapter built the same way.
						List<String> horizontal_list_data = new ArrayList<>();
						for (String obj : subTypes[0])
						{
							horizontal_list_data.add(obj);
						}
						mHorizontalListViewAdapter=new HorizontalListViewAdapter(mContext,horizontal_list_data);
                        mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
                        
                        
						// Starts on the first type, sub-type and range, matching type, subType and
						// the segment set below.
						hSelectionIndex = 0;
						typeIndex = 0;
						subTypeIndex = 0;
						dateType = 1;
						selectionIndex = -1;
						
                        mSegmentTabLayout.setTabData(new String[]{"一月", "一年"});
                
                        mSegmentTabLayout.setCurrentTab(0);

                        // Changing the range clears the row highlight and sends 4, which
                        // re-filters the already fetched days without a new request.
                        mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener()
						{

                                @Override
                                public void onTabSelect(int position)
								{
									switch (position)
									{
										case 0:
											dateType = 1;
											selectionIndex = -1;
											break;
										case 1:
											dateType = 2;
											selectionIndex = -1;
											break;
									}
									//刷新列表
									Message msg = new Message();
									msg.what = 4;
									mHandler.sendMessage(msg);
                                    
                                }

                                @Override
                                public void onTabReselect(int position)
								{
                                }
                            });
                        
                        
                        mListView.setDividerHeight(0);
                        mListView.setCacheColorHint(0);
                        mListView.setVerticalScrollBarEnabled(false);

                        // Stores the tapped position for highlighting and sends the row's
                        // ChooseDayInfo as msg.obj to message 1; before any data has arrived
                        // mMBaseAdapter is null and the tap does nothing.
                        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{

                                @Override
                                public void onItemClick(AdapterView<?> p1, View p2, int position, long p4)
                                {
                                    try
									{
										if (mMBaseAdapter != null)
										{
											// 存储点击列表项的索引
											selectionIndex = position;

											Message msg = new Message();
											msg.what = 1;
											msg.obj = mMBaseAdapter.getItem(position);
											mHandler.sendMessage(msg);
										}
									}
									catch (Exception e)
									{

									}

                                }
                            }); 

                        
                        
						// Keeps type and subType consistent with the index reset above until
						// message 2 recomputes them.
						type = types[0];
						subType = subTypes[0][0];
						//初始化
						tv_type_1.setText(types[0]);
						tv_type_2.setText(types[1]);
						tv_type_3.setText(types[2]);
						tv_type_4.setText(types[3]);
            
            
						// The current month is taken in the device's default time zone; month is
						// 1-based here because Calendar.MONTH counts from 0.
						Calendar cal = Calendar.getInstance();
            
						cal.setTime(new Date());

            
						final int year = cal.get(Calendar.YEAR);
						//月份
						final int month = cal.get(Calendar.MONTH) + 1;

						getDays(String.valueOf(year), String.valueOf(month));
						
						ll_back.setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View p1)
								{
									finish();
								}
							});
						
						final int titleColor1 = Color.parseColor("#ffffff");
						final int titleColor2 = Color.parseColor("#000000");
						
                        //仪式
                        ll_type_1.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View p1){
                                    typeIndex = 0;
									subTypeIndex = 0;
									hSelectionIndex = 0;
									selectionIndex = -1;
									
									tv_type_1.setTextColor(titleColor1);
									tv_type_2.setTextColor(titleColor2);
                                    tv_type_3.setTextColor(titleColor2);
                                    tv_type_4.setTextColor(titleColor2);
									
									ll_type_1.setBackgroundResource(R.drawable.choose_day_top_selected_bg);
									ll_type_2.setBackgroundResource(R.drawable.choose_day_top_un_selected_bg);
                                    ll_type_3.setBackgroundResource(R.drawable.choose_day_top_un_selected_bg);
                                    ll_type_4.setBackgroundResource(R.drawable.choose_day_top_un_selected_bg);
									
									//二级类型
									Message msg = new Message();
									msg.what = 2;
									mHandler.sendMessage(msg);
                                    
                                }
                            });


						//工作
                        ll_type_2.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View p1){
                                    typeIndex = 1;
                                    subTypeIndex = 0;
									hSelectionIndex = 0;
									selectionIndex = -1;
                                    
									tv_type_1.setTextColor(titleColor2);
                                    tv_type_2.setTextColor(titleColor1);
									tv_type_3.setTextColor(titleColor2);
                                    tv_type_4.setTextColor(titleColor2);
                                    
									ll_type_1.setBackgroundResource(R.drawable.choose_day_top_un_selected_bg);
                                    ll_type_2.setBackgroundResource(R.drawable.choose_day_top_selected_bg);
                                    ll_type_3.setBackgroundResource(R.drawable.choose_day_top_un_selected_bg);
                                    ll_type_4.setBackgroundResource(R.drawable.choose_day_top_un_selected_bg);
									
									//二级类型
									Message msg = new Message();
									msg.what = 2;
									mHandler.sendMessage(msg);
                                    
                                }
                            });


						//生活
                        ll_type_3.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View p1){
                                    typeIndex = 2;
                                    subTypeIndex = 0;
									hSelectionIndex = 0;
									selectionIndex = -1;
									
									tv_type_1.setTextColor(titleColor2);
                                    tv_type_2.setTextColor(titleColor2);
									tv_type_3.setTextColor(titleColor1);
                                    tv_type_4.setTextColor(titleColor2);
                                    
                                    ll_type_1.setBackgroundResource(R.drawable.choose_day_top_un_selected_bg);
									ll_type_2.setBackgroundResource(R.drawable.choose_day_top_un_selected_bg);
                                    ll_type_3.setBackgroundResource(R.drawable.choose_day_top_selected_bg);
                                    ll_type_4.setBackgroundResource(R.drawable.choose_day_top_un_selected_bg);
									
									//二级类型
									Message msg = new Message();
									msg.what = 2;
									mHandler.sendMessage(msg);
                                    
                                }
                            });
						
                                       
                        //其他
                        ll_type_4.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View p1){
                                    typeIndex = 3;
                                    subTypeIndex = 0;
									hSelectionIndex = 0;
									selectionIndex = -1;
                                    
									tv_type_1.setTextColor(titleColor2);
                                    tv_type_2.setTextColor(titleColor2);
                                    tv_type_3.setTextColor(titleColor2);
									tv_type_4.setTextColor(titleColor1);
                                    
									ll_type_1.setBackgroundResource(R.drawable.choose_day_top_un_selected_bg);
									ll_type_2.setBackgroundResource(R.drawable.choose_day_top_un_selected_bg);
									ll_type_3.setBackgroundResource(R.drawable.choose_day_top_un_selected_bg);
                                    ll_type_4.setBackgroundResource(R.drawable.choose_day_top_selected_bg);
                                    //二级类型
									Message msg = new Message();
									msg.what = 2;
									mHandler.sendMessage(msg);
                                    
                                }
                            });

						// A chip tap keeps the type but switches the sub-type, moving the chip
						// highlight with it and clearing the row highlight before message 2
						// fetches data again.
						mHorizontalListView.setOnItemClickListener(new AdapterView.OnItemClickListener()
							{

                                @Override
                                public void onItemClick(AdapterView<?> p1, View p2, int position, long p4)
                                {
									//设置二级分页
									try
									{
										subTypeIndex = position;
										selectionIndex = -1;
                                    
										hSelectionIndex = position;
										//刷新数据
										Message msg = new Message();
										msg.what = 2;
										mHandler.sendMessage(msg);
                                    
									}
									catch (Exception e)
									{

									}
                                }
                            });

                        
                        //统一沉浸式标题栏
						fullScreenByBangs(topStatusBarColor);
						// fullScreenByBangs is given the status bar color set in onCreate, and the
						// layout's own status bar area is then hidden.
						ll_statusBar.setVisibility(View.GONE);
                        
						// The first data load is delayed 300 ms, after the page has been set and
						// the page animation has started.
						Message msg_2 = new Message();
                        msg_2.what = 2;
                        mHandler.sendMessageDelayed(msg_2, 300);
                        
						break;
					}
                        
                    case 1:
                    {
                        // Opens one day's details; msg.obj must be a UserChooseDay.ChooseDayInfo,
                        // as sent by the list's item click.
                        currentPage = 1;
                        
                        final UserChooseDay.ChooseDayInfo dayInfo = (UserChooseDay.ChooseDayInfo) msg.obj;
                        
                        final View view_details = mInflater.inflate(R.layout.choose_day_details_layout, null);
                        mMeowCutoverFlipper_.setPageChangeAnimation((msg.arg2 == 1) ?1 : 2);
                        mMeowCutoverFlipper_.setNewPage(view_details);
                        setContentView(mMeowCutoverFlipper_);
						
                        //状态栏区域
                        ll_statusBar = findViewById(R.id.ll_statusBar);
						ll_page = findViewById(R.id.ll_page);
						//返回按钮
						ll_back = findViewById(R.id.ll_back);
						

						TextView tv_lunaryear = findViewById(R.id.tv_lunaryear);
                        TextView tv_lunarmonth = findViewById(R.id.tv_lunarmonth);
                        TextView tv_date = findViewById(R.id.tv_date);
						TextView tv_week = findViewById(R.id.tv_week);
						TextView tv_day = findViewById(R.id.tv_day);
                        
                        TextView tv_position_xi = findViewById(R.id.tv_position_xi);
                        TextView tv_position_xi_desc = findViewById(R.id.tv_position_xi_desc);
                        TextView tv_position_gui = findViewById(R.id.tv_position_gui);
                        TextView tv_position_gui_desc = findViewById(R.id.tv_position_gui_desc);
                        TextView tv_yi = findViewById(R.id.tv_yi);
                        TextView tv_ji = findViewById(R.id.tv_ji);
                        
                        TextView tv_type = findViewById(R.id.tv_type);
                        Button btn_add = findViewById(R.id.btn_add);
                        
                        TextView tv_type_desc = findViewById(R.id.tv_type_desc);
                        
                        LinearLayout ll_share = findViewById(R.id.ll_share);
                        
                        // This back button goes to message 0 with arg2 = 1, the same path as the
                        // Back key from this page.
                        ll_back.setOnClickListener(new View.OnClickListener(){

                                @Override
                                public void onClick(View p1){
                                    //返回主页面
                                    Message msg = new Message();
                                    msg.what = 0;
                                    msg.arg2 = 1;
                                    mHandler.sendMessage(msg);
                                    
                                }
                            });
                        
						ll_share.setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View p1){

									// The back, share and add controls are hidden before ll_page
									// is captured, so they are left out of the shared image, and
									// they are shown again when the share dialog is dismissed.
									try
									{
									    ll_back.setVisibility(View.GONE);
                                        ll_share.setVisibility(View.GONE);
										btn_add.setVisibility(View.GONE);
										
										Bitmap bitmap = takeViewScreenShot(ll_page, bgColor, "share_star_bg", pageBg);

                                        openShareDialog(bitmap).setOnDismissListener(new DialogInterface.OnDismissListener(){

                                                @Override
                                                public void onDismiss(DialogInterface p1)
                                                {
                                                    ll_back.setVisibility(View.VISIBLE);
                                                    ll_share.setVisibility(View.VISIBLE);
													btn_add.setVisibility(View.VISIBLE);
                                                }
                                            });

									}
									catch (Exception e)
									{
									}
								}
							});
						
						btn_add.setOnClickListener(new View.OnClickListener(){

								@Override
								public void onClick(View v){
									try
									{
										// The calendar event is created only when the "calendar"
										// permission request succeeds and the device runs API 24
										// or higher; below that level a granted request adds
										// nothing and shows no message.
										MeowPermissionUtils.getInstance().requestPermission((Activity) mContext, new MeowPermissionUtils.Callback(){

												@Override
												public void callback(boolean success)
												{
													if (success)
													{
														//权限申请成功
														//创建事件
														if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N)
														{
															// The event time is the day's timestamp in seconds
															// multiplied by 1000, since Date and calendar times
															// are in milliseconds; for example 86400 becomes
															// 86400000.
															CalendarReminderUtils.addCalendarEvent(mContext, "吉日提醒", "吉日提醒", dayInfo.getDate() * 1000L, 2);
															mMeowDialog_.showMeowAlert("添加日历提醒", "当前吉日已成功添加到系统日程", "", "好的", null);
														}
													}
													else
													{
														//拒绝了权限申请
														mMeowDialog_.showToast(mContext, "添加失败, 您拒绝了添加日历权限");
													}
												}


											}, "calendar");
									}
									catch (Exception e)
									{
									}

								}
							});

                        tv_lunaryear.setText(dayInfo.getLunaryear());
                        tv_lunarmonth.setText(dayInfo.getLunarmonth());
						//时间戳转换时间
						long chooseDay = dayInfo.getDate() * 1000L;
                        // The code expects the first space-separated part of the formatted text to
                        // hold dash-separated fields; the third field is shown as the day of the
                        // month.
                        String date = formatter.format(new Date(chooseDay));
                        
                        tv_date.setText(date.split(" ")[0]);
						tv_week.setText(dayInfo.getWeek());
						
						
						tv_day.setText(date.split(" ")[0].split("-")[2]);
                        
						tv_position_xi.setText("喜神 " + dayInfo.getPosition_xi_desc());
						tv_position_xi_desc.setText("(" + dayInfo.getPosition_xi() + ")");
                        
                        tv_position_gui.setText("财神 " + dayInfo.getPosition_gui_desc());
                        tv_position_gui_desc.setText("(" + dayInfo.getPosition_gui() + ")");
                        
                        tv_yi.setText(dayInfo.getYi());
                        tv_ji.setText(dayInfo.getJi());
                        
						// Members see the chosen sub-type and the match percentage; other users
						// see both fields blank.
						if (isVIP)
						{
							tv_type.setText(subType);
							tv_type_desc.setText("专属匹配度: " + dayInfo.getMatch() + " %");
						}
						else
						{
							tv_type.setText("");
							tv_type_desc.setText("");
						}
                        
						//统一沉浸式标题栏
                        fullScreenByBangs(topStatusBarColor);
                        ll_statusBar.setVisibility(View.GONE);
                        
                        break;
                    }
                        
					// Runs on first load, on a type change and on a chip tap: it rebuilds the
					// strip for typeIndex, derives type and subType, and requests the day list.
					case 2:

						//初始化
						List<String> horizontal_list_data_2 = new ArrayList<>();
						String[] temp = subTypes[typeIndex];

						for (String obj : temp)
						{
							horizontal_list_data_2.add(obj);
						}
						mHorizontalListViewAdapter = new HorizontalListViewAdapter(mContext,horizontal_list_data_2);
						mHorizontalListView.setAdapter(mHorizontalListViewAdapter);
						type = types[typeIndex];
						// subTypeIndex must be inside the chosen row; every type change resets it
						// to 0, and a chip tap sets it from a position inside the strip just
						// built.
						subType = horizontal_list_data_2.get(subTypeIndex);
						
						tv_sub_type_title.setText(subType);
				
						// The request is sent only when a local UserInfo row exists for the app's
						// user id; without one the list stays as it was.
						mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
				
						if (mUserInfo_ != null)
						{
                    
							// The body is built as uid, type and subtype key=value pairs joined by
							// "&", with the values inserted as they are.
							StringBuilder sb = new StringBuilder();
							sb.append("uid=" + mUserInfo_.getUid());
							sb.append("&type=" + type);
							sb.append("&subtype=" + subType);
							
							mMeowHttp_.postHttp(mMeowHttp_.getGetAuspiciousDayInfoInterfaceName(), "POST", sb.toString(), new MeowHttp.MeowHttpCallback(){

									@Override
									public void onSuccess(int startId, String response)
									{
										try
										{
											JSONObject jsObject = new JSONObject(response);
											
											String status = jsObject.optString("status");
											String msg = jsObject.optString("msg");
											
											// Only a "success" status leads to parsing; the whole
											// response is mapped by Gson onto UserChooseDay,
											// cached in mUserChooseDay_ for message 4, and passed
											// to message 3. Any other status shows the server's
											// msg text as a toast.
											if (status.equals("success"))
											{
												Gson gson = new Gson();
												
												mUserChooseDay_ = gson.fromJson(response, UserChooseDay.class);
												
												Message msg1 = new Message();
												msg1.what = 3;
												msg1.obj = mUserChooseDay_;
												mHandler.sendMessage(msg1);
												
											}
											else
											{
												mMeowDialog_.showToast(mContext, msg);
											}
										}
										catch (Exception e)
										{
										}

									}


									@Override
									public void onFailure(int startId, String response)
									{
										// A failed request shows the HTTP helper's last error
										// message in an alert.
										mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
									}


								});
						}
						break;
					case 3:
						
						// Builds a new list adapter from the response, using an empty list when
						// the server sends no dayList.
						if (msg.obj != null)
						{
                    
							UserChooseDay userChooseDay = (UserChooseDay) msg.obj;
					
							UserChooseDay.ChooseDay chooseDay = userChooseDay.getData();
							
							// In month mode a day is kept while diff[0] from dateDiff is at most
							// this month's length; in a 31-day month a day with diff[0] = 31 is
							// kept and one with diff[0] = 32 is dropped. Year mode keeps every
							// day.
							if (dateType == 1)
							{
                        
								if (chooseDay.getDayList() != null)
								{
                            
									//本月天数
									Calendar cal = Calendar.getInstance();
                        
									cal.setTime(new Date());

                        
									int year = cal.get(Calendar.YEAR);
									//月份
									int month = cal.get(Calendar.MONTH) + 1;
                        
									List<String> days = getDays(String.valueOf(year), String.valueOf(month));

                        
									List<UserChooseDay.ChooseDayInfo> infos = new ArrayList<>();
                        
									for (UserChooseDay.ChooseDayInfo day : chooseDay.getDayList())
									{
										//转义时间戳
										long chooseDay_t = day.getDate() * 1000L;
										String date = formatter.format(new Date(chooseDay_t));
										long[] diff = dateDiff(date);
										//相差天数不超过本月天数
										if (diff[0] <= days.size())
										{
											infos.add(day);
										}
									}
                        
                        
									mMBaseAdapter = new MBaseAdapter(mContext, infos);
								}
								else
								{
									//空数据
									List<UserChooseDay.ChooseDayInfo> infos = new ArrayList<>();
                        
									mMBaseAdapter = new MBaseAdapter(mContext, infos);
								}
							}
							else
							{
						
								if (chooseDay.getDayList() != null)
								{
									mMBaseAdapter = new MBaseAdapter(mContext, chooseDay.getDayList());
								}
								else
								{
									//空数据
									List<UserChooseDay.ChooseDayInfo> infos = new ArrayList<>();
                        
									mMBaseAdapter = new MBaseAdapter(mContext, infos);
								}
							}
                
							mListView.setAdapter(mMBaseAdapter);
						}
						break;

					// Applies the same month filter as message 3, but to the cached
					// mUserChooseDay_, so the range segment switches without a new request. It
					// does nothing until a first response has created mMBaseAdapter.
					case 4:
						//刷新
						if (mMBaseAdapter != null)
						{

							if (dateType == 1)
							{
                        
								//本月天数
								Calendar cal2 = Calendar.getInstance();
                        
								cal2.setTime(new Date());

                        
								int year2 = cal2.get(Calendar.YEAR);
								//月份
								int month2 = cal2.get(Calendar.MONTH) + 1;
                        
								List<String> days = getDays(String.valueOf(year2), String.valueOf(month2));

                        
								List<UserChooseDay.ChooseDayInfo> infos = new ArrayList<>();
                        
								for (UserChooseDay.ChooseDayInfo day : mUserChooseDay_.getData().getDayList())
								{

									//转义时间戳
									long chooseDay_t = day.getDate() * 1000L;
									String date = formatter.format(new Date(chooseDay_t));
									long[] diff = dateDiff(date);
									//相差天数不超过本月天数
									if (diff[0] <= days.size())
									{
										infos.add(day);
									}
								}
								mMBaseAdapter = new MBaseAdapter(mContext, infos);
							}
							else
							{
								mMBaseAdapter = new MBaseAdapter(mContext, mUserChooseDay_.getData().getDayList());
							}

							mListView.setAdapter(mMBaseAdapter);
						}

                        break;
                        
                }
                
            }
            
			catch (Exception e)
            {
            }

        }
        
        
    };
    
    
    /**
     * View holder for one day row, stored as the row's tag by MBaseAdapter.getView.
     */
    class Itemview
    {

        private TextView tv_date;//日期
		private TextView tv_week;//星期
        
        private TextView tv_day;//数字
        private TextView tv_day_title;
		private TextView tv_left_day;
		
        private TextView tv_match;
		
	    private View v_title;
        
    }
    
	
	/**
	 * month must be "1" to "12" without a leading zero, as built from Calendar.MONTH + 1. Any
	 * other string, or "2" with an empty year, returns an empty list. February picks 29 or 28
	 * entries from MeowDatePickerUtil.isLeapYear(year).
	 */
	private List<String> getDays(String year, String month)
	{
		// The list starts empty, so each size check below is true and the matching
		// MeowDatePickerUtil list is always taken.
		List<String> days = new ArrayList<>();

		if (month.equals("2"))//判断是否是2月
		{//判断是平年还是闰年
			if (!TextUtils.isEmpty(year) && MeowDatePickerUtil.isLeapYear(year))
			{
				if (days.size() != 29)
				{
					days = MeowDatePickerUtil.getBirthDay29List();
				}
			}
			else if (!TextUtils.isEmpty(year) && !MeowDatePickerUtil.isLeapYear(year))
			{
				if (days.size() != 28)
				{
					days = MeowDatePickerUtil.getBirthDay28List();
				}
			}
		}
		else if (month.equals("1") || month.equals("3") || month.equals("5") || month.equals("7") || month.equals("8") || month.equals("10") || month.equals("12"))
		{

			if (days.size() != 31)
			{
				days = MeowDatePickerUtil.getBirthDay31List();
			}
		}
		else if (month.equals("4") || month.equals("6") || month.equals("9") || month.equals("11"))
		{

			if (days.size() != 30)
			{
				days = MeowDatePickerUtil.getBirthDay30List();
			}
		}
		
		return days;
	}
	
	
	/**
	 * Day list adapter. A null list counts as zero rows and getItem then returns null; row content
	 * comes from each ChooseDayInfo plus the activity's selectionIndex and isVIP.
	 */
	private class MBaseAdapter extends BaseAdapter
    {

        private List<UserChooseDay.ChooseDayInfo> listData;
        private LayoutInflater mInflater;
	
        public MBaseAdapter(Context context)
        {
            mInflater = LayoutInflater.from(context);
        }

        public MBaseAdapter(Context context, List<UserChooseDay.ChooseDayInfo> array)
        {
            mInflater = LayoutInflater.from(context);
            listData = array;
		
        }

		/**
		 * Replaces the rows and redraws; the handler instead builds a new adapter and sets it on
		 * the ListView.
		 */
		public void setListData(List<UserChooseDay.ChooseDayInfo> list)
		{
			listData = list;

			notifyDataSetChanged();
		}

        @Override
        public int getCount()
        {
            if (listData != null)
            {
                return listData.size();
            }
            else
            {
                return 0;
            }
        }

        @Override
        public UserChooseDay.ChooseDayInfo getItem(int position)
        {
            if (listData != null)
            {
                return listData.get(position);
            }
            else
            {
                return null;
            }
        }

        @Override
        public long getItemId(int position)
        {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup param)
        {
            // Rows are recycled: a new row is inflated only when convertView is null, otherwise
            // the holder is read back from its tag.
            View v = convertView;
            Itemview holder = null;
            if (v == null)
            {
                holder = new Itemview();

                v = mInflater.inflate(R.layout.choose_day_listview_item, null);
                
                holder.tv_date= 
                    v.findViewById(R.id.tv_date);
                holder.tv_week=v.findViewById(R.id.tv_week);

                holder.tv_day=v.findViewById(R.id.tv_day);
                holder.tv_day_title = v.findViewById(R.id.tv_day_title);
				
				holder.tv_left_day = v.findViewById(R.id.tv_left_day);

				holder.tv_match=v.findViewById(R.id.tv_match);
		
                v.setTag(holder);
                
            }
            else
            {
                holder = (Itemview) convertView.getTag();
            }
            
            try
            {
			
                UserChooseDay.ChooseDayInfo dayInfo = listData.get(position);
		
                if (dayInfo != null)
                {
					
                    //时间戳转换时间
                    long chooseDay = dayInfo.getDate() * 1000L;
                    String date = formatter.format(new Date(chooseDay));
                    holder.tv_date.setText(date.split(" ")[0]);//公历
					
					holder.tv_left_day.setText(date.split(" ")[0].split("-")[2]);
					
					//星期
                    holder.tv_week.setText(dayInfo.getWeek());
					
					//被选择
					if (selectionIndex == position)
					{
						holder.tv_day_title.setTextColor(Color.parseColor("#FDC787"));
						
						holder.tv_date.setTextColor(Color.parseColor("#FDC787"));
						holder.tv_week.setTextColor(Color.parseColor("#FDC787"));
						holder.tv_day.setTextColor(Color.parseColor("#FDC787"));
						
					}
					else
					{
						
						holder.tv_day_title.setTextColor(Color.parseColor("#000000"));
						holder.tv_date.setTextColor(Color.parseColor("#000000"));
						holder.tv_week.setTextColor(Color.parseColor("#000000"));
						holder.tv_day.setTextColor(Color.parseColor("#000000"));
						
					}

                    
                    // diff[0] decides the label: 0 shows "明日" when diff[1], diff[2] and diff[3]
                    // are all non-negative, otherwise "今日", and hides the title in favor of the
                    // highlight color.
                    long[] diff = dateDiff(date);
                    
					if (diff[0] == 0)
                    {
                        if (diff[1] >= 0 && diff[2] >= 0 && diff[3] >= 0 )
                        {
                            holder.tv_day.setText("明日");
                            
                        }
                        else
                        {
						
                            holder.tv_day.setText("今日");
							
                        }
                        
                        holder.tv_day_title.setVisibility(View.GONE);
                        holder.tv_day.setTextColor(Color.parseColor("#FDC787"));
						
					}
                    else
                    {
                        // For diff[0] above 0 the shown count is one more; diff[0] = 3 displays
                        // "4".
                        holder.tv_day.setText(String.valueOf(diff[0] + 1));
                        
                        holder.tv_day_title.setVisibility(View.VISIBLE);
                        
                    }
					
					// Members see the day's match value; others see a placeholder with a question
					// mark.
					if (isVIP)
					{
						holder.tv_match.setText("匹配度 " + dayInfo.getMatch());
					}
					else
					{
						holder.tv_match.setText("匹配度?");
					}
                    
                }

            }
            catch (Exception e)
            {
            }

            return v;
        }

    }
	
}
