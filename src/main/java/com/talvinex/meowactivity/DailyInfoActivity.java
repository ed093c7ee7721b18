/*
 * Shows a daily card with a day, month, year, a line of text and a downloaded background image,
 * and lets the user share a screenshot of it. All work runs through one main-looper Handler, in
 * the order 0 → 2 → 1 → 3. Message 0 builds the layout, and message 2 loads the local user and
 * posts its uid to the daily-info endpoint. Message 1 fills the text views and starts the image
 * download, and message 3 decodes the bytes and sets them as the page background. The handler's
 * cases share the view fields, the parsed DailyInfo and the background bitmap.
 */
package com.talvinex.meowactivity;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.google.gson.Gson;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.DailyInfo;
import com.talvinex.model.UserInfo;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Call;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONObject;
import org.litepal.LitePal;

public class DailyInfoActivity extends BaseMainActivity {

	private Context mContext;
	/**
	 * Page index used by the back key: when above zero, back re-sends the message whose what
	 * equals currentPage - 1; at zero it finishes.
	 */
	private int currentPage = 0;
	private LinearLayout ll_page;
	/**
	 * Fully transparent ARGB colour, passed as the background colour when the page is captured for
	 * sharing.
	 */
	private String bgColor = "#00000000";

	/**
	 * Null until message 3 decodes the downloaded image; passed to the screenshot so the shared
	 * image can include the background.
	 */
	private Bitmap pageBg = null;

	/**
	 * Month number (1–12) to Chinese numeral, used to build the month label in message 1.
	 */
	private Map<Integer, String> dateMaps;
	private TextView tv_day,tv_month,tv_year,tv_desc;

