/*
 * Shows the signed-in user's orders or services in one list, and a detail page for the row the
 * user picks. All screen changes and data binding run through one main-thread Handler, keyed by
 * message codes. onCreate posts code 0, which builds the list page and posts code 4. Code 4
 * requests orders or services according to listType, and 300 ms after a successful reply code 2
 * installs the matching adapter. A row click posts code 1 to build the detail page, and for orders
 * it also fetches line items that code 3 binds. Row delete buttons post code 5 once the server
 * confirms, and the back key re-posts the code of the previous page.
 */
package com.talvinex.meowactivity;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.AllServices;
import com.talvinex.model.OrderDetailsList;
import com.talvinex.model.UserAllOrders;
import com.talvinex.model.UserInfo;
import com.talvinex.util.MeowDialog;

import java.util.Date;
import java.util.List;

import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Name : 订单管理
 */
public class OrderManagementActivity extends BaseMainActivity {

	/**
	 * 0 while the list page is shown and 1 while the detail page is shown. onKeyDown posts
	 * currentPage - 1 as a Handler code, so each page number must equal the code that builds that
	 * page.
	 */
	private int currentPage = 0;

	/**
	 * Adapter for order rows, replaced each time code 2 delivers orders. The row click handler
	 * compares the list's current adapter to this reference to decide whether the tapped row is an
	 * order or a service.
	 */
	private MBaseAdapter mMBaseAdapter;

	/**
	 * Adapter for service rows, replaced each time code 2 delivers services. Code 5 with arg1 1
	 * deletes from this adapter.
	 */
	private MDiscussBaseAdapter mMDiscussBaseAdapter;

	/**
	 * Adapter for the line items of the order on the detail page, recreated on each code 3.
	 */
	private OrderDetailsBaseAdapter mOrderDetailsBaseAdapter;

	/**
	 * 1 = orders, 2 = services. It decides which request case 4 sends; row clicks follow the
	 * adapter the list shows.
	 */
	private int listType = 1;

	/**
	 * User whose uid is sent with both list requests. Code 0 sets it from msg.obj, or else by a
	 * LitePal lookup of the local user id. Code 4 dereferences it, so code 0 must run before any
	 * list request.
	 */
	private UserInfo mUserInfo_;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// mContext is set before the first message is posted, because the handler, dialogs and
		// adapters all use it.
		mContext = this;
		
        topStatusBarColor = "#FFFFFF";
		
