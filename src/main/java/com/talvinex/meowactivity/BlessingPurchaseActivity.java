/*
 * Runs a multi-screen purchase flow inside one activity: product details, a shopping cart stored
 * locally, order confirmation, an address list and editor, payment method choice and a paid order
 * summary. Each screen is built by a case of the main-looper Handler, which inflates a layout into
 * the shared page flipper and wires up its listeners. Screens change by posting message codes, and
 * the back key posts the code one below currentPage. Cart rows live in the LitePal Product table,
 * while addresses, orders and order details come from server calls whose callbacks post their
 * results back to the Handler.
 */
package com.talvinex.meowactivity;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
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

import com.alipay.sdk.app.PayTask;
import com.bumptech.glide.Glide;
import com.flyco.tablayout.SegmentTabLayout;
import com.flyco.tablayout.listener.OnTabSelectListener;
import com.google.gson.Gson;
import com.lljjcoder.Interface.OnCityItemClickListener;
import com.lljjcoder.bean.CityBean;
import com.lljjcoder.bean.DistrictBean;
import com.lljjcoder.bean.ProvinceBean;
import com.lljjcoder.style.cityjd.JDCityConfig;
import com.lljjcoder.style.cityjd.JDCityPicker;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talvinex.alipay.AuthResult;
import com.talvinex.alipay.PayResult;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp.MeowHttpCallback;
import com.talvinex.model.MessageEvent;
import com.talvinex.model.OrderDetailsList;
import com.talvinex.model.Product;
import com.talvinex.model.UserAddress;
import com.talvinex.model.UserAddressList;
import com.talvinex.model.UserInfo;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.MeowDialog.MeowDialogCallback;
import com.talvinex.util.OrderInfoUtil2_0;
import com.suke.widget.SwitchButton;
import com.tencent.mm.opensdk.modelpay.PayReq;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;
import org.json.JSONArray;
import org.json.JSONObject;
import org.litepal.LitePal;

/**
 * Simple class for blessing-buy details
 */
@SuppressWarnings("deprecation")
public class BlessingPurchaseActivity extends BaseMainActivity {

	/**
	 * Quantity chosen on the product page. Case 0 resets it to 1 each time it builds that page,
	 * and the minus button never takes it below 1.
	 */
	private int buyCount = 1;
	/**
	 * Index of the visible screen, which onKeyDown uses to pick the back target as currentPage -
	 * 1. The values set are 0 for the product page and the order summary, 1 for the cart, 2 for
	 * order confirmation, 5 for both the address list and the payment page, and 6 for the address
	 * editor.
	 */
	private int currentPage = 0;
	private ListView mListView;
	private MBaseAdapter mMBaseAdapter;
	/**
	 * Snapshot of all Product rows in LitePal, reloaded by cases 0, 1, 2 and 4. The clear-cart,
	 * buy and paid-order steps delete rows through this list, so it must be reloaded before it is
	 * trusted as the current cart.
	 */
	private List<Product> productList_;
	private TextView tv_userName;
	private TextView tv_phone;
	private TextView tv_province;
	private TextView tv_detailed_address;
	private ListView mOrderListView;
	private OrderDetailsBaseAdapter mOrderDetailsBaseAdapter;
	private TextView tv_total_price;
	private Button btn_confirm;
	private TextView tv_pay_status;
	/**
	 * Value from getRandomOrderNumber(10), made when the payment page opens. It goes into the pay
	 * request URL and the Alipay order parameters, and messageEventBus echoes it back to the
	 * confirm page.
	 */
	private String orderNumber_;
	/**
	 * Order id returned by the add-order call. It is sent with the pay request, shown on the
	 * summary page and used there to fetch order details.
	 */
	private String orderid_;
	/**
	 * Order total text passed from the confirm page in message 10's data. It serves as the pay
	 * amount and appears on the summary page.
	 */
	private String allMoneyValue_;
	/**
	 * Label of the selected address tab, sent as the remark field when an address is saved. Once
	 * case 6 has run it always holds one of the tabTitles entries.
	 */
	private String addressType_ = "家里";
	/**
	 * Tab labels of the address editor. The remark of an existing address is compared with these
	 * labels to preselect its tab.
	 */
	private String[] tabTitles = {"家里","公司","亲戚","朋友"};
	/**
	 * Product fields passed by the launching intent under "params". The product page reads its
	 * text and images from this bundle, and the buy button copies it into a new Product row.
	 */
	private Bundle mBundle_;
	/**
	 * Position in addressList_ of the address whose default flag is "0", or -1 when none matched.
	 * Case 5 uses it to send the old default back as non-default after another address is saved as
	 * default.
	 */
	private int defaultIndex = -1;
	/**
	 * Address shown on the order confirm page, and in case 6 the address being edited. Case 11
	 * reads it to build the delivery line, so it must be set before a paid order reaches the
	 * summary.
	 */
	private UserAddress mUserAddress_ = null;
	/**
	 * Addresses parsed by Gson from the last address fetch. Their default flags are copied in
	 * afterwards from the raw JSON, one entry at a time by position.
	 */
	private UserAddressList addressList_;
	private ListView addressListView_;
	private AddressManagementBaseAdapter mAddressManagementBaseAdapter_;
	/**
	 * JSON text of the form {"data":[...]} that lists each cart product's id, name, price and
	 * count. Case 4 builds it, and the add-order request sends it URL-encoded.
	 */
	private String productlistStr_ = null;
	/**
	 * Id of the address chosen for the order. The pay button refuses to submit while it is empty,
	 * and case 4 clears it before filling the page again.
	 */
	private String defaultAddressId = null;
	/**
	 * True when case 6 opened with an existing address. The save button then calls the update
	 * interface and sends that address's id instead of the user's uid.
	 */
	private boolean isUpdate_ = false;
	/**
	 * Province, city and area from the last city-picker choice, or copied from the address being
	 * edited. Address save requests send them without URL encoding.
	 */
	private String area_,province_,city_;
	private UserInfo mUserInfo_;
	/**
	 * Message code posted with the Alipay payV2 result map; case 12 handles it.
	 */
	private static final int SDK_PAY_FLAG = 12;
	/**
	 * Message code for an Alipay auth result map; case 13 handles it.
	 */
	private static final int SDK_AUTH_FLAG = 13;
	private int payType = 1;//1为支付宝支付，2为微信支付

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

