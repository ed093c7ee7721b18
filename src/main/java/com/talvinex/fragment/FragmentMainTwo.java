/*
 * Shows a three-tab list of media items that are fetched in a single POST request, with a search
 * box that narrows the current tab by title. onActivityCreated wires the tab headers, the search
 * watcher and the item click, then sends the request; on success the JSON array is flattened into
 * string maps in listData. Every list change goes through mHandler on the main looper: message 0
 * builds a fresh adapter and counts today's items, and message 1 swaps the adapter's list. The
 * shared defaultType string decides which items are shown, which row layout is inflated, and
 * whether a click opens a video player or the in-app browser.
 */
package com.talvinex.fragment;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.MeowDialog;
import com.talvinex.x5.BrowserActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FragmentMainTwo extends  Fragment {

	private Context mContext;
	private ListView mListView;
	private MBaseAdapter mMBaseAdapter;
	/**
	 * Full, unfiltered item list, replaced wholesale when the response arrives; every tab and
	 * search filter is computed from it.
	 */
	private List<Map<String, String>> listData;

	/**
	 * Shows how many of the current tab's items carry today's date; it is set only when message 0
	 * is handled.
	 */
	private TextView tv_UpdateNum;

	private MeowDialog mMeowDialog_;// 加载提示层
	private MeowHttp mMeowHttp;// HTTP工具类

	/**
	 * Selected tab code, "0", "1" or "2", compared with each item's "type" field; "1" also
	 * switches rows to the video layout and clicks to the video player.
	 */
	private String defaultType = "0";

	public String uid = "";
	public String token = "";

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = getActivity().getApplicationContext();
		listData = new ArrayList<>();

		mMeowDialog_ = new MeowDialog(getActivity());
		mMeowHttp = new MeowHttp(getActivity());
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		return inflater.inflate(R.layout.main_fragment_two, container, false);
	}

	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		try {

			final TextView tv_title1 = getView().findViewById(R.id.tv_title1);
			final TextView tv_title2 = getView().findViewById(R.id.tv_title2);
			final TextView tv_title3 = getView().findViewById(R.id.tv_title3);

			tv_UpdateNum = getView().findViewById(R.id.tv_UpdateNum);

			EditText et_search = getView().findViewById(R.id.et_search);

			mListView = getView().findViewById(R.id.mListView);

			mListView.setDivider(mContext.getResources().getDrawable(R.color.line));
			// A zero divider height hides the divider drawable set above.
			mListView.setDividerHeight(0);
			mListView.setCacheColorHint(Color.TRANSPARENT);
			mListView.setVerticalScrollBarEnabled(false);

			// Unselected tabs use the 18dp size and the lighter color, and the selected tab uses
			// 19dp and the darker one; the first tab starts selected, matching defaultType "0".
			final int titleSize1 = DisplayUtil.dip2px(mContext, 18);
			final int titleSize2 = DisplayUtil.dip2px(mContext, 19);

			final int titleColor1 = Color.parseColor("#4c4c4c");
			final int titleColor2 = Color.parseColor("#090909");

			tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize2);
			tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1);
			tv_title3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1);

			tv_title1.setTextColor(titleColor2);
			tv_title2.setTextColor(titleColor1);
			tv_title3.setTextColor(titleColor1);

			// Built on the still empty listData, but not attached to the list until a tab is
			// tapped.
			mMBaseAdapter = new MBaseAdapter(mContext, listData);

			tv_title1.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize2);
					tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1);
					tv_title3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1);

					tv_title1.setTextColor(titleColor2);
					tv_title2.setTextColor(titleColor1);
					tv_title3.setTextColor(titleColor1);

					// defaultType must change before getList runs and before the adapter is reset,
					// since both read it.
					defaultType = "0";

					Message mmsg = new Message();

					mmsg.what = 1;
					mmsg.obj = getList(defaultType);

					// The message is only queued, so the handler's list swap runs after the
					// setAdapter call below on a later main-loop pass, and its
					// notifyDataSetChanged then redraws with the new rows.
					mHandler.sendMessage(mmsg);

					mListView.setAdapter(mMBaseAdapter);

				}
			});

			tv_title2.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1);
					tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize2);
					tv_title3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1);

					tv_title1.setTextColor(titleColor1);
					tv_title2.setTextColor(titleColor2);
					tv_title3.setTextColor(titleColor1);

					defaultType = "1";

					Message mmsg = new Message();

					mmsg.what = 1;
					mmsg.obj = getList(defaultType);

					mHandler.sendMessage(mmsg);
					mListView.setAdapter(mMBaseAdapter);

				}
			});

			tv_title3.setOnClickListener(new View.OnClickListener() {
				public void onClick(View v) {
					tv_title1.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1);
					tv_title2.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize1);
					tv_title3.setTextSize(TypedValue.COMPLEX_UNIT_PX, titleSize2);

					tv_title1.setTextColor(titleColor1);
					tv_title2.setTextColor(titleColor1);
					tv_title3.setTextColor(titleColor2);

					defaultType = "2";
					Message mmsg = new Message();

					mmsg.what = 1;
					mmsg.obj = getList(defaultType);

					mHandler.sendMessage(mmsg);
					// reset the adapter so recycled rows of another tab's layout are not reused
					mListView.setAdapter(mMBaseAdapter);
				}
			});

			et_search.addTextChangedListener(new TextWatcher() {
				@Override
				public void onTextChanged(CharSequence s, int start, int before, int count) {
				}

				@Override
				public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				}

				@Override
				public void afterTextChanged(Editable s) {

					// The search filters the whole listData again rather than the rows already
					// shown, so deleting characters brings items back.
					String key = s.toString();
					Message mmsg = new Message();

					mmsg.what = 1;
					mmsg.obj = getNewListData(defaultType, key, listData);

					mHandler.sendMessage(mmsg);

				}
			});

			// Fetches every item in one POST with an empty body; tab switching and search
			// afterwards work only on the stored result and send no further requests.
			mMeowHttp.postHttp(mMeowHttp.getMediasInterfaceName(),"POST","", new MeowHttp.MeowHttpCallback() {
				public void onSuccess(int statusCode, String response) {
					try {
						JSONObject jsonObject = new JSONObject(response);
						String status = jsonObject.optString("status");
						String msg = jsonObject.optString("msg");

						// Any status other than "success" shows the server's msg as a toast and
						// leaves listData unchanged.
						if (status.equals("success")) {
							// getJSONArray throws when "data" is missing or not an array, which
							// lands in the catch below and shows the network alert.
							JSONArray dataJsonArray = jsonObject.getJSONArray("data");

							listData = getListData(dataJsonArray);

							Message mmsg = new Message();

							mmsg.what = 0;
							// The list is filtered to the current tab before it goes to the
							// handler, which builds the adapter on the main thread.
							mmsg.obj = getList(defaultType);

							mHandler.sendMessage(mmsg);

						} else {
							mMeowDialog_.showToast(mContext, msg);
						}

					} catch (Exception e) {
						mMeowDialog_.showMeowAlert("提示", "网络请求数据错误，请检查网络状态后重试。", "", "确定", null);
					}

				}

				@Override
				public void onFailure(int statusCode, String error_response) {
					// Both dialog buttons do nothing; the alert only reports mMeowHttp's error
					// message.
					mMeowDialog_.showMeowAlert("提示", mMeowHttp.getErrorMsg(), "", "确定", new MeowDialog.MeowDialogCallback() {
						@Override
						public void onPositiveButton() {

						}

						@Override
						public void onNegativeButton() {

						}
					});

				}

			});

			mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> arg0, View arg1, int position, long arg3) {
					try{
						// The action depends on the tab selected at click time, which is the same
						// defaultType that chose the row layout.
						switch (defaultType) {
							case "1": {

								// 调用系统播放器播放视频

								Intent intent = new Intent(Intent.ACTION_VIEW);
								// The position indexes the adapter's current, possibly filtered,
								// list, not listData.
								Uri content_url = Uri.parse(mMBaseAdapter.getItem(position).get("linkurl"));
								intent.setDataAndType(content_url, "video/mp4");
								startActivity(intent);
							}
							break;
							default: {
								String linkurl = mMBaseAdapter.getItem(position).get("linkurl");

								Intent serviceIntent = new Intent(mContext, BrowserActivity.class);
								// Required because mContext is the application context, and
								// starting an activity from a non-activity context needs a new
								// task.
								serviceIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

								serviceIntent.putExtra("linkurl", linkurl);
								serviceIntent.putExtra("title", mMBaseAdapter.getItem(position).get("title"));
								mContext.startActivity(serviceIntent);

							}
							break;
						}

					}catch(Exception e){
					}


				}
			});

		}catch(Exception e){}

	}

	/**
	 * Runs on the main looper, so adapter and view changes happen on the UI thread whichever
	 * thread sent the message; any exception while handling is swallowed.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@SuppressWarnings("unchecked")
		public void handleMessage(final Message msg) {
			try {
				switch (msg.what) {
					case 0: { // 初始化数据
						if (msg.obj != null) {

							List<Map<String, String>> mList = (List<Map<String, String>>) msg.obj;

							// Replaces the adapter, so later message 1 swaps and item clicks use
							// this one and its list.
							mMBaseAdapter = new MBaseAdapter(mContext, mList);
							mListView.setAdapter(mMBaseAdapter);

							SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

							String curDate = simpleDateFormat.format(new Date(System.currentTimeMillis()));

							int updateNum = 0;

							// Counts items whose date, formatted in the device's time zone, equals
							// today's date; an item from late yesterday local time does not count
							// even if it is less than a day old.
							for (int n = 0; n < mList.size(); n++) {
								String date = mList.get(n).get("date");

								if (!TextUtils.isEmpty(date) && TextUtils.isDigitsOnly(date)) {
									// The date field holds epoch seconds, so it is multiplied by
									// 1000 to get milliseconds, e.g. "1700000000" becomes
									// 1700000000000. A non-numeric value is skipped like an
									// empty one.
									long millis = Long.valueOf(date) * 1000;

									String lDate = simpleDateFormat.format(new Date(millis));

									if (lDate.equals(curDate)) {
										updateNum++;
									}
								}
							}

							// The count covers only the current tab's items, because msg.obj was
							// already filtered by type.
							tv_UpdateNum.setText(updateNum + " 篇");

						}
						break;
					}
					case 1: { // 提供搜索使用
						List<Map<String, String>> mList = (List<Map<String, String>>) msg.obj;
						mMBaseAdapter.setListData(mList);
						break;
					}
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Returns the listData entries whose "type" equals the given code, in their original order;
	 * the same map objects are added, not copies, and the result is empty if anything throws.
	 */
	private List<Map<String, String>> getList(String type) {
		List<Map<String, String>> list = new ArrayList<>();
		try {
			for (int n = 0; n < listData.size(); n++) {

				Map<String, String> map = listData.get(n);

				String lType = map.get("type");

				// An item with no "type" key is skipped.
				if (type.equals(lType)) {
					list.add(map);
				}
			}
		} catch (Exception e) {
		}

		return list;
	}

	/**
	 * Keeps entries of the given type whose "type" and "title" are non-empty; a non-empty key must
	 * appear in the title as an exact, case-sensitive substring. For example, key "care" keeps the
	 * title "cat care tips" because indexOf returns 4, while "Care" drops it. An empty key keeps
	 * every entry of that type. The listData parameter shadows the field.
	 */
	private List<Map<String, String>> getNewListData(String type, String key, List<Map<String, String>> listData) {
		List<Map<String, String>> list = new ArrayList<>();

		if (listData != null) {

			try {

				if (listData.size() > 0) {
					for (int n = 0; n < listData.size(); n++) {

						Map<String, String> map = listData.get(n);

						if (map != null) {
							if ((!TextUtils.isEmpty(map.get("type"))) && (!TextUtils.isEmpty(map.get("title")))) {
								String lType = map.get("type");

								if (lType.equals(type)) {
									if (!TextUtils.isEmpty(key)) { // 需要排查关键词搜索的

										int keyIndex = map.get("title").indexOf(key);

										if (keyIndex != -1) {
											list.add(map);
										}

									} else {
										list.add(map);
									}
								}
							}
						}

					}
				}

			} catch (Exception e) {
			}
		}

		return list;
	}

	// 获取视频与文章列表
	private List<Map<String, String>> getListData(JSONArray jsonArray) {
		// Flattens each JSON object into a map of string values; JSONObject.getString turns
		// numbers and booleans into their text, so 12 becomes "12".
		List<Map<String, String>> list = new ArrayList<>();
		if (jsonArray != null) {
			if (jsonArray.length() != 0) {

				// A non-object element throws out of the loop, so the list then holds only the
				// items before it.
				try {
					for (int i = 0; i < jsonArray.length(); i++) {

						JSONObject jsonObject = jsonArray.getJSONObject(i);
						Map<String, String> map = new HashMap<>();
						Iterator<?> iterator = jsonObject.keys();
						while (iterator.hasNext()) {
							String key = "";
							try {
								key = iterator.next().toString();
								map.put(key, jsonObject.getString(key));
							} catch (Exception e) {
								// A key whose value cannot be read as a string is kept with an
								// empty value.
								map.put(key, "");
							}
						}

						list.add(map);

					}
				} catch (JSONException e) {
				}

			}
		}

		return list;
	}

	/**
	 * Row widget holder kept in each row's tag, so a recycled row skips the findViewById lookups.
	 */
	class Itemview {
		private ImageView iv_img;
		private ImageView iv_see;
		private TextView tv_title;
		private TextView tv_content;
		private TextView tv_time;
		private TextView tv_name;
		private TextView tv_count;
	}

	private class MBaseAdapter extends BaseAdapter {

		private LayoutInflater mInflater;

		/**
		 * The list this adapter draws, which may be a filtered subset; positions from the ListView
		 * index into it.
		 */
		private List<Map<String, String>> listData;

		private ImageLoader mImageLoader = null;

		/**
		 * Used only from getView on the UI thread, so one instance per adapter is shared across
		 * rows.
		 */
		private SimpleDateFormat formatter = null;

		public MBaseAdapter(Context context) {
			this.mInflater = LayoutInflater.from(context);
			mImageLoader = ImageLoader.getInstance();
			formatter = new SimpleDateFormat("yyyy-MM-dd");
		}

		public MBaseAdapter(Context context, List<Map<String, String>> listData) {
			this.mInflater = LayoutInflater.from(context);
			this.listData = listData;
			mImageLoader = ImageLoader.getInstance();
			formatter = new SimpleDateFormat("yyyy-MM-dd");
		}

		/**
		 * Swaps the list and redraws; message 1 uses it for tab and search changes.
		 */
		public void setListData(List<Map<String, String>> listData) {
			this.listData = listData;
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			return listData != null ? listData.size() : 0;
		}

		@Override
		public Map<String, String> getItem(int position) {
			return listData != null ? listData.get(position) : null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, final ViewGroup parent) {

			// 自定义视图
			Itemview itemview = null;

			if (convertView == null) {

				itemview = new Itemview();

				// The layout is chosen only when a row is first inflated, so a recycled row keeps
				// the layout of the tab it was made for.
				switch (defaultType) {
					case "1":
						convertView = mInflater.inflate(R.layout.video_listview_item, null);
						break;
					default:
						convertView = mInflater.inflate(R.layout.qa_listview_item, null);
						break;
				}

				// 获取控件对象
				itemview.iv_img = convertView.findViewById(R.id.iv_img);
				itemview.tv_title = convertView.findViewById(R.id.tv_title);
				itemview.tv_content = convertView.findViewById(R.id.tv_content);
				itemview.tv_name = convertView.findViewById(R.id.tv_name);
				itemview.tv_time = convertView.findViewById(R.id.tv_time);
				itemview.tv_count = convertView.findViewById(R.id.tv_count);

				itemview.iv_see = convertView.findViewById(R.id.iv_see);

				// 将视图储存在convertView通过tag的形式
				convertView.setTag(itemview);
			} else {
				itemview = (Itemview) convertView.getTag();
			}

			try {
				// An exception while binding leaves the row showing whatever it held before.
				Map<String, String> map = listData.get(position);

				if (map != null) {

					itemview.tv_title.setText(map.get("title"));
					itemview.tv_content.setText(map.get("describe"));
					itemview.tv_name.setText(map.get("author"));

					// A missing read count shows as "0 播放".
					itemview.tv_count.setText((map.get("read") != null ? map.get("read") : "0") + " 播放");

					String cover_img_Url = map.get("cover_img");

					if (!TextUtils.isEmpty(cover_img_Url)) {

						// ImageLoader binds the load to this ImageView, so reusing the row for
						// another URL replaces the pending load.
						mImageLoader.displayImage(cover_img_Url, itemview.iv_img, new ImageLoadingListener() {
							public void onLoadingStarted(String arg0, View arg1) {
							}

							public void onLoadingFailed(String arg0, View arg1, FailReason arg2) {
							}

							public void onLoadingComplete(String arg0, View arg1, Bitmap arg2) {
							}

							@Override
							public void onLoadingCancelled(String arg0, View arg1) {
							}
						});

					} else {
						// Stops a load started for this recycled row's earlier item and clears its
						// old picture.
						mImageLoader.cancelDisplayTask(itemview.iv_img);
						itemview.iv_img.setImageDrawable(null);
					}

					String date = map.get("date");

					if (!TextUtils.isEmpty(date) && TextUtils.isDigitsOnly(date)) {
						// Same seconds-to-milliseconds conversion as the update count, shown as
						// yyyy-MM-dd.
						long millis = Long.valueOf(date) * 1000;

						String lDate = formatter.format(new Date(millis));

						itemview.tv_time.setText(lDate);

					} else {
						// Cleared so a recycled row never shows another item's date.
						itemview.tv_time.setText("");
					}

				}

			} catch (Exception e) {
			}

			return convertView;
		}

	}

	/**
	 * Adds nothing beyond the default pause handling.
	 */
	public void onPause() {
		super.onPause();

	}

}