		// The list page is built by posting code 0 rather than inline, so it is built on a later
		// pass of the main looper after onCreate returns.
		Message msg = new Message();
		msg.what = 0;
		mHandler.sendMessage(msg);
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
	 * Bound to the main looper so that network callbacks can post UI work from whatever thread
	 * they run on. Codes: 0 list page, 1 detail page, 2 list data, 3 line items, 4 reload list, 5
	 * delete row. The outer catch swallows every exception, so a failing message leaves the screen
	 * as it was at the point of failure.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			try {
				switch (msg.what) {
				case 0: // showPage1
					currentPage = 0;
					if (msg.obj != null) {
						mUserInfo_ = (UserInfo) msg.obj;
					} else {
						// Used when no user is passed, as in the messages from onCreate, the
						// detail page's back button and the back key.
						mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());
					}
					
					final View page1View = mInflater.inflate(R.layout.order_management_layout, null);
					// arg2 1 selects animation 1, which both back paths set. Any other value,
					// including the default 0, selects animation 2.
					mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
					mMeowCutoverFlipper_.setNewPage(page1View);
					// The flipper is set as the content view again so that the findViewById
					// lookups below run against the page just placed in it.
					setContentView(mMeowCutoverFlipper_);
					
					ll_statusBar = findViewById(R.id.ll_statusBar);
					ll_back = findViewById(R.id.ll_back);
					LinearLayout ll_page = findViewById(R.id.ll_page);
					LinearLayout ll_type = findViewById(R.id.ll_type);

					tv_title_type = findViewById(R.id.tv_title_type);
					mListView = findViewById(R.id.mListView);

					ll_back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							finish();
						}
					});
					
					// Flips listType between 1 and 2 and posts code 4. The old adapter stays on
					// screen until the new reply arrives and code 2 swaps it.
					ll_type.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {

							if (listType == 1) {
								listType = 2;
							} else {
								listType = 1;
							}

							Message msg = new Message();
							msg.what = 4;
							mHandler.sendMessage(msg);

						}
					});

					mListView.setDividerHeight(0);
					mListView.setCacheColorHint(0);
					mListView.setVerticalScrollBarEnabled(false);
					
					// The tapped item is sent as code 1 with arg1 1 for an order or 2 for a
					// service. Code 1 uses arg1 to pick the cast for obj, so the arg1 value and
					// the object type must match.
					mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> p, View v, int position, long arg3) {
							try {
								if (p.getAdapter() == mMBaseAdapter) {
									if (mMBaseAdapter != null) {
										UserAllOrders.Order order = mMBaseAdapter.getItem(position);
										
										Message orderMsg = new Message();
										orderMsg.what = 1;
										orderMsg.arg1 = 1;
										orderMsg.obj = order;
										mHandler.sendMessage(orderMsg);
									}
								} else {
									if (mMDiscussBaseAdapter != null) {
										AllServices.Info info = mMDiscussBaseAdapter.getItem(position);
										
										Message serviceMsg = new Message();
										serviceMsg.what = 1;
										serviceMsg.arg1 = 2;
										serviceMsg.obj = info;
										mHandler.sendMessage(serviceMsg);
									}
								}
							} catch (Exception e) {
							}
						}
					});
					// Every build of the list page reloads its data from the server, so returning
					// from the detail page refetches the list for the current listType.
					Message msg1 = new Message();
					msg1.what = 4;
					mHandler.sendMessage(msg1);
					
					fullScreenByBangs(topStatusBarColor);
					// The status bar placeholder is hidden only on the list page. The detail page
					// leaves it as the layout sets it.
					ll_statusBar.setVisibility(View.GONE);
					break;
				case 1: // showPage2
					// Setting currentPage to 1 makes the back key post code 0 with the back
					// animation.
					currentPage = 1;
					topStatusBarColor = "#FFFFFF";
					final View page2View = mInflater.inflate(R.layout.order_details_layout, null);
					mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
					mMeowCutoverFlipper_.setNewPage(page2View);
					setContentView(mMeowCutoverFlipper_);

					ll_statusBar = findViewById(R.id.ll_statusBar);
					ll_back = findViewById(R.id.ll_back);
					final TextView tv_status = findViewById(R.id.tv_status);
					final TextView tv_order_number = findViewById(R.id.tv_order_number);
					final TextView tv_order_time = findViewById(R.id.tv_order_time);
					final TextView tv_order_price = findViewById(R.id.tv_order_price);
					final TextView tv_type = findViewById(R.id.tv_type);
					final TextView tv_express_fee = findViewById(R.id.tv_express_fee);
					final TextView tv_express_address = findViewById(R.id.tv_express_address);
					final LinearLayout ll_commodity_info = findViewById(R.id.ll_commodity_info);
					// Kept separate from mListView so that code 3 binds line items to the detail
					// page's list, even though both pages look the list up by the same id.
					mOrderListView = findViewById(R.id.mListView);
					final LinearLayout ll_customer_service = findViewById(R.id.ll_customer_service);
					ll_back.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							// Posts code 0 with arg2 1 and no obj. The user is therefore reloaded
							// from LitePal and the list is fetched again.
							Message msg1 = new Message();
							msg1.what = 0;
							msg1.arg2 = 1;
							mHandler.sendMessage(msg1);
						}
					});

					ll_customer_service.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View arg0) {
							try {
								consultingService("在线客服", "在线客服");
							} catch (Exception e) {
							}
						}
					});

					mOrderListView.setDividerHeight(0);
					mOrderListView.setCacheColorHint(0);
					mOrderListView.setVerticalScrollBarEnabled(false);
					mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> p, View v, int position, long arg3) {
							
						}
					});
					
					// With a null obj the detail fields keep their layout defaults and no request
					// is sent.
					if (msg.obj != null) {
						// arg1 2 is a service, which has no line items. INVISIBLE hides the
						// commodity section but keeps its space in the layout.
						if (msg.arg1 == 2) {
							ll_commodity_info.setVisibility(View.INVISIBLE);

							AllServices.Info info = (AllServices.Info) msg.obj;
							// Only the exact string "Paid" counts as paid (green). Any other
							// status is shown as unpaid (red).
							if (info.getStatus().equals("Paid")) {
								tv_status.setText("已支付");
								tv_status.setTextColor(Color.parseColor("#57C660"));
							} else {
								tv_status.setText("未支付");
								tv_status.setTextColor(Color.parseColor("#CB2939"));
							}
							tv_order_number.setText(info.getId());
							tv_type.setText(info.getType());
							tv_order_price.setText("￥" + info.getAmount() + " 元");
							// The delivery fee is always shown as zero on both branches.
							tv_express_fee.setText("￥0.00");
							tv_express_address.setText(info.getAddress());
							// The date is in seconds and Date wants milliseconds. The long literal
							// keeps the product in long arithmetic, so for example 2,000,000,000
							// becomes 2,000,000,000,000 without int overflow.
							long timestamp = info.getDate() * 1000l;
							tv_order_time.setText(formatter.format(new Date(timestamp)));
						} else {
							ll_commodity_info.setVisibility(View.VISIBLE);
							
							UserAllOrders.Order order = (UserAllOrders.Order) msg.obj;
							if (order.getStatus().equals("Paid")) {
								tv_status.setText("已支付");
								tv_status.setTextColor(Color.parseColor("#57C660"));
							} else {
								tv_status.setText("未支付");
								tv_status.setTextColor(Color.parseColor("#CB2939"));
							}
							tv_order_number.setText(order.getId());
							tv_type.setText(order.getType());
							tv_order_price.setText("￥" + order.getAmount() + " 元");
							tv_express_fee.setText("￥0.00");
							tv_express_address.setText(order.getAddress());
							long timestamp = order.getDate() * 1000l;
							tv_order_time.setText(formatter.format(new Date(timestamp)));
							
							// Line items are requested only for orders, keyed by the order id.
							String params = "id=" + order.getId();
							mMeowHttp_.postHttp(mMeowHttp_.getGetOrderDetailsInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
								@Override
								public void onSuccess(int statusCode, String response) {
									try {
										JSONObject json = new JSONObject(response);
										String status = json.optString("status");
										String msg = json.optString("msg");
										// Only status "success" is parsed with Gson. Any other
										// status shows the server's msg as a toast, and a JSON or
										// parse error is swallowed, leaving the list empty.
										if (status.equals("success")) {
											OrderDetailsList mOrderDetailsList = new Gson().fromJson(response, OrderDetailsList.class);

											Message msg1 = new Message();
											msg1.what = 3;
											msg1.obj = mOrderDetailsList.getData();
											// The delayed post hands the parsed list to the main
											// thread as code 3.
											mHandler.sendMessageDelayed(msg1, 300l);
										} else {
											mMeowDialog_.showToast(mContext, msg);
										}
									} catch (Exception e) {
									}
								}

								@Override
								public void onFailure(int statusCode, String response) {
									// Every failure shows the message MeowHttp reports, whatever
									// the status code.
									mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
								}

							});
						}
					}
					
					fullScreenByBangs(topStatusBarColor);
					break;
				// arg1 2 means obj is a service list, and any other value means an order list. A
				// null list leaves the current adapter in place.
				case 2: // UserOrders
					if (msg.obj != null) {
						if (msg.arg1 == 2) {
							List<AllServices.Info> mListData = (List<AllServices.Info>) msg.obj;
							if (mListData != null) {
								mMDiscussBaseAdapter = new MDiscussBaseAdapter(mContext, mListData);
								// Only the services adapter is swapped in here, and mMBaseAdapter
								// keeps its old value. That is why the row click tests adapter
								// identity rather than nullness.
								mListView.setAdapter(mMDiscussBaseAdapter);
							}
						} else {
							List<UserAllOrders.Order> mListData = (List<UserAllOrders.Order>) msg.obj;
							if (mListData != null) {
								mMBaseAdapter = new MBaseAdapter(mContext, mListData);
								mListView.setAdapter(mMBaseAdapter);
							}
						}
					}
					break;

				// Binds line items to the detail page's list that was captured in code 1.
				case 3: // OrderDetails
					if (msg.obj != null) {
						List<OrderDetailsList.Data> mListData = (List<OrderDetailsList.Data>) msg.obj;
						if (mListData != null) {
							mOrderDetailsBaseAdapter = new OrderDetailsBaseAdapter(mContext, mListData);
							mOrderListView.setAdapter(mOrderDetailsBaseAdapter);
						}
					}
					break;
				case 4: // changeType
					if (listType == 1) {
						tv_title_type.setText("查看商谈");

						// Both branches send the same uid parameter and differ only in endpoint,
						// title text and the arg1 they pass to code 2.
						String params = "uid=" + mUserInfo_.getUid();
						mMeowHttp_.postHttp(mMeowHttp_.getGetAllOrdersInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
							@Override
							public void onSuccess(int statusCode, String response) {
								try {
									JSONObject json = new JSONObject(response);
									String status = json.optString("status");
									String msg = json.optString("msg");
									if (status.equals("success")) {
										UserAllOrders mUserAllOrders = new Gson().fromJson(response, UserAllOrders.class);

										Message msg1 = new Message();
										msg1.what = 2;
										// arg1 1 tells code 2 to cast obj as a list of orders.
										msg1.arg1 = 1;
										msg1.obj = mUserAllOrders.getData();
										mHandler.sendMessageDelayed(msg1, 300l);
									} else {
										mMeowDialog_.showToast(mContext, msg);
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onFailure(int statusCode, String response) {
								mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
							}

						});

					} else {
						tv_title_type.setText("查看祈福");

						String params = "uid=" + mUserInfo_.getUid();
						mMeowHttp_.postHttp(mMeowHttp_.getGetAllServicesInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
							@Override
							public void onSuccess(int statusCode, String response) {
								try {
									JSONObject json = new JSONObject(response);
									String status = json.optString("status");
									String msg = json.optString("msg");
									if (status.equals("success")) {
										AllServices mAllServices = new Gson().fromJson(response, AllServices.class);

										Message msg1 = new Message();
										msg1.what = 2;
										// arg1 2 tells code 2 to cast obj as a list of services.
										msg1.arg1 = 2;
										msg1.obj = mAllServices.getData();
										mHandler.sendMessageDelayed(msg1, 300l);
									} else {
										mMeowDialog_.showToast(mContext, msg);
									}
								} catch (Exception e) {
								}
							}

							@Override
							public void onFailure(int statusCode, String response) {
								mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
							}

						});
					}
					break;
				// arg1 1 deletes from the services adapter and anything else from the orders
				// adapter. arg2 is the row position captured when that row was bound. The row is
				// removed locally without refetching, so the positions of later rows shift down by
				// one.
				case 5: // deleteItem
					if (msg.arg1 == 1) {
						if (mMDiscussBaseAdapter != null) {
							mMDiscussBaseAdapter.deleteItem(msg.arg2);
						}
					} else {
						if (mMBaseAdapter != null) {
							mMBaseAdapter.deleteItem(msg.arg2);
						}
					}
					break;
				}
			} catch (Exception e) {
			}
		}
	};

	/**
	 * Title of the list page, set by code 4 from listType. It is looked up again on every build of
	 * the list page.
	 */
	private TextView tv_title_type;

	/**
	 * List of the list page, reassigned on every code 0. Codes 2 and 4 write into whichever
	 * instance is current.
	 */
	private ListView mListView;

	private ListView mOrderListView;

	/**
	 * Binds orders to rows of order_management_listview_item, caching the row views in an Itemview
	 * stored as the row's tag.
	 */
	private class MBaseAdapter extends BaseAdapter {

		private List<UserAllOrders.Order> listData;

		private LayoutInflater mInflater;

		/**
		 * Leaves listData null, so getCount returns 0 and getItem returns null until setListData
		 * is called.
		 */
		public MBaseAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public MBaseAdapter(Context context, List<UserAllOrders.Order> listData) {
			mInflater = LayoutInflater.from(context);
			this.listData = listData;
		}

		public void setListData(List<UserAllOrders.Order> listData) {
			this.listData = listData;
			this.notifyDataSetChanged();
		}

		/**
		 * Removes the item and redraws. The position must be in range, and a failing call reaches
		 * the handler's catch when it comes through code 5.
		 */
		public void deleteItem(int position) {
			listData.remove(position);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (listData != null) {
				return listData.size();
			} else {
				return 0;
			}
		}

		@Override
		public UserAllOrders.Order getItem(int position) {
			if (listData != null) {
				return listData.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		/**
		 * ListView recycles convertView, so the delete listener is set again on every bind to
		 * capture this row's order and position.
		 */
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Itemview item;
			if (convertView == null) {
				item = new Itemview();
				convertView = mInflater.inflate(R.layout.order_management_listview_item, null);

				item.v_status = convertView.findViewById(R.id.v_status);
				item.tv_title = convertView.findViewById(R.id.tv_title);
				item.tv_time = convertView.findViewById(R.id.tv_time);
				item.ll_delete = convertView.findViewById(R.id.ll_delete);
				item.ll_status = convertView.findViewById(R.id.ll_status);
				item.iv_status = convertView.findViewById(R.id.iv_status);

				convertView.setTag(item);
			} else {
				item = (Itemview) convertView.getTag();
			}
			try {
				final UserAllOrders.Order order = listData.get(position);
				if (order != null) {
					item.tv_title.setText(order.getType());

					long timestamp = order.getDate() * 1000l;
					item.tv_time.setText(formatter.format(new Date(timestamp)));

					if (order.getStatus().equals("Paid")) {
						item.iv_status.setBackgroundResource(R.drawable.order_pay);
					} else {
						item.iv_status.setBackgroundResource(R.drawable.order_un_pay);
					}

					// Asks for confirmation first. Only the positive button sends the delete
					// request with type=order, and the negative button does nothing.
					item.ll_delete.setOnClickListener(new View.OnClickListener() {
						@Override
						public void onClick(View view) {
							mMeowDialog_.showMeowAlert("提示", "您确定要删除此订单 " + order.getId() + "?", "取消", "是的", new MeowDialog.MeowDialogCallback() {

								@Override
								public void onPositiveButton() {
									String params = "oid=" + order.getId() + "&type=order";
									mMeowHttp_.postHttp(mMeowHttp_.getDeleteOrderInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
										@Override
										public void onSuccess(int statusCode, String response) {
											try {
												JSONObject json = new JSONObject(response);
												String status = json.optString("status");
												String msg = json.optString("msg");
												if (status.equals("success")) {

													Message msg1 = new Message();
													msg1.what = 5;
													// arg1 0 routes code 5 to the orders adapter.
													// position is the one captured when this row was
													// bound.
													msg1.arg1 = 0;
													msg1.arg2 = position;
													mHandler.sendMessage(msg1);

												} else {
													mMeowDialog_.showToast(mContext, msg);
												}
											} catch (Exception e) {
											}
										}

										@Override
										public void onFailure(int statusCode, String response) {
											mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
										}

									});
								}

								@Override
								public void onNegativeButton() {
								}
							});
						}
					});

				}
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * Row view holder shared by both list adapters, since both inflate the same item layout.
	 */
	class Itemview {
		private TextView tv_title;
		private TextView tv_time;
		private LinearLayout ll_delete;
		private LinearLayout ll_status;
		private ImageView iv_status;
		private View v_status;
	}

	/**
	 * Binds services to the same row layout as orders, with the same holder and delete flow.
	 */
	private class MDiscussBaseAdapter extends BaseAdapter {

		private List<AllServices.Info> listData;

		private LayoutInflater mInflater;

		public MDiscussBaseAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public MDiscussBaseAdapter(Context context, List<AllServices.Info> listData) {
			mInflater = LayoutInflater.from(context);
			this.listData = listData;
		}

		public void setListData(List<AllServices.Info> listData) {
			this.listData = listData;
			this.notifyDataSetChanged();
		}

		public void deleteItem(int position) {
			listData.remove(position);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (listData != null) {
				return listData.size();
			} else {
				return 0;
			}
		}

		@Override
		public AllServices.Info getItem(int position) {
			if (listData != null) {
				return listData.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Itemview item;
			if (convertView == null) {
				item = new Itemview();
				convertView = mInflater.inflate(R.layout.order_management_listview_item, null);

				item.v_status = convertView.findViewById(R.id.v_status);
				item.tv_title = convertView.findViewById(R.id.tv_title);
				item.tv_time = convertView.findViewById(R.id.tv_time);
				item.ll_delete = convertView.findViewById(R.id.ll_delete);
				item.ll_status = convertView.findViewById(R.id.ll_status);
				item.iv_status = convertView.findViewById(R.id.iv_status);

				convertView.setTag(item);
			} else {
				item = (Itemview) convertView.getTag();
			}
			try {
				final AllServices.Info info = listData.get(position);
				if (info != null) {
					item.tv_title.setText(info.getType());

					long timestamp = info.getDate() * 1000l;
					item.tv_time.setText(formatter.format(new Date(timestamp)));

					if (info.getStatus().equals("Paid")) {
						item.iv_status.setBackgroundResource(R.drawable.order_pay);
					} else {
						item.iv_status.setBackgroundResource(R.drawable.order_un_pay);
					}

					item.ll_delete.setOnClickListener(new View.OnClickListener() {

						@Override
						public void onClick(View view) {
							mMeowDialog_.showMeowAlert("提示", "您确定要删除此订单 " + info.getId() + "?", "取消", "是的", new MeowDialog.MeowDialogCallback() {

								@Override
								public void onPositiveButton() {
									// Sends type=service to the same delete endpoint that orders
									// use.
									String params = "oid=" + info.getId() + "&type=service";
									mMeowHttp_.postHttp(mMeowHttp_.getDeleteOrderInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
										@Override
										public void onSuccess(int statusCode, String response) {
											try {
												JSONObject json = new JSONObject(response);
												String status = json.optString("status");
												String msg = json.optString("msg");
												if (status.equals("success")) {

													Message msg1 = new Message();
													msg1.what = 5;
													// arg1 1 routes code 5 to the services adapter.
													msg1.arg1 = 1;
													msg1.arg2 = position;
													mHandler.sendMessage(msg1);

												} else {
													mMeowDialog_.showToast(mContext, msg);
												}
											} catch (Exception e) {
											}
										}

										@Override
										public void onFailure(int statusCode, String response) {
											mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
										}

									});
								}

								@Override
								public void onNegativeButton() {
								}
							});
						}
					});

				}
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * Binds order line items to order_details_listview_item. Its rows have no delete button, and
	 * the detail list's click listener does nothing.
	 */
	private class OrderDetailsBaseAdapter extends BaseAdapter {

		private List<OrderDetailsList.Data> listData;

		private LayoutInflater mInflater;

		public OrderDetailsBaseAdapter(Context context) {
			mInflater = LayoutInflater.from(context);
		}

		public OrderDetailsBaseAdapter(Context context, List<OrderDetailsList.Data> listData) {
			mInflater = LayoutInflater.from(context);
			this.listData = listData;
		}

		public void setListData(List<OrderDetailsList.Data> listData) {
			this.listData = listData;
			this.notifyDataSetChanged();
		}

		public void deleteItem(int position) {
			listData.remove(position);
			this.notifyDataSetChanged();
		}

		@Override
		public int getCount() {
			if (listData != null) {
				return listData.size();
			} else {
				return 0;
			}
		}

		@Override
		public OrderDetailsList.Data getItem(int position) {
			if (listData != null) {
				return listData.get(position);
			} else {
				return null;
			}
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			DetailsItemview item;
			if (convertView == null) {
				item = new DetailsItemview();
				convertView = mInflater.inflate(R.layout.order_details_listview_item, null);

				item.tv_title = convertView.findViewById(R.id.tv_title);
				item.tv_count = convertView.findViewById(R.id.tv_count);
				item.tv_price = convertView.findViewById(R.id.tv_price);
				item.tv_all_money = convertView.findViewById(R.id.tv_all_money);

				convertView.setTag(item);
			} else {
				item = (DetailsItemview) convertView.getTag();
			}
			try {
				// Each row shows the product name, count, unit price and line amount, exactly as
				// returned by OrderDetailsList.Data.
				OrderDetailsList.Data data = listData.get(position);
				if (data != null) {
					item.tv_title.setText(data.getPname());
					item.tv_count.setText(data.getCount());
					item.tv_price.setText(data.getPrice());
					item.tv_all_money.setText(data.getAmount());
				}
			} catch (Exception e) {
			}
			return convertView;
		}
	}

	/**
	 * View holder for line-item rows, stored as the row view's tag.
	 */
	class DetailsItemview {
		private TextView tv_title;
		private TextView tv_count;
		private TextView tv_price;
		private TextView tv_all_money;
	}

	/**
	 * The back key is always consumed. On the detail page it posts code 0 with arg2 1 for the back
	 * animation, which rebuilds and reloads the list page. On the list page it finishes the
	 * activity.
	 */
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK :
				try {
					if (currentPage > 0) {
						Message msg = new Message();
						msg.what = currentPage - 1;
						msg.arg2 = 1;
						mHandler.sendMessage(msg);
					} else {
						finish();
					}
				} catch (Exception e) {
				}
				return true;
		}
		// Keys other than BACK get the default handling (volume keys keep working).
		return super.onKeyDown(keyCode, event);
	}
}