    	// mContext and topStatusBarColor are fields the Handler cases read later, so they must be
    	// set before message 0 is posted below.
    	mContext = this;
    	topStatusBarColor = "#FFFFFF";
    	Intent intent = getIntent();
    	if(intent != null){
    		// Stays null when the intent has no "params" bundle. Case 0 then skips the product
    		// text and images, but the buy button still reads this bundle.
    		mBundle_ = intent.getBundleExtra("params");
    	}
		// Registered here and unregistered in onDestroy, so MessageEvent posts reach
		// messageEventBus only while this activity exists.
		EventBus.getDefault().register(this);
		// No layout is set in onCreate. Message 0 makes the Handler build the product page, so the
		// first screen is created the same way as every later one.
		Message message = new Message();
		message.what = 0;
		mHandler.sendMessage(message);
		
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode,resultCode,data);
		// Reloads the logged-in user from LitePal, so pages built later see a user created during
		// login. The field stays null while no local user row exists.
		mUserInfo_ = LitePal.find(UserInfo.class,mMeowApplication.getLocalUserId());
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
		try{
			// Stops MessageEvent delivery to this activity once it is destroyed. Any exception
			// from the call is swallowed so it cannot disrupt teardown.
			EventBus.getDefault().unregister(this);
		}catch(Exception e){}
	}
	

    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event){
    	switch (keyCode)
        {
	        case KeyEvent.KEYCODE_BACK: {
	        	try{
		    		// Turns the back key into a step back through the screens. For example, the
		    		// cart (1) goes to the product page (0), order confirmation (2) goes to the
		    		// cart, the address list or payment page (5) goes to confirmation (4), and the
		    		// editor (6) goes to the address list. On currentPage 0 the activity finishes.
		    		if(currentPage > 0){
		    			Message message = new Message();
		    			message.what = currentPage - 1;
		    			// arg2 set to 1 marks a backward move, which every page case turns into
		    			// the reverse page animation.
		    			message.arg2 = 1;
		    			mHandler.sendMessage(message);
		    		}else{
		    			finish();
		    		}
	        	}catch(Exception e){}
	            // The back key is always consumed here, so the default back handling never runs,
	            // even when finish is called.
	            return true;
	        }
        }
        return super.onKeyDown(keyCode, event);
    }
    
    /**
     * posting events to Activity
     * 
     * @param event is custom EventBus class {@link MessageEvent} (com.talvinex.model.MessageEvent)
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void messageEventBus(MessageEvent event){
    	try{
    		// Rebuilds the order confirm page as message 4. The current address goes in obj, so it
    		// is shown again without a new fetch, and the event result code and orderNumber_ go in
    		// data, where case 4 reads them to set the pay status.
    		Message message = new Message();
    		message.what = 4;
    		message.obj = mUserAddress_;
    		Bundle bundle = new Bundle();
    		bundle.putCharSequence("code", event.getResult());
    		bundle.putCharSequence("orderNumber", orderNumber_);
    		message.setData(bundle);
    		mHandler.sendMessage(message);
    	}catch(Exception e){}
    }
	

	/**
	 * Main-looper handler that is the screen state machine. Codes 0, 1, 4, 5, 6, 10 and 11 each
	 * build a page, while 2, 3, 7, 8, 9, 12, 13 and 14 update data on the page already shown.
	 * Because it runs on the main looper, server and worker-thread callbacks post here instead of
	 * touching views directly.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()){
		@Override
		public void handleMessage(final Message msg){
			try{
				// Every message first resets the status bar color to white. Cases 0 and 10
				// override it, and fullScreenByBangs applies the final value after the switch.
				topStatusBarColor = "#FFFFFF";
				switch(msg.what){
					case 0: {	//购买页面
						topStatusBarColor = "#F8F6F7";
						// Reloaded on each visit so the buy button knows whether a user is logged
						// in.
						mUserInfo_ = LitePal.find(UserInfo.class,mMeowApplication.getLocalUserId());
						currentPage = 0;
						buyCount = 1;
						View view0 = mInflater.inflate(R.layout.blessing_buy_layout, null);
						// arg2 equal to 1 selects animation 1, used by every back path, and
						// forward posts leave arg2 at 0, which selects animation 2. The other page
						// cases follow the same rule.
						mMeowCutoverFlipper_.setPageChangeAnimation((msg.arg2 == 1) ? 1 : 2);
						mMeowCutoverFlipper_.setNewPage(view0);
						setContentView(mMeowCutoverFlipper_);
						// Each page layout has its own ll_statusBar and ll_back, so these are
						// looked up again after the new page is placed in the flipper.
						ll_statusBar = findViewById(R.id.ll_statusBar);
						ll_back = findViewById(R.id.ll_back);
						TextView tv_name = findViewById(R.id.tv_name);
						TextView tv_price = findViewById(R.id.tv_price);
						TextView tv_title1 = findViewById(R.id.tv_title1);
						TextView tv_title2 = findViewById(R.id.tv_title2);
						TextView tv_title3 = findViewById(R.id.tv_title3);
						TextView tv_title4 = findViewById(R.id.tv_title4);
						TextView tv_count = findViewById(R.id.tv_count);
						Button btn_delete = findViewById(R.id.btn_delete);
						Button btn_add = findViewById(R.id.btn_add);
						Button btn_buy = findViewById(R.id.btn_buy);
						LinearLayout ll_dot = findViewById(R.id.ll_dot);
						ViewPager mViewPager = findViewById(R.id.mViewPager);
						LinearLayout ll_shopping_cart = findViewById(R.id.ll_shopping_cart);
						ImageView tv_detail_image = findViewById(R.id.tv_detail_image);
						
						ll_back.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								finish();
							}
						});
						btn_delete.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {

								// Keeps the quantity at 1 or more; at 1 the click changes nothing.
								if(buyCount > 1){
									buyCount -= 1;
									tv_count.setText(String.valueOf(buyCount));
								}
							}
						});
						btn_add.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								buyCount += 1;
								tv_count.setText(String.valueOf(buyCount));
							}
						});
						btn_buy.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								try{
									// Without a local user, the login screen is opened for result
									// and this activity finishes.
									if(mUserInfo_ == null){
										Intent intent = new Intent(mContext,LoginActivity.class);
										intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
										startActivityForResult(intent, 999);
										finish();
									}else {
										// A missing, empty or literal "null" stock counts as 0.
										// For example, stock "null" with buyCount 1 shows the
										// out-of-stock alert, and so does stock "5" with buyCount
										// 6. A stock value that is not numeric throws into the
										// catch, and the click does nothing.
										String stock = mBundle_.getString("stock");
										int intstock = 0;
										if(!TextUtils.isEmpty(stock) && !stock.equalsIgnoreCase("null")){
											intstock = Integer.valueOf(stock);
										}
										if(buyCount > intstock){
											mMeowDialog_.showMeowAlert("提示", "当前产品库存不足，请耐心等待产品上架，给您带来的不便神算喵深表歉意，感谢您的支持。", "", "好的", null);
										}else{
											// Cart rows are matched by product name against
											// productList_ as loaded when this page was built. On
											// a match, the chosen quantity is added to the stored
											// count (1 stored plus 2 chosen gives 3). Otherwise a
											// new Product row is built from the mBundle_ fields
											// and saved.
											int index = -1;
											String name = mBundle_.getString("name");
											List<Product> list = productList_;
											if(list != null){
												for(int i=0;i<list.size();i++){
													if(list.get(i).getName().equals(name)){
														index = i;
														break;
													}
												}
											}
											if(index == -1){
												Product product = new Product();
												product.setBuyCount(buyCount);
												product.setProductId(mBundle_.getString("id"));
												product.setImg_url(mBundle_.getString("img_url"));
												product.setDescribe(mBundle_.getString("describe"));
												product.setName(name);
												product.setHot(mBundle_.getString("hot"));
												product.setLiked(mBundle_.getString("liked"));
												product.setPackageX(mBundle_.getString("package"));
												product.setPrice(mBundle_.getString("price"));
												product.setSaled(mBundle_.getString("saled"));
												product.setStock(mBundle_.getString("stock"));
												product.setTypeinfo(mBundle_.getString("typeinfo"));
												product.setType(mBundle_.getString("type"));
												product.setTransfer(mBundle_.getString("transfer"));
												product.setUseinfo(mBundle_.getString("useinfo"));
												String remark = mBundle_.getString("remark");
												// The remark is stored as an empty string when
												// absent, and setDate(true) is called only when the
												// date field is exactly "true".
												if(remark != null && !TextUtils.isEmpty(remark)){
													product.setRemark(remark);
												}else{
													product.setRemark("");
												}
												String date = mBundle_.getString("date");
												if(!TextUtils.isEmpty(date) && date.equals("true")){
													product.setDate(true);
												}
												product.save();
											}else{
												Product product = list.get(index);
												product.setBuyCount(buyCount + product.getBuyCount());
												product.update(product.getId());
											}
											// After the row is saved or updated, message 1 opens
											// the cart so the new count is visible.
											Message message = new Message();
											message.what = 1;
											mHandler.sendMessage(message);
										}
									}
								} catch(Exception e){}
							}
						});
						// Opens the cart without adding the current product.
						ll_shopping_cart.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								Message message = new Message();
								message.what = 1;
								mHandler.sendMessage(message);
							}
						});
						// Text and images are filled only when a params bundle arrived; without
						// one the page keeps its layout defaults.
						if(mBundle_ != null){
							String imgInfo = mBundle_.getString("imginfo");
							tv_name.setText(mBundle_.getString("name"));
							tv_title1.setText(mBundle_.getString("typeinfo"));
							tv_title2.setText("使用方法: "+mBundle_.getString("useinfo"));
							tv_title3.setText(mBundle_.getString("package"));
							tv_title4.setText(mBundle_.getString("transfer"));
							
							// The detail image is loaded by Glide bound to the application, while
							// the carousel below uses the shared image loader.
							Glide.with(getApplication()).load(mBundle_.getString("imgdetail")).into(tv_detail_image);
							
							// The price label is set only for a nonempty price, with the yuan sign
							// in front.
							String price = mBundle_.getString("price");
							if(!TextUtils.isEmpty(price)){
								tv_price.setText("￥" + price);
							}
							try{
								// imginfo is a JSON array of image URLs, and each entry becomes
								// one pager page plus a matching dot in ll_dot. Only the first dot
								// starts enabled, and each later dot gets a left margin of one dot
								// width (8 dp converted to pixels). A string that does not parse
								// throws here, which leaves the carousel empty without affecting
								// the rest of the page.
								if(!TextUtils.isEmpty(imgInfo)){
									LayoutInflater mLayoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
									List<View> viewlist = new ArrayList<View>();
									JSONArray imgArray = new JSONArray(imgInfo);
									for(int i=0;i<imgArray.length();i++){
										View mView = mLayoutInflater.inflate(R.layout.blessing_decoup_vieppage_item, null);
										ImageView img = mView.findViewById(R.id.iv_item);
										
										// If an image fails to load, the header drawable is shown
										// in its place.
										DisplayImageOptions options = new DisplayImageOptions.Builder()
											.showImageOnFail(R.drawable.bg_pray_header)         // 若图片不存在,图片失败，显示的图片
											.bitmapConfig(Bitmap.Config.ARGB_8888)        // 图片可以显示透明色
											.cacheInMemory(true)                    // 启用内存缓存
											.cacheOnDisk(true)                      // 启用外存缓存
											.build();
										
										mImageLoader_.displayImage(imgArray.optString(i), img, options);
										
										View dot = new View(mContext);
										int dotSize = DisplayUtil.dip2px(mContext, 8);
										LinearLayout.LayoutParams mLayoutParams = new LinearLayout.LayoutParams(dotSize,dotSize);
										if (i == 0)
											dot.setEnabled(true);
										else {
											dot.setEnabled(false);
											mLayoutParams.leftMargin = dotSize;
										}
										dot.setLayoutParams(mLayoutParams);
										dot.setBackgroundResource(R.drawable.selector_dot);
										/** 添加point view对象到 point的LinearLayout中 */
										ll_dot.addView(dot);
										
										viewlist.add(mView);
									}
									mViewPager.setAdapter(new MPagerAdapter(viewlist));
									mViewPager.setCurrentItem(0);
									// Enables only the dot whose index equals the selected page.
									// For example, selecting page 2 of 3 leaves the dots disabled,
									// disabled, enabled.
									mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener(){
										@Override
										public void onPageScrollStateChanged(int arg0) {}
										@Override
										public void onPageScrolled(int arg0, float arg1, int arg2) {}
										@Override
										public void onPageSelected(int arg0) {
											for (int i = 0; i < ll_dot.getChildCount(); i++) {
												/**i为当前View对象的position位置与arg0切换页面对应的position位置相匹配，相同时为true*/
												/** 也就是point圆点灰色和白色之间的切换 以保证当前页面point是白色 其他页面和当前页面不同，是灰色 */
												ll_dot.getChildAt(i).setEnabled(i == arg0);
											}
										}
									});
								}
							}catch(Exception e){}
						}
						// Cached for the buy button's name lookup, and read again by the cart
						// page.
						productList_ = LitePal.findAll(Product.class);
						break;
					}
					case 1: {	//订单管理页面
						// currentPage 1 makes the back key return to the product page.
						currentPage = 1;
						View view1 = mInflater.inflate(R.layout.blessing_order_management_layout, null);
						mMeowCutoverFlipper_.setPageChangeAnimation((msg.arg2 == 1) ? 1 : 2);
						mMeowCutoverFlipper_.setNewPage(view1);
						setContentView(mMeowCutoverFlipper_);
						ll_statusBar = findViewById(R.id.ll_statusBar);
						ll_back = findViewById(R.id.ll_back);
						LinearLayout ll_clear = findViewById(R.id.ll_clear);
						mListView = findViewById(R.id.mListView);
						// The three list settings here remove dividers, cache tint and the
						// scrollbar, and the other list pages repeat the same setup.
						mListView.setDividerHeight(0);
						mListView.setCacheColorHint(0);
						mListView.setVerticalScrollBarEnabled(false);
						tv_total_price = findViewById(R.id.tv_total_price);
						Button btn_purchase = findViewById(R.id.btn_purchase);
						// The toolbar back button mirrors the back key, rebuilding the product
						// page with the reverse animation.
						ll_back.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								Message message = new Message();
								message.what = 0;
								message.arg2 = 1;
								mHandler.sendMessage(message);
							}
						});
						ll_clear.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								String message = null;
								String positiveButton = null;
								String negativeButton = null;
								// With rows present the user is asked to confirm, and the positive
								// button deletes every row from LitePal, after which message 3
								// empties the list and total. For an empty cart only an
								// information alert is shown, and its callback finds nothing to
								// delete.
								if(productList_ != null && productList_.size() != 0){
									message = "确定要清空购物车吗?";
									negativeButton = "取消";
									positiveButton = "是的";
								}else{
									message = "当前购物车已清空";
									negativeButton = "";
									positiveButton = "确定";
								}
								mMeowDialog_.showMeowAlert("提示", message, negativeButton, positiveButton, new MeowDialogCallback(){
									@Override
									public void onPositiveButton() {
										if(productList_ != null && productList_.size() > 0){
											for(int i=0;i<productList_.size();i++){
												Product product = productList_.get(i);
												product.delete();
											}
											mHandler.sendEmptyMessage(3);
										}
									}
									@Override
									public void onNegativeButton() {}
								});
							}
						});
						btn_purchase.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								// Purchase opens the confirm page as message 4 with no address
								// object, so that page fetches addresses itself. It does this only
								// when the cart has rows.
								if(productList_ != null && productList_.size() != 0){
									Message message = new Message();
									message.what = 4;
									mHandler.sendMessage(message);
								}else{
									mMeowDialog_.showMeowAlert("提示", "当前购物车里什么都没有呢", "取消", "确定",new MeowDialogCallback(){
										@Override
										public void onNegativeButton() {}
										@Override
										public void onPositiveButton() {}
									});
								}
							}
						});
						// The total is the sum of integer price times count. For example, rows
						// "30" x 2 and "15" x 1 give 75. Rows with an empty price add nothing, and
						// the sum is formatted by getBigDecimal with a second argument of 2.
						productList_ = LitePal.findAll(Product.class);
						if(productList_ != null){
							int total = 0;
							for(int i=0;i<productList_.size();i++){
								Product product = productList_.get(i);
								String price = product.getPrice();
								if(!TextUtils.isEmpty(price)){
									total += (Integer.valueOf(price) * product.getBuyCount());
								}
							}
							tv_total_price.setText("￥"+getBigDecimal(String.valueOf(total),2));
							// The adapter keeps this exact list object, so row removals made in
							// MBaseAdapter also shrink productList_ until it is reloaded.
							mMBaseAdapter = new MBaseAdapter(mContext,productList_);
							mListView.setAdapter(mMBaseAdapter);
						}
						break;
					}
					// Recomputes the cart total after MBaseAdapter changes a row count or removes
					// a row. productList_ is reloaded from LitePal, but the adapter keeps its own
					// list.
					case 2:
						productList_ = LitePal.findAll(Product.class);
						if(productList_ != null){
							int total = 0;
							for(int i=0;i<productList_.size();i++){
								Product product = productList_.get(i);
								String price = product.getPrice();
								if(!TextUtils.isEmpty(price)){
									total += (Integer.valueOf(price) * product.getBuyCount());
								}
							}
							tv_total_price.setText("￥"+getBigDecimal(String.valueOf(total),2));
						}
						break;
					// Empties the cart screen after its rows were deleted from the database. It
					// relies on tv_total_price and mMBaseAdapter from the cart page; if either is
					// null the outer catch ends the case.
					case 3:
						productList_.clear();
						tv_total_price.setText("￥0.00");
						mMBaseAdapter.setListData(new ArrayList<Product>());
						break;
					case 4: { //订单确认页面
						// currentPage 2 makes the back key return to the cart.
						currentPage = 2;
						// Both are reset so the pay button sees only this visit's product list and
						// address choice.
						productlistStr_ = null;
						defaultAddressId = null;
						View view2 = mInflater.inflate(R.layout.blessing_order_confirm_layout, null);
						mMeowCutoverFlipper_.setPageChangeAnimation((msg.arg2 == 1) ? 1 : 2);
						mMeowCutoverFlipper_.setNewPage(view2);
						setContentView(mMeowCutoverFlipper_);
						ll_statusBar = findViewById(R.id.ll_statusBar);
						ll_back = findViewById(R.id.ll_back);
						LinearLayout ll_select_address = findViewById(R.id.ll_select_address);
						ListView orderListView = findViewById(R.id.mListView);
						orderListView.setDividerHeight(0);
						orderListView.setCacheColorHint(0);
						orderListView.setVerticalScrollBarEnabled(false);
						tv_userName = findViewById(R.id.tv_userName);
						tv_phone = findViewById(R.id.tv_phone);
						tv_province = findViewById(R.id.tv_province);
						tv_detailed_address = findViewById(R.id.tv_detailed_address);
						tv_pay_status = findViewById(R.id.tv_pay_status);
						TextView tv_order_number = findViewById(R.id.tv_order_number);
						TextView tv_order_time = findViewById(R.id.tv_order_time);
						TextView tv_total_money = findViewById(R.id.tv_total_money);
						TextView tv_express_money = findViewById(R.id.tv_express_money);
						TextView tv_all_money = findViewById(R.id.tv_all_money);
						LinearLayout ll_add_address = findViewById(R.id.ll_add_address);
						btn_confirm = findViewById(R.id.btn_confirm);
						// The button and status start in the unpaid state on every rebuild. The
						// result code handling at the end of this case may then switch them to
						// paid.
						btn_confirm.setText("支付订单");
						btn_confirm.setTextColor(Color.parseColor("#000000"));
						btn_confirm.setBackgroundResource(R.drawable.register_btn_bg_shape);
						tv_pay_status.setText("待支付");
						tv_pay_status.setTextColor(Color.parseColor("#CB2939"));
						
						// Back returns to the cart with the reverse animation.
						ll_back.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								Message message = new Message();
								message.what = 1;
								message.arg2 = 1;
								mHandler.sendMessage(message);
							}
						});
						// Opens the address list (5), where tapping a row comes back here with
						// that address.
						ll_select_address.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								Message message = new Message();
								message.what = 5;
								mHandler.sendMessage(message);
							}
						});
						productList_ = LitePal.findAll(Product.class);
						String allMoney_ = null;
						if(productList_ != null){
							// The confirm list shows each row's name, count and price from the
							// same rows used to build the JSON and the total.
							orderListView.setAdapter(new OrderBaseAdapter(mContext,productList_));
							int total = 0;
							JSONArray productlist = new JSONArray();
							for(int i=0;i<productList_.size();i++){
								Product product = productList_.get(i);
								
								// Each product becomes one JSON entry, with its count sent as a
								// string.
								JSONObject jsonObject = new JSONObject();
								jsonObject.put("id", product.getProductId());
								jsonObject.put("name", product.getName());
								jsonObject.put("price", product.getPrice());
								jsonObject.put("count", String.valueOf(product.getBuyCount()));
								
								String price = product.getPrice();
								if(!TextUtils.isEmpty(price)){
									total += (Integer.valueOf(price) * product.getBuyCount());
								}
								productlist.put(jsonObject);
							}
							JSONObject jsonObject = new JSONObject();
							jsonObject.put("data", productlist);
							productlistStr_ = jsonObject.toString();
							
							// The order total goes through getBigDecimal with a second argument of
							// 1, while the cart uses 2. The resulting string is both displayed and
							// sent as the order price.
							allMoney_ = getBigDecimal(String.valueOf(total),1);
							String money = "￥"+allMoney_;
							tv_total_money.setText(money);
							tv_all_money.setText(money);
							
						}
						
						// The order time shown is the local time this page was built; it is not
						// sent with the order.
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						tv_order_time.setText(format.format(new Date()));
						
						// Cleared here so the address fetch below sets defaultIndex again from the
						// server data.
						defaultIndex = -1;
						// An address passed in obj (from messageEventBus or an address-list tap)
						// is shown directly and becomes the order's address. Otherwise the user's
						// addresses are fetched and message 7 shows the one flagged "0".
						if(msg.obj != null){
							mUserAddress_ = (UserAddress) msg.obj;
							defaultAddressId = String.valueOf(mUserAddress_.getId());
							tv_userName.setText(mUserAddress_.getName());
							tv_phone.setText(mUserAddress_.getPhone());
							tv_province.setText(mUserAddress_.getProvince());
							tv_detailed_address.setText(mUserAddress_.getCity()+mUserAddress_.getArea()+mUserAddress_.getAddress());
						}else{
							String para = "id="+mUserInfo_.getUid();
							mMeowHttp_.postHttp(mMeowHttp_.getGetUserAddressInterfaceName(), "POST", para, new MeowHttpCallback(){
								@SuppressWarnings("unchecked")
								@Override
								public void onSuccess(int respondCode,String result) {
									try{
										JSONObject json = new JSONObject(result);
										String status = json.optString("status");
										String message = json.optString("msg");
										if(status.equals("success")){
											JSONArray jsonObject = json.optJSONArray("data");
											// Default flags are read from the raw JSON through
											// getListData and copied onto the Gson-built
											// UserAddress objects by index, so the two lists line
											// up by position. When no flag equals "0",
											// defaultIndex stays -1, the lookup throws into the
											// catch, and the address fields stay empty.
											List<Map<String, String>> list = getListData(jsonObject);
											Gson gson = new Gson();
											addressList_ = gson.fromJson(result,UserAddressList.class);
											if(addressList_ != null){
												for(int i=0;i<list.size();i++){
													Map<String, String> map = list.get(i);
													if(map != null){
														if(map.get("default") != null){
															String defaultX = map.get("default");
															UserAddress userAddress = addressList_.getData().get(i);
															userAddress.setDefaultX(defaultX);
															if(!TextUtils.isEmpty(defaultX) && defaultX.equals("0")){
																defaultIndex = i;
															}
														}
													}
												}
												Message message2 = new Message();
												message2.what = 7;
												message2.obj = addressList_.getData().get(defaultIndex);
												mHandler.sendMessage(message2);
											}
										}else{
											mMeowDialog_.showToast(mContext, message);
										}
									}catch(Exception e){}
								}
								@Override
								public void onFailure(int respondCode,String result) {
									mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
								}
							});
						}

						// Copied into a final local so the click listener below can capture this
						// page's total.
						final String finalAllMoney_ = allMoney_;
						btn_confirm.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								// Submitting needs a nonempty total and a chosen address id. With
								// both present, the order is posted with type 1, platform Android,
								// the price and the encoded product list. On success, message 10
								// opens the payment page, carrying the total and the returned
								// orderid.
								if(TextUtils.isEmpty(finalAllMoney_)){
									mMeowDialog_.showMeowAlert("提示", "您当前尚未选择商品", "", "确定", new MeowDialogCallback(){
										@Override
										public void onNegativeButton() {}
										@Override
										public void onPositiveButton() {}
									});
								}else{
									if(TextUtils.isEmpty(defaultAddressId)){
										mMeowDialog_.showMeowAlert("提示", "您尚未选择收货地址", "", "确定", new MeowDialogCallback(){
											@Override
											public void onNegativeButton() {}
											@Override
											public void onPositiveButton() {}
										});
									}else{
										String para = "uid="+mUserInfo_.getUid()+"&type=1"+"&addressid="+defaultAddressId+"&platform=Android"+"&price="+finalAllMoney_+"&productlist="+Uri.encode(productlistStr_);
										mMeowHttp_.postHttp(mMeowHttp_.getAddNewOrderInterfaceName(), "POST", para, new MeowHttpCallback(){
											@Override
											public void onSuccess(int respondCode,String result) {
												try{
													JSONObject json = new JSONObject(result);
													String status = json.optString("status");
													String message = json.optString("msg");
													if(status.equals("success")){
														String id = json.optString("orderid");
														Message message2 = new Message();
														message2.what = 10;
														Bundle data = new Bundle();
														data.putCharSequence("allMoney", finalAllMoney_);
														data.putCharSequence("orderid", id);
														message2.setData(data);
														mHandler.sendMessage(message2);
													}else{
														mMeowDialog_.showToast(mContext, message);
													}
												}catch(Exception e){}
											}
											@Override
											public void onFailure(int respondCode,String result) {
												mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
											}
										});
									}
								}
							}
						});
						// getData returns an empty Bundle when none was set, so on ordinary
						// navigation code is null and the page stays unpaid. messageEventBus is
						// the path that fills in code and orderNumber.
						Bundle bundle = msg.getData();
						if(bundle != null){
							String code = (String) bundle.get("code");
							String orderNumber = (String) bundle.get("orderNumber");
							tv_order_number.setText(orderNumber);
							if(!TextUtils.isEmpty(code)){
								// Code "0" means paid. The cart rows are deleted from LitePal, the
								// cart views are reset, and confirming the dialog opens the order
								// summary (11). Codes "-1" and "-2" keep the order unpaid and show
								// an error or a cancellation alert, and any other code changes
								// nothing.
								switch(code){
									case "0":
										tv_pay_status.setText("已支付");
										tv_pay_status.setTextColor(Color.parseColor("#57C660"));
										if(productList_ != null && productList_.size() > 0){
											for(int i=0;i<productList_.size();i++){
												Product product = productList_.get(i);
												product.delete();
											}
											productList_.clear();
											// tv_total_price and mMBaseAdapter belong to the cart
											// page built earlier by case 1.
											tv_total_price.setText("￥0.00");
											mMBaseAdapter.setListData(new ArrayList<Product>());
										}
										btn_confirm.setText("已完成支付");
										btn_confirm.setTextColor(Color.parseColor("#ffffff"));
										btn_confirm.setBackgroundResource(R.drawable.btn_pay_bg);
										mMeowDialog_.showMeowAlert("提示", "支付成功", "", "确定", new MeowDialogCallback(){
											@Override
											public void onPositiveButton() {
												Message message = new Message();
												message.what = 11;
												mHandler.sendMessage(message);
											}
											@Override
											public void onNegativeButton() {}
										});
										break;
									case "-1":
										tv_pay_status.setText("未支付");
										tv_pay_status.setTextColor(Color.parseColor("#CB2939"));
										mMeowDialog_.showMeowAlert("提示", "支付失败，服务异常", "", "确定", null);
										break;
									case "-2":
										tv_pay_status.setText("未支付");
										tv_pay_status.setTextColor(Color.parseColor("#CB2939"));
										mMeowDialog_.showMeowAlert("提示", "您取消了支付", "", "确定", null);
										break;
									default:
										break;
								}
							}
						}
						break;
					}
					case 5: { //收货地址管理列表
						// currentPage 5 makes the back key rebuild the order confirm page.
						currentPage = 5;
						View view3 = mInflater.inflate(R.layout.receiving_address_management_list, null);
						mMeowCutoverFlipper_.setPageChangeAnimation((msg.arg2 == 1) ? 1 : 2);
						mMeowCutoverFlipper_.setNewPage(view3);
						setContentView(mMeowCutoverFlipper_);
						ll_statusBar = findViewById(R.id.ll_statusBar);
						ll_back = findViewById(R.id.ll_back);
						addressListView_ = findViewById(R.id.mListView);
						Button btn_add_address = findViewById(R.id.btn_add_address);
						addressListView_.setDividerHeight(0);
						addressListView_.setCacheColorHint(0);
						addressListView_.setVerticalScrollBarEnabled(false);
						
						// Back posts message 4 without an address, so the confirm page fetches
						// addresses again.
						ll_back.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								Message message = new Message();
								message.what = 4;
								message.arg2 = 1;
								mHandler.sendMessage(message);
							}
						});
						// Opens the empty address editor; case 6 treats a message without obj as a
						// new address.
						btn_add_address.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								Message message = new Message();
								message.what = 6;
								mHandler.sendMessage(message);
							}
						});
						addressListView_.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
								try{
									// Tapping a row returns to the confirm page with that address,
									// which then sets defaultAddressId.
									UserAddress userAddress = mAddressManagementBaseAdapter_.getItem(position);
									Message message = new Message();
									message.what = 4;
									message.obj = userAddress;
									mHandler.sendMessage(message);
								}catch(Exception e){}
							}
						});
						// obj "true" arrives after an address is saved as default. If an earlier
						// default is known, it is sent again with default=1 before the list
						// reloads through message 9. Otherwise the list reloads at once. For
						// example, with A as default and B saved as default, A is updated to 1 and
						// then the list is fetched.
						if(msg.obj != null){
							String present = (String) msg.obj;
							if(present.equals("true") && defaultIndex != -1){
								UserAddress mUserAddress = addressList_.getData().get(defaultIndex);
								// Fields are sent again from the cached address. Name, phone and
								// address are URL-encoded, while province, city, area and remark
								// are appended as they are.
								String para = "id="+String.valueOf(mUserAddress.getId())+"&name="+Uri.encode(mUserAddress.getName())+"&phone="+Uri.encode(mUserAddress.getPhone())+"&province="+mUserAddress.getProvince()+
										"&city="+mUserAddress.getCity()+"&area="+mUserAddress.getArea()+"&address="+Uri.encode(mUserAddress.getAddress())+"&default=1"+"&remark="+mUserAddress.getRemark();
								mMeowHttp_.postHttp(mMeowHttp_.getUpdateUserAddressInterfaceName(), "POST", para, new MeowHttpCallback(){
									@Override
									public void onSuccess(int respondCode,String result) {
										try{
											Message message = new Message();
											message.what = 9;
											mHandler.sendMessage(message);
										}catch(Exception e){}
									}
									@Override
									public void onFailure(int respondCode,String result) {
										mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
									}
								});
							}else{
								Message message = new Message();
								message.what = 9;
								mHandler.sendMessage(message);
							}
						}else{
							Message message = new Message();
							message.what = 9;
							mHandler.sendMessage(message);
						}
						break;
					}
					case 6: { //增加收货地址页面
						// currentPage 6 makes the back key return to the address list.
						currentPage = 6;
						View view4 = mInflater.inflate(R.layout.add_address_layout, null);
						mMeowCutoverFlipper_.setPageChangeAnimation((msg.arg2 == 1) ? 1 : 2);
						mMeowCutoverFlipper_.setNewPage(view4);
						setContentView(mMeowCutoverFlipper_);
						ll_statusBar = findViewById(R.id.ll_statusBar);
						ll_back = findViewById(R.id.ll_back);
						LinearLayout ll_delete = findViewById(R.id.ll_delete);
						EditText edit_name = findViewById(R.id.edit_name);
						EditText edit_phone = findViewById(R.id.edit_phone);
						tv_province = findViewById(R.id.tv_province);
						EditText edit_address = findViewById(R.id.edit_address);
						Button btn_add_address = findViewById(R.id.btn_add_address);
						final SwitchButton mSwitchButton = findViewById(R.id.mSwitchButton);
						SegmentTabLayout mSegmentTabLayout = findViewById(R.id.mSegmentTabLayout);
						
						mSegmentTabLayout.setTabData(tabTitles);
						// The first tab is selected and stored before an existing address can
						// override it, so a new address always has a remark.
						mSegmentTabLayout.setCurrentTab(0); addressType_ = tabTitles[0];
						mSegmentTabLayout.setOnTabSelectListener(new OnTabSelectListener() {
							@Override
						    public void onTabSelect(int position) {
						    	addressType_ = tabTitles[position];
						    }
						    @Override
						    public void onTabReselect(int position) {}
						});
						
						ll_back.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								Message message = new Message();
								message.what = 5;
								message.arg2 = 1;
								mHandler.sendMessage(message);
							}
						});
						
						
						// Reset so adding a new address never reuses the previous edit's address
						// or update mode.
						isUpdate_ = false;
						mUserAddress_ = null;
						if(msg.obj != null){
							mUserAddress_ = (UserAddress) msg.obj;
							edit_name.setText(mUserAddress_.getName());
							edit_phone.setText(mUserAddress_.getPhone());
							province_ = mUserAddress_.getProvince();
							city_ = mUserAddress_.getCity();
							area_ = mUserAddress_.getArea();
							tv_province.setText(mUserAddress_.getProvince()+" "+mUserAddress_.getCity()+" "+mUserAddress_.getArea());
							edit_address.setText(mUserAddress_.getAddress());
							// A default flag of "0" turns the switch on, and any other value turns
							// it off, matching how saves encode the switch.
							String temp = mUserAddress_.getDefaultX();
							if(temp.equals("0")){
								mSwitchButton.setChecked(true);
							}else{
								mSwitchButton.setChecked(false);
							}
							// The tab whose label equals the stored remark is selected. If none
							// matches, the first tab stays selected.
							for(int i=0;i<tabTitles.length;i++){
								if(mUserAddress_.getRemark().equals(tabTitles[i])){
									mSegmentTabLayout.setCurrentTab(i); addressType_ = tabTitles[i];
								}
							}
							isUpdate_ = true;
							btn_add_address.setText("更新信息");
							// arg1 carries the row position from the address adapter. Clearing
							// defaultIndex when it matches stops case 5 from sending the edited
							// address itself as non-default after it is saved.
							if(msg.arg1 == defaultIndex){
								defaultIndex = -1;
							}
						}
						
						tv_province.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								hideSoftInput(tv_province);
								// The picker fills province_, city_ and area_ with the selected
								// names and shows them in one label separated by spaces.
								JDCityPicker jdCityPicker = new JDCityPicker();
								JDCityConfig jdCityConfig = new JDCityConfig.Builder().build();
								jdCityConfig.setShowType(JDCityConfig.ShowType.PRO_CITY_DIS);
								jdCityPicker.init(mContext);
								jdCityPicker.setConfig(jdCityConfig);
								jdCityPicker.setOnCityItemClickListener(new OnCityItemClickListener(){
									@Override
									public void onSelected(ProvinceBean province, CityBean city, DistrictBean district) {
										province_ = province.getName();
										city_ = city.getName();
										area_ = district.getName();
										tv_province.setText(province_+" "+city_+" "+area_);
									}
									@Override
									public void onCancel() {}
								});
								jdCityPicker.showCityPicker();
							}
						});
						ll_delete.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								// Delete applies only to an existing address. After the server
								// succeeds, confirming the dialog reloads the list through message
								// 5 with no obj.
								if(mUserAddress_ != null){
									mMeowDialog_.showMeowAlert("提示", "您确定要删除吗?", "取消", "确定", new MeowDialogCallback(){
										@Override
										public void onNegativeButton() {
											
										}
										@Override
										public void onPositiveButton() {
											String para = "id="+String.valueOf(mUserAddress_.getId());
											mMeowHttp_.postHttp(mMeowHttp_.getDeleteUserAddressInterfaceName(), "POST", para, new MeowHttpCallback(){
												@Override
												public void onSuccess(int respondCode,String result) {
													try{
														JSONObject json = new JSONObject(result);
														String status = json.optString("status");
														String message = json.optString("msg");
														if(status.equals("success")){
															mMeowDialog_.showMeowAlert("提示", message, "", "确定", new MeowDialogCallback(){
																@Override
																public void onNegativeButton() {}
																@Override
																public void onPositiveButton() {
																	Message message = new Message();
																	message.what = 5;
																	mHandler.sendMessage(message);
																}
															});
														}else{
															mMeowDialog_.showToast(mContext, message);
														}
													}catch(Exception e){}
												}
												@Override
												public void onFailure(int respondCode,String result) {
													mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
												}
											});
										}
									});
								}
							}
						});
						btn_add_address.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								try{
									String name = edit_name.getText().toString();
									String phone = edit_phone.getText().toString();
									String address = edit_address.getText().toString();
									String para = null;
									// An update sends the address id, and a new address sends the
									// user's uid as id. Both send default "0" when the switch is
									// on and "1" when it is off.
									if(isUpdate_){
										para = "id="+String.valueOf(mUserAddress_.getId())+"&name="+Uri.encode(name)+"&phone="+Uri.encode(phone)+"&province="+province_+
											"&city="+city_+"&area="+area_+"&address="+Uri.encode(address)+"&default="+((!mSwitchButton.isChecked())?"1":"0")+"&remark="+addressType_;
									}else{
										para = "id="+mUserInfo_.getUid()+"&name="+Uri.encode(name)+"&phone="+Uri.encode(phone)+"&province="+province_+
												"&city="+city_+"&area="+area_+"&address="+Uri.encode(address)+"&default="+((!mSwitchButton.isChecked())?"1":"0")+"&remark="+addressType_;
									}
									mMeowHttp_.postHttp(isUpdate_?mMeowHttp_.getUpdateUserAddressInterfaceName():mMeowHttp_.getAddUserAddressInterfaceName(), "POST", para, new MeowHttpCallback(){
										@Override
										public void onSuccess(int respondCode,String result) {
											try{
												JSONObject json = new JSONObject(result);
												String status = json.optString("status");
												String message = json.optString("msg");
												if(status.equals("success")){
													mMeowDialog_.showMeowAlert("提示", message, "", "确定", new MeowDialogCallback(){
														@Override
														public void onNegativeButton() {}
														@Override
														public void onPositiveButton() {
															Message message = new Message();
															message.what = 5;
															// The switch state travels to case 5 as "true", so
															// the previous default can be sent as non-default
															// before the reload.
															message.obj = (mSwitchButton.isChecked()) ? "true" : null;
															mHandler.sendMessage(message);
														}
													});
												}else{
													mMeowDialog_.showToast(mContext, message);
												}
											}catch(Exception e){}
										}
										@Override
										public void onFailure(int respondCode,String result) {
											mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
										}
									});
								}catch(Exception e){}
							}
						});
						break;
					}
					// Fills the confirm page's address views with the fetched default and records
					// its id for the order request. These views belong to the page built by case
					// 4.
					case 7:
						if(msg.obj != null){
							mUserAddress_ = (UserAddress) msg.obj;
							defaultAddressId = String.valueOf(mUserAddress_.getId());
							tv_userName.setText(mUserAddress_.getName());
							tv_phone.setText(mUserAddress_.getPhone());
							tv_province.setText(mUserAddress_.getProvince());
							tv_detailed_address.setText(mUserAddress_.getCity()+mUserAddress_.getArea()+mUserAddress_.getAddress());
						}
						break;
					// Binds the reloaded addresses to the list view created by case 5, through a
					// new adapter each time.
					case 8:
						if(msg.obj != null){
							mAddressManagementBaseAdapter_ = new AddressManagementBaseAdapter(mContext, addressList_.getData());
							addressListView_.setAdapter(mAddressManagementBaseAdapter_);
						}
						break;
					// Fetches the user's addresses again, marks the default entries the same way
					// as case 4 and posts message 8. defaultIndex is not reset first, so a value
					// from an earlier fetch remains when no address is flagged "0".
					case 9: {
						String para = "id="+mUserInfo_.getUid();
						mMeowHttp_.postHttp(mMeowHttp_.getGetUserAddressInterfaceName(), "POST", para, new MeowHttpCallback(){
							@SuppressWarnings("unchecked")
							@Override
							public void onSuccess(int respondCode,String result) {
								try{
									JSONObject json = new JSONObject(result);
									String status = json.optString("status");
									String message = json.optString("msg");
									if(status.equals("success")){
										JSONArray jsonObject = json.optJSONArray("data");
										List<Map<String, String>> list = getListData(jsonObject);
										Gson gson = new Gson();
										addressList_ = gson.fromJson(result,UserAddressList.class);
										if(addressList_ != null){
											for(int i=0;i<list.size();i++){
												Map<String, String> map = list.get(i);
												if(map != null){
													if(map.get("default") != null){
														String defaultX = map.get("default");
														UserAddress userAddress = addressList_.getData().get(i);
														userAddress.setDefaultX(defaultX);
														if(!TextUtils.isEmpty(defaultX) && defaultX.equals("0")){
															defaultIndex = i;
														}
													}
												}
											}
											Message message2 = new Message();
											message2.what = 8;
											message2.obj = addressList_;
											mHandler.sendMessage(message2);
										}
									}else{
										mMeowDialog_.showToast(mContext, message);
									}
								}catch(Exception e){}
							}
							@Override
							public void onFailure(int respondCode,String result) {
								mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
							}
						});
						break;
					}
					case 10: { //选择支付方式页面
						// Shares currentPage 5 with the address list, so back goes to the order
						// confirm page.
						currentPage = 5;
						// Alipay is the preselected method each time this page opens, matching the
						// initial background of the two method rows.
						payType = 1;
						topStatusBarColor = "#FDE1C9";
						View view5 = mInflater.inflate(R.layout.blessing_order_confirm_select_pay_layout, null);
						mMeowCutoverFlipper_.setPageChangeAnimation((msg.arg2 == 1) ? 1 : 2);
						mMeowCutoverFlipper_.setNewPage(view5);
						setContentView(mMeowCutoverFlipper_);
						ll_statusBar = findViewById(R.id.ll_statusBar);
						ll_back = findViewById(R.id.ll_back);
						TextView tv_all_money = findViewById(R.id.tv_all_money);
						final LinearLayout ll_pay_alipay = findViewById(R.id.ll_pay_alipay);
						final LinearLayout ll_pay_wechat = findViewById(R.id.ll_pay_wechat);
						TextView tv_order_number = findViewById(R.id.tv_order_number);
						final Button btn_confirm = findViewById(R.id.btn_confirm);
						
						Bundle data = msg.getData();
						if(data != null){
							String all = (String) data.get("allMoney");
							orderid_ = (String) data.get("orderid");
							// A new order number is made on every visit to this page, from
							// getRandomOrderNumber called with 10.
							orderNumber_ = getRandomOrderNumber(10);
							allMoneyValue_ = all;
							tv_all_money.setText(all);
							tv_order_number.setText(orderNumber_);
						}
						
						// Back rebuilds the confirm page without an address object, so the address
						// is fetched again.
						ll_back.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								Message message = new Message();
								message.what = 4;
								message.arg2 = 1;
								mHandler.sendMessage(message);
							}
						});
						ll_pay_alipay.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								payType = 1;
								ll_pay_alipay.setBackgroundResource(R.drawable.div_pay_click_bg_shape);
								ll_pay_wechat.setBackgroundResource(R.drawable.div_pay_nor_bg_shape);
							}
						});
						ll_pay_wechat.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								payType = 2;
								ll_pay_wechat.setBackgroundResource(R.drawable.div_pay_click_bg_shape);
								ll_pay_alipay.setBackgroundResource(R.drawable.div_pay_nor_bg_shape);
							}
						});
						btn_confirm.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								// The button is disabled before any request so a second tap cannot
								// start another payment. No branch below enables it again.
								btn_confirm.setEnabled(false);	//设置支付状态
								btn_confirm.setText("已发起支付");
								btn_confirm.setBackgroundResource(R.drawable.btn_unpay_bg);
								try{
									String payTypeStr = "";
									switch(payType){
										case 1:
											payTypeStr = "alipay";
											break;
										case 2:
											payTypeStr = "wechat";
											break;
										default:
											break;
									}
									StringBuffer mStringBuffer = new StringBuffer();
									// The request URL is the server base plus pay/pay.php, with
									// payType, uid, order number, order id and amount as query
									// values. None of them is URL-encoded.
									mStringBuffer.append(com.talvinex.http.MeowHttp.SERVER + "pay/pay.php?").append("payType=").append(payTypeStr).append("&uid=").append(mUserInfo_.getUid()).append("&ordernum=").append(orderNumber_).append("&orderid=").append(orderid_).append("&amount=").append(allMoneyValue_);
									
									OkHttpClient okHttpClient = new OkHttpClient();
									Request request = new Request.Builder().url(mStringBuffer.toString()).get().build();
									// OkHttp runs these callbacks on a background thread. The
									// Alipay branch returns its result through mHandler, and the
									// WeChat branch calls sendReq from this thread.
									okHttpClient.newCall(request).enqueue(new okhttp3.Callback(){
										@Override
										public void onFailure(Call arg0, IOException arg1) {
											mMeowDialog_.showToast(mContext, "服务器异常，请稍后再试");
										}
										@Override
										public void onResponse(Call arg0, Response result) throws IOException {
											try{
												String res = result.body().string();
												if(!TextUtils.isEmpty(res)){
													// payType is read when the response arrives, so it
													// reflects the method selected at that moment.
													switch(payType){
														case 1:
													        // payV2 blocks until the payment flow ends, so it
													        // runs on its own thread and posts the result map as
													        // SDK_PAY_FLAG.
													        final Runnable payRunnable = new Runnable(){
													            @Override
													            public void run() {
													                // The order string is the built parameters, then
													                // "&", then the signature that OrderInfoUtil2_0
													                // makes with ALIPAY_PRIVATE. In this branch the
													                // server response is only checked for being
													                // nonempty.
													                Map<String, String> params = OrderInfoUtil2_0.buildOrderParamMap(orderNumber_, allMoneyValue_, true);
													                String orderParam = OrderInfoUtil2_0.buildOrderParam(params);
													                String sign = OrderInfoUtil2_0.getSign(params, ALIPAY_PRIVATE, true);
													                final String orderInfo = orderParam + "&" + sign;
													                PayTask alipay = new PayTask(BlessingPurchaseActivity.this);
													                Map<String, String> result = alipay.payV2(orderInfo, true);
													                
													                Message msg = new Message();
													                msg.what = SDK_PAY_FLAG;
													                msg.obj = result;
													                mHandler.sendMessage(msg);
													            }
													        };

													        Thread payThread = new Thread(payRunnable);
													        payThread.start();
															break;
														case 2:
															try{
																// Everything after the first "?" is split into
																// key=value pairs; with no "?", indexOf returns -1
																// and the whole text is parsed. The limit of 2 keeps
																// any later "=" inside the value, so "sign=ab=="
																// gives the key "sign" and the value "ab==". A pair
																// without "=" throws, and the toast below is shown.
																String obj = res.substring(res.indexOf("?") + 1);
											                    Map<String, String> params = new HashMap<String, String>();
											                    String[] arr = obj.split("&");
											                    for (int i = 0; i < arr.length; i++) {
											                        String[] arr1 = arr[i].split("=", 2);
											                        params.put(arr1[0], arr1[1]);
											                    }
											                    PayReq request = new PayReq();
											                    request.appId = "YOUR_WECHAT_APP_ID";
											                    request.partnerId = params.get("partnerId");
											                    request.prepayId = params.get("prepayId");
											                    request.nonceStr = params.get("nonceStr");
											                    request.timeStamp = params.get("timeStamp");
											                    request.packageValue = params.get("package");
											                    request.sign = params.get("sign");
											                    request.signType = params.get("signType");
											                    request.extData = "app data";
											                    mIWXAPI_.sendReq(request);
															}catch(Exception e){
																mMeowDialog_.showToast(mContext, "服务器异常，请稍后再试");
															}
															break;
														default:
															break;
													}
												}else{
													mMeowDialog_.showToast(mContext, "服务器异常，请稍后再试");
												}
											}catch(Exception e){}
										}
									});
								}catch(Exception e){
									mMeowDialog_.showToast(mContext, "异常："+e.getMessage());
								}
							}
						});
						break;
					}
					case 11: {
						// currentPage 0 makes the back key finish the activity, and ll_back does
						// the same.
						currentPage = 0;
						topStatusBarColor = "#FFFFFF";
						View view6 = mInflater.inflate(R.layout.order_details_layout, null);
						mMeowCutoverFlipper_.setPageChangeAnimation((msg.arg2 == 1) ? 1 : 2);
						mMeowCutoverFlipper_.setNewPage(view6);
						setContentView(mMeowCutoverFlipper_);
						ll_statusBar = findViewById(R.id.ll_statusBar);
						ll_back = findViewById(R.id.ll_back);
						TextView tv_status = findViewById(R.id.tv_status);
						TextView tv_back = findViewById(R.id.tv_back);
						TextView tv_order_number = findViewById(R.id.tv_order_number);
						TextView tv_order_time = findViewById(R.id.tv_order_time);
						TextView tv_order_price = findViewById(R.id.tv_order_price);
						TextView tv_type = findViewById(R.id.tv_type);
						TextView tv_express_fee = findViewById(R.id.tv_express_fee);
						TextView tv_express_address = findViewById(R.id.tv_express_address);
						LinearLayout ll_commodity_info = findViewById(R.id.ll_commodity_info);
						mOrderListView = findViewById(R.id.mListView);
						LinearLayout ll_customer_service = findViewById(R.id.ll_customer_service);
						
						ll_back.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								finish();
							}
						});
						ll_customer_service.setOnClickListener(new OnClickListener(){
							@Override
							public void onClick(View v) {
								try{
									consultingService("在线客服", "在线客服");
								}catch(Exception e){}
							}
						});
						
						tv_back.setText("返回");
						mOrderListView.setDividerHeight(0);
						mOrderListView.setCacheColorHint(0);
						mOrderListView.setVerticalScrollBarEnabled(false);
						mOrderListView.setOnItemClickListener(new AdapterView.OnItemClickListener(){
							@Override
							public void onItemClick(AdapterView<?> arg0,View arg1, int arg2, long arg3) {}
						});
						SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
						ll_commodity_info.setVisibility(View.VISIBLE);
						tv_status.setText("已支付");
						tv_status.setTextColor(Color.parseColor("#57C660"));
						// Shows the server orderid, allMoneyValue_ as the price, a fixed fee of
						// 0.00, the current time, and the delivery line built from mUserAddress_.
						tv_order_number.setText(orderid_);
						tv_type.setText("祈福订单");
						tv_order_price.setText("￥"+allMoneyValue_ + " 元");
						tv_express_fee.setText("￥0.00");
						tv_express_address.setText(mUserAddress_.getName()+" "+mUserAddress_.getPhone()+" "+mUserAddress_.getProvince()+mUserAddress_.getCity()+mUserAddress_.getArea()+mUserAddress_.getAddress());
						long currentTime = System.currentTimeMillis();
						tv_order_time.setText(format.format(new Date(currentTime)));
						
						String para1 = "id="+orderid_;
						// The order's product rows come from the server and reach the list through
						// message 14, which is posted after 300 ms.
						mMeowHttp_.postHttp(mMeowHttp_.getGetOrderDetailsInterfaceName(), "POST", para1, new MeowHttpCallback(){
							@Override
							public void onSuccess(int respondCode,String result) {
								try{
									JSONObject json = new JSONObject(result);
									String status = json.optString("status");
									String message = json.optString("msg");
									if(status.equals("success")){
										Gson gson = new Gson();
										OrderDetailsList mOrderDetailsList = gson.fromJson(result,OrderDetailsList.class);
										Message message2 = new Message();
										message2.what = 14;
										message2.obj = mOrderDetailsList.getData();
										mHandler.sendMessageDelayed(message2, 300);
									}else{
										mMeowDialog_.showToast(mContext, message);
									}
								}catch(Exception e){}
							}
							@Override
							public void onFailure(int respondCode,String result) {
								mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
							}
						});
						break;
					}
					case 12: {
						// Only the result status checked below counts as paid. In that case the
						// cart rows are deleted, message 3 clears the cart page, and the dialog
						// leads to the summary. Any other status rebuilds the confirm page through
						// message 4, which fetches the address again, and shows the SDK memo.
						@SuppressWarnings("unchecked")
						PayResult result = new PayResult((Map<String, String>) msg.obj);
						result.getResult();
						String resultStatus = result.getResultStatus();
						// 判断resultStatus 为“9000”则代表支付成功
						if (TextUtils.equals(resultStatus, "9000")) {
							tv_pay_status.setText("已支付");
							tv_pay_status.setTextColor(Color.parseColor("#57C660"));
							if(productList_ != null && productList_.size() > 0){
								try{
									for(int i=0;i<productList_.size();i++){
										Product pd = productList_.get(i);
										pd.delete();
									}
								}catch(Exception e){}
								mHandler.sendEmptyMessage(3);
							}
							// btn_confirm here is the field set by case 4, not the payment page's
							// local button, so the confirm page's button is changed.
							btn_confirm.setText("已完成支付");
							btn_confirm.setTextColor(Color.parseColor("#ffffff"));
							btn_confirm.setBackgroundResource(R.drawable.btn_pay_bg);
							mMeowDialog_.showMeowAlert("提示", "支付成功", "", "确定", new MeowDialogCallback(){
								@Override
								public void onPositiveButton() {
									Message message = new Message();
									message.what = 11;
									mHandler.sendMessage(message);
								}
								@Override
								public void onNegativeButton() {}
							});
						} else {
							Message message = new Message();
							message.what = 4;
							mHandler.sendMessage(message);
							mMeowDialog_.showMeowAlert("提示", result.getMemo(), "", "确定", null);
						}
						break;
					}
					// Parses an Alipay auth result map. Only status "9000" with result code "200"
					// just shows the memo; any other result rebuilds the confirm page before
					// showing it.
					case 13: {
						@SuppressWarnings("unchecked")
						AuthResult authResult = new AuthResult((Map<String, String>) msg.obj, true);
						String resultStatus2 = authResult.getResultStatus();
						if (TextUtils.equals(resultStatus2, "9000") && TextUtils.equals(authResult.getResultCode(), "200")) {
							mMeowDialog_.showMeowAlert("提示", authResult.getMemo(), "", "确定", null);
						} else {
							Message message = new Message();
							message.what = 4;
							mHandler.sendMessage(message);
							mMeowDialog_.showMeowAlert("提示", authResult.getMemo(), "", "确定", null);
						}
						break;
					}
					// Binds the fetched order detail rows to the summary page's list.
					case 14:
						if(msg.obj != null){
							@SuppressWarnings("unchecked")
							List<OrderDetailsList.Data> productList = (List<OrderDetailsList.Data>) msg.obj;
							if(productList != null){
								mOrderDetailsBaseAdapter = new OrderDetailsBaseAdapter(mContext, productList);
								mOrderListView.setAdapter(mOrderDetailsBaseAdapter);
							}
						}
						break;
					default:
						break;
				}
			}catch(Exception e){}
			
			// Runs after every message, even one whose case threw into the catch, to apply the
			// status bar color chosen above.
			fullScreenByBangs(topStatusBarColor);
		}
	};

	/**
	 * order details adapter
	 */
	private class OrderDetailsBaseAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
    	/**
    	 * Order detail rows from the server; getCount reports 0 and getItem null while this is
    	 * null.
    	 */
    	private List<OrderDetailsList.Data> listData;
    	
    	public OrderDetailsBaseAdapter(Context context) {
    		mInflater = LayoutInflater.from(context);
        }
    	public OrderDetailsBaseAdapter(Context context, List<OrderDetailsList.Data> list) {
    		mInflater = LayoutInflater.from(context);
            listData = list;
        }
    	public void setListData(List<OrderDetailsList.Data> list){
    		listData = list;
    		notifyDataSetChanged();
    	}
    	/**
    	 * Removes the row at index and redraws; an index outside the list throws
    	 * IndexOutOfBoundsException.
    	 */
    	public void deleteItem(int index){
    		listData.remove(index);
    		notifyDataSetChanged();
    	}
    	@Override
		public int getCount() {
        	if(listData != null) {
        		return listData.size();
        	}
        	return 0;
		}
        @Override
        public OrderDetailsList.Data getItem(int position) {
        	if(listData != null) {
        		return listData.get(position);
        	}
        	return null;
        }
        @Override
        public long getItemId(int position) {
        	// Row ids are just positions, so they change when rows are removed.
        	return position;
        }
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			// Holder pattern: the first inflation stores the found views in the row's tag, and
			// recycled rows read them back instead of searching again.
			DetailsItemview itemview = null;
			if (convertView == null) {
				itemview = new DetailsItemview();
				convertView = mInflater.inflate(R.layout.order_details_listview_item,null);
				itemview.tv_title = convertView.findViewById(R.id.tv_title);
				itemview.tv_count = convertView.findViewById(R.id.tv_count);
				itemview.tv_price = convertView.findViewById(R.id.tv_price);
				itemview.tv_all_money = convertView.findViewById(R.id.tv_all_money);
				convertView.setTag(itemview);
	        }else{
	        	itemview = (DetailsItemview) convertView.getTag();
	        }
			try{
				final OrderDetailsList.Data datas = listData.get(position);
				
				if(datas != null){
					itemview.tv_title.setText(datas.getPname());
					// Count, price and amount are set as the server's strings, with no currency
					// sign added.
					itemview.tv_count.setText(datas.getCount());
					itemview.tv_price.setText(datas.getPrice());
					itemview.tv_all_money.setText(datas.getAmount());
				}
	        }catch(Exception e){}
			return convertView;
		}
    }
	/**
	 * Holder for one order-detail row, kept in the row view's tag.
	 */
	class DetailsItemview{
		private TextView tv_title;
		private TextView tv_price;
		private TextView tv_count;
		private TextView tv_all_money;
	}
	/**
	 * order list adapter
	 */
	private class OrderBaseAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
    	/**
    	 * Cart products shown on the confirm page, passed in by case 4.
    	 */
    	private List<Product> productList;
    	
    	public OrderBaseAdapter(Context context) {
    		mInflater = LayoutInflater.from(context);
        }
    	public OrderBaseAdapter(Context context, List<Product> list) {
    		mInflater = LayoutInflater.from(context);
    		productList = list;
        }
    	public void setListData(List<Product> list){
    		productList = list;
    		notifyDataSetChanged();
    	}
    	@Override
		public int getCount() {
        	if(productList != null) {
        		return productList.size();
        	}
        	return 0;
		}
        @Override
        public Product getItem(int position) {
        	if(productList != null) {
        		return productList.get(position);
        	}
        	return null;
        }
        @Override
        public long getItemId(int position) {
        	return position;
        }
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			OrderItemview itemview = null;
			if (convertView == null) {
				itemview = new OrderItemview();
				convertView = mInflater.inflate(R.layout.blessing_order_confirm_listview_item,null);
				itemview.tv_title = convertView.findViewById(R.id.tv_title);
				itemview.tv_count = convertView.findViewById(R.id.tv_count);
				itemview.tv_price = convertView.findViewById(R.id.tv_price);
				convertView.setTag(itemview);
	        }else{
	        	itemview = (OrderItemview) convertView.getTag();
	        }
			try{
				Product product = productList.get(position);
				if(product != null){
					itemview.tv_title.setText(product.getName());
					// Count is converted to text and price gets the yuan sign, matching the cart
					// list's format.
					itemview.tv_count.setText(String.valueOf(product.getBuyCount()));
					itemview.tv_price.setText("￥"+product.getPrice());
				}
			}catch(Exception e){}
			return convertView;
		}
    }
	/**
	 * Holder for one confirm-page product row.
	 */
	class OrderItemview{
		private TextView tv_title;
		private TextView tv_price;
		private TextView tv_count;
	}
	/**
	 * shopping cart list adapter
	 */
	private class MBaseAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
    	/**
    	 * The list given by case 1. Removing a row here also removes it from that caller's list.
    	 */
    	private List<Product> productList;
    	/**
    	 * Scratch value shared by all row buttons; each click first reloads it from its own row.
    	 */
    	private int count = 1;
    	public MBaseAdapter(Context context) {
    		mInflater = LayoutInflater.from(context);
        }
    	public MBaseAdapter(Context context, List<Product> list) {
    		mInflater = LayoutInflater.from(context);
    		productList = list;
        }
    	public void setListData(List<Product> list){
    		productList = list;
    		notifyDataSetChanged();
    	}
    	@Override
		public int getCount() {
        	if(productList != null) {
        		return productList.size();
        	}
        	return 0;
		}
        @Override
        public Product getItem(int position) {
        	if(productList != null) {
        		return productList.get(position);
        	}
        	return null;
        }
        @Override
        public long getItemId(int position) {
        	return position;
        }
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			Itemview itemview = null;
			if (convertView == null) {
				itemview = new Itemview();
				convertView = mInflater.inflate(R.layout.blessing_order_listview_item,null);
				itemview.iv_img = convertView.findViewById(R.id.iv_img);
				itemview.tv_name = convertView.findViewById(R.id.tv_name);
				itemview.tv_price = convertView.findViewById(R.id.tv_price);
				itemview.tv_count = convertView.findViewById(R.id.tv_count);
				itemview.btn_add = convertView.findViewById(R.id.btn_add);
				itemview.btn_delete = convertView.findViewById(R.id.btn_delete);
				convertView.setTag(itemview);
	        }else{
	        	itemview = (Itemview) convertView.getTag();
	        }
			try{
				Product product = productList.get(position);
				if(product != null){
					itemview.tv_name.setText(product.getName());
					itemview.tv_price.setText("￥" + product.getPrice());
					itemview.tv_count.setText(String.valueOf(product.getBuyCount()));
					// Images load only for a nonempty URL, and a failed load shows the rune cover
					// drawable.
					final String img_url = product.getImg_url();
					if(!TextUtils.isEmpty(img_url)){
						DisplayImageOptions options = new DisplayImageOptions.Builder()
							.showImageOnFail(R.drawable.rune_cover)         // 若图片不存在,图片失败，显示的图片
							.bitmapConfig(Bitmap.Config.ARGB_8888)        // 图片可以显示透明色
							.cacheInMemory(true)                    // 启用内存缓存
							.cacheOnDisk(true)                      // 启用外存缓存
							.build();

						mImageLoader_.displayImage(img_url, itemview.iv_img, options);
					}
					
					final Itemview finalItemView = itemview;
					itemview.btn_delete.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// Minus above 1 lowers the count, saves it to the row's Product and
							// posts message 2 for the total. At 1 it asks to remove the row, which
							// deletes it from LitePal and from productList at the bound position,
							// then redraws and posts message 2.
							count = Integer.valueOf(finalItemView.tv_count.getText().toString());
							if(count > 1){
								count -= 1;
								finalItemView.tv_count.setText(String.valueOf(count));
								Product product = productList.get(position);
								product.setBuyCount(count);
								product.update(product.getId());
								mHandler.sendEmptyMessage(2);
							}else{
								mMeowDialog_.showMeowAlert("提示", "确定要从购物车移除此商品?", "取消", "确定", new MeowDialogCallback(){
									@Override
									public void onPositiveButton() {
										Product product = productList.get(position);
										product.delete();
										productList.remove(position);
										mMBaseAdapter.notifyDataSetChanged();
										mHandler.sendEmptyMessage(2);
									}
									@Override
									public void onNegativeButton() {}
								});
							}
						}
					});
					itemview.btn_add.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							// count is shared by all rows, so start from this row's shown amount
							count = Integer.valueOf(finalItemView.tv_count.getText().toString());
							count += 1;
							finalItemView.tv_count.setText(String.valueOf(count));
							Product product = productList.get(position);
							// The new count is saved to LitePal at once, so the cart total and
							// later pages read it from the database.
							product.setBuyCount(count);
							product.update(product.getId());
							mHandler.sendEmptyMessage(2);
						}
					});
				}
			}catch(Exception e){}
			return convertView;
		}
    }
	/**
	 * Holder for one cart row, including its plus and minus buttons.
	 */
	class Itemview{
		private ImageView iv_img;
		private TextView tv_name;
		private TextView tv_price;
		private Button btn_delete;
		private TextView tv_count;
		private Button btn_add;
	}
	
	/**
	 * Shows prebuilt views as pages. Each view is its own page key, and isViewFromObject compares
	 * by identity.
	 */
	class MPagerAdapter extends PagerAdapter {
		private List<View> listViews;

		public MPagerAdapter(List<View> list) {
			listViews = list;
		}
		@Override
		public int getCount() {
			if(listViews != null){
				return listViews.size();
			}
			return 0;
		}
		@Override
		public void destroyItem(ViewGroup container, int position, Object object) {
			// Only detaches the view; the list keeps it, so instantiateItem can attach it again.
			container.removeView(listViews.get(position));
		}
		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			container.addView(listViews.get(position));
			return listViews.get(position);
		}
		@Override
		public boolean isViewFromObject(View view, Object obj) {
			return view == obj;
		}
	}
	private class AddressManagementBaseAdapter extends BaseAdapter{
        private LayoutInflater mInflater;
    	/**
    	 * Separate from the activity's addressList_ field; this list holds the UserAddress entries
    	 * passed in by case 8.
    	 */
    	private List<UserAddress> addressList_;
    	
    	public AddressManagementBaseAdapter(Context context) {
    		mInflater = LayoutInflater.from(context);
        }
    	public AddressManagementBaseAdapter(Context context, List<UserAddress> list) {
    		mInflater = LayoutInflater.from(context);
    		addressList_ = list;
        }
    	public void setListData(List<UserAddress> list){
    		addressList_ = list;
    		notifyDataSetChanged();
    	}
    	@Override
		public int getCount() {
        	if(addressList_ != null) {
        		return addressList_.size();
        	}
        	return 0;
		}
        @Override
        public UserAddress getItem(int position) {
        	if(addressList_ != null) {
        		return addressList_.get(position);
        	}
        	return null;
        }
        @Override
        public long getItemId(int position) {
        	return position;
        }
		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			AddressItemview itemview = null;
			if (convertView == null) {
				itemview = new AddressItemview();
				convertView = mInflater.inflate(R.layout.receiving_address_management_list_item,null);
				itemview.tv_name = convertView.findViewById(R.id.tv_name);
				itemview.tv_phone = convertView.findViewById(R.id.tv_phone);
				itemview.tv_remark = convertView.findViewById(R.id.tv_remark);
				itemview.tv_province = convertView.findViewById(R.id.tv_province);
				itemview.tv_city = convertView.findViewById(R.id.tv_city);
				itemview.tv_area = convertView.findViewById(R.id.tv_area);
				itemview.tv_address = convertView.findViewById(R.id.tv_address);
				itemview.ll_img = convertView.findViewById(R.id.ll_img);
				convertView.setTag(itemview);
	        }else{
	        	itemview = (AddressItemview) convertView.getTag();
	        }
			try{
				final UserAddress mUserAddress = addressList_.get(position);
				if(mUserAddress != null){
					itemview.tv_name.setText(mUserAddress.getName());
					itemview.tv_phone.setText(mUserAddress.getPhone());
					itemview.tv_remark.setText(mUserAddress.getRemark());
					itemview.tv_province.setText(mUserAddress.getProvince());
					itemview.tv_city.setText(mUserAddress.getCity());
					itemview.tv_area.setText(mUserAddress.getArea());
					itemview.tv_address.setText(mUserAddress.getAddress());
					
					
					// The edit icon opens case 6 with this address and its position in arg1, which
					// case 6 compares with defaultIndex.
					itemview.ll_img.setOnClickListener(new OnClickListener(){
						@Override
						public void onClick(View v) {
							Message message = new Message();
							message.what = 6;
							message.arg1 = position;
							message.obj = mUserAddress;
							mHandler.sendMessage(message);
						}
					});
				}
			}catch(Exception e){}
			return convertView;
		}
    }
	/**
	 * Holder for one address row, including the edit icon container.
	 */
	class AddressItemview{
		private LinearLayout ll_img;
		private TextView tv_name;
		private TextView tv_phone;
		private TextView tv_remark;
		private TextView tv_province;
		private TextView tv_city;
		private TextView tv_area;
		private TextView tv_address;
	}
}