	private UserInfo mUserInfo_;
	private DailyInfo mDailyInfo_;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		mContext = DailyInfoActivity.this;
		topStatusBarColor = "#ffffff";
		// The map must be filled before message 1 runs, because that case looks up the month here.
		dateMaps = new HashMap<>();
		dateMaps.put(1,"一");
		dateMaps.put(2,"二");
		dateMaps.put(3,"三");
		dateMaps.put(4,"四");
		dateMaps.put(5,"五");
		dateMaps.put(6,"六");
		dateMaps.put(7,"七");
		dateMaps.put(8,"八");
		dateMaps.put(9,"九");
		dateMaps.put(10,"十");
		dateMaps.put(11,"十一");
		dateMaps.put(12,"十二");
		// Layout setup is posted to the handler, not done inline, so that all view work goes
		// through the same message switch.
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
	 * Bound to the main looper so that messages sent from network callback threads, such as the
	 * OkHttp download, touch views only on the UI thread.
	 */
	private Handler mHandler = new Handler(Looper.getMainLooper()) {

        @Override
        public void handleMessage(Message msg) {
            try {
                switch (msg.what) {
                    case 0:
                        currentPage = 0;
						topStatusBarColor = "#ffffff";
                        setContentView(R.layout.dailyinfo_main_layout);
						ll_statusBar = findViewById(R.id.ll_statusBar);
						ll_page = findViewById(R.id.ll_page);
						ll_back = findViewById(R.id.ll_back);
						tv_day = findViewById(R.id.tv_day);
						tv_month = findViewById(R.id.tv_month);
						tv_year = findViewById(R.id.tv_year);
						tv_desc = findViewById(R.id.tv_desc);
						LinearLayout ll_share = findViewById(R.id.ll_share);
						ll_back.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								finish();
							}
						});
						ll_share.setOnClickListener(new View.OnClickListener() {
							@Override
							public void onClick(View view) {
								try {
                                    ll_back.setVisibility(View.GONE);
                                    ll_share.setVisibility(View.GONE);
                                    // Back and share are hidden first so they are not part of the
                                    // captured image; the dismiss listener below shows them again.
                                    Bitmap shotBitmap = takeViewScreenShot(ll_page,bgColor,"bg_blue",pageBg);
                                    Dialog shareDialog = openShareDialog(shotBitmap);
									shareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
										@Override
										public void onDismiss(DialogInterface dialogInterface) {
											ll_back.setVisibility(View.VISIBLE);
											ll_share.setVisibility(View.VISIBLE);
										}
									});

								} catch (Exception e) {
								}
							}
						});
                        // Data loading is queued only after every view field above is bound,
                        // because message 1 writes into tv_day, tv_month, tv_year and tv_desc.
                        Message message = new Message();
                        message.what = 2;
                        mHandler.sendMessage(message);
						fullScreenByBangs(topStatusBarColor);
						// The layout's own status-bar placeholder is hidden once full-screen mode
						// is applied.
						ll_statusBar.setVisibility(View.GONE);
                        break;
                    case 1:
                        //填充页面内容
						if (msg.obj != null) {
							DailyInfo mDailyInfo = (DailyInfo) msg.obj;
                            DailyInfo.Info mInfo = mDailyInfo.getData();
							// The server date is in seconds; multiplying by 1000L gives the
							// milliseconds Date expects and keeps the product in long arithmetic.
							formatter = new SimpleDateFormat ("yyyy-MM-dd");
							String[] stringArray = formatter.format(new Date(mInfo.getDate()*1000L)).split("-");
                            tv_day.setText(stringArray[2]);
                            // The format yields parts like year, "03", day, so
                            // Integer.valueOf("03") gives 3, which looks up the third numeral and
                            // gets 月 appended.
                            tv_month.setText(dateMaps.get(Integer.valueOf(stringArray[1]))+ "月");
                            tv_year.setText(stringArray[0]);
                            tv_desc.setText(mInfo.getWords());
							OkHttpClient okHttpClient = new OkHttpClient();
							okhttp3.Request request = new okhttp3.Request.Builder()
									.url(mInfo.getBg())
									.get()
									.build();
							// The download runs off the main thread, so its result comes back only
							// through message 3 and the image is never applied here.
							okHttpClient.newCall(request).enqueue(new okhttp3.Callback() {
								@Override
								public void onFailure(Call call, IOException e) {

								}

								@Override
								public void onResponse(Call call, Response response) throws IOException {
                                    try {
										byte[] bgBytes = response.body().bytes();
										Message message = new Message();
										message.what = 3;
										message.obj = bgBytes;
										mHandler.sendMessage(message);
                                    }catch (Exception e) {}
								}
							});
						}
                        break;
                    case 2:
                        // With no stored user, the lookup gives null and an empty uid is posted
                        // instead of failing.
                        mUserInfo_ = LitePal.find(UserInfo.class,mMeowApplication.getLocalUserId());
                        String postData = "uid="+(mUserInfo_!=null?mUserInfo_.getUid():"");
                        mMeowHttp_.postHttp(mMeowHttp_.getGetDailyInfoInterfaceName(), "POST", postData, new MeowHttp.MeowHttpCallback() {
                            @Override
                            public void onSuccess(int code, String result) {
                                try {
                                    JSONObject jsonObject = new JSONObject(result);
                                    String status = jsonObject.optString("status");
                                    String msg = jsonObject.optString("msg");
                                    // Only status "success" is parsed into a DailyInfo; any other
                                    // status shows the server's msg as a toast and leaves the page
                                    // unfilled.
                                    if (status.equals("success")) {
                                        Gson gson = new Gson();
                                        mDailyInfo_ = gson.fromJson(result, DailyInfo.class);
                                        Message message = new Message();
                                        message.what = 1;
                                        message.obj = mDailyInfo_;
                                        mHandler.sendMessage(message);
                                    } else {
                                        mMeowDialog_.showToast(mContext, msg);
                                    }
                                } catch (Exception e) {
                                }
                            }

                            @Override
                            public void onFailure(int code, String result) {
                                // Transport failure shows an alert with the HTTP helper's error
                                // message and a single confirm button.
                                mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                            }
                        });
                        break;
                    case 3:
                        byte[] bgBytes = (byte[]) msg.obj;
                        // The page background changes only after the whole image body has arrived
                        // and decoded; until then the layout's own background shows.
                        pageBg = BitmapFactory.decodeByteArray(bgBytes, 0, bgBytes.length);
						ll_page.setBackground(new BitmapDrawable(pageBg));
                		break;
                }
            } catch(Exception e) {}
        }
    };

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_BACK:
				try {
					if (currentPage > 0) {
						Message message = new Message();
						message.what = currentPage - 1;
						mHandler.sendMessage(message);
					} else {
						finish();
					}
				} catch (Exception e) {
				}
				return true;
		}
		// Only back is consumed; other keys, such as volume, get the default handling.
		return super.onKeyDown(keyCode, event);
	}
}
