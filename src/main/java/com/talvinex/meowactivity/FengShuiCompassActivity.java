/*
 * Runs a two-page feng shui compass: a list of scenes, then a compass that shows the reading for
 * the direction the phone faces. Each page switch and result update goes through mHandler. Message
 * 0 builds the scene list from the "params" extra. A scene click posts to the server, and a
 * success response sends message 1 with the per-direction data. Message 1 builds the compass page,
 * whose switch opens a back-camera preview behind a zoomed compass. Sensor callbacks rotate the
 * compass image and, once the start dialog is confirmed, send message 2 to show the sector's text.
 * currentPage, compassList, isStart and the orientation fields are shared across these steps.
 */
package com.talvinex.meowactivity;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;
import com.talvinex.model.FengShuiCompassList;
import com.talvinex.model.FengShuiList;
import com.talvinex.model.UserInfo;
import com.talvinex.util.DisplayUtil;
import com.talvinex.util.MeowDialog;
import com.talvinex.util.MeowPermissionUtils;
import com.talvinex.util.ZqImageViewRoundOval;
import com.suke.widget.SwitchButton;

import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;
import org.litepal.LitePal;

public class FengShuiCompassActivity extends BaseMainActivity  implements SensorEventListener, SurfaceHolder.Callback {
    /**
     * 0 means the scene list page and 1 means the compass page; the back key sends currentPage - 1
     * as the handler message to step back one page.
     */
    private int currentPage = 0;
    private UserInfo mUserInfo_ = null;
    private Context mContext = null;
    /**
     * Stays null on the list page and is filled by message 1. Message 2 indexes it by sector
     * number 0 to 7, so entry i is the reading for the i-th 45-degree sector clockwise from north.
     */
    private List<FengShuiCompassList.Data> compassList = null;
    private MRecyclerAdapter mAdapter = null;
    private RecyclerView mRecyclerView = null;
    private LinearLayoutManager mLinearLayoutManager = null;
    private Map<String, String> itemsMap = new HashMap<>();
    private int selectType = 0;
    private LinearLayout ll_compass = null;
    private LinearLayout ll_result = null;
    private ImageView iv_compass = null;
    private TextView tv_location = null;
    private TextView tv_yi = null;
    private TextView tv_ji = null;
    private int iv_compass_w = 0;
    private int iv_compass_h = 0;

    private SensorManager mSensorManager;
    private Sensor accelerometer;// 加速度传感器
    private Sensor magnetic;//地磁场传感器
    /**
     * These arrays hold the latest accelerometer and magnetic event values for
     * calculateOrientation, which needs both of them.
     */
    private float[] accelerometerValues;//加速度传感器x、y、z轴的三维数据
    private float[] magneticFieldValues;//地磁场传感器x、y、z轴的三维数据
    /**
     * Heading in degrees from the accelerometer and magnetic pair, kept in 0 to 360. Message 2
     * picks its sector from this value, not from the rotation-vector heading that turns the image.
     */
    private float orientation;
    /**
     * Holds the negated last heading applied to the compass image, so the next RotateAnimation
     * starts where the previous one ended. Message 1 resets it to 0 so a fresh page starts
     * upright.
     */
    private float currentDegree = 0f;
    private RotateAnimation mRotateAnimation;
    /**
     * While true, onSensorChanged ignores every event.
     */
    private boolean ivCompassAnimation = false;

    private SurfaceView mSurfaceView;
    private SurfaceHolder mSurfaceHolder;
    private final int REQUEST_CODE = 1001;
    private Camera mCamera;
    private float mRotation;
    private Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
    /**
     * Index passed to Camera.open. getCameraInstance sets it to the last back-facing camera it
     * finds and leaves it unchanged (0 at first) if there is none.
     */
    private int mCameraId = 0;
    private long currentTimeMillis = 0;
    /**
     * Gates message 2. It becomes true only when the start dialog's OK button is pressed, and
     * message 0 sets it back to false.
     */
    private boolean isStart = false;

    /**
     * These four offsets are computed when AR mode is turned on and replayed in reverse when it is
     * turned off, so the compass returns along the same path.
     */
    private float fromXDelta_;  // Initial offset in the X axis
    private float toXDelta_;    // Final offset in the X axis
    private float fromYDelta_;  // Initial offset in the y axis
    private float toYDelta_;    // Final offset in the y axis
    /**
     * Distance the result panel slides up when AR starts; the same value slides it back down when
     * AR stops.
     */
    private int ll_result_h;
    /**
     * Both sets start empty in message 1 and are rebuilt empty after an animation ends with AR
     * off, so toggling never stacks old translate and scale steps into them.
     */
    private AnimationSet zoomAnimation;
    private AnimationSet reductionAnimation;
    private int animaDuration = 350;
    /**
     * True while AR mode is on. CompassAnimationListener then keeps the zoomed end state instead
     * of clearing the animations.
     */
    private boolean compassAnimation = false;          //动画锁
    /**
     * Handles all page builds (0 and 1) and result refreshes (2) on the main looper, whichever
     * thread sends the message.
     */
    private Handler mHandler;

    /**
     * The handler is created here so it exists before onCreate queues the first page message.
     */
    public FengShuiCompassActivity() {
        mHandler = new Handler(Looper.getMainLooper()) {
            @Override
            public void handleMessage(Message msg) {
                // Any exception while building a page or updating results is caught here and
                // dropped, so a failed step leaves the screen as it was.
                try {
                    switch (msg.what) {
                        case 0:
                            // Returning to the list clears the compass data and isStart, so no
                            // message 2 update runs until a new scene is loaded and its dialog is
                            // confirmed.
                            currentPage = 0;
                            compassList = null;
                            isStart = false;
                            topStatusBarColor = "#FFFFFF";
                            //加载缓存用户对象
                            mUserInfo_ = LitePal.find(UserInfo.class, mMeowApplication.getLocalUserId());

                            //切换页面
                            View view = mInflater.inflate(R.layout.fengshui_compass_main_layout, null);
                            // The back button and the back key send arg2 = 1 and get page
                            // animation 1; the message from onCreate leaves arg2 at 0 and gets 2.
                            mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                            mMeowCutoverFlipper_.setNewPage(view);
                            FengShuiCompassActivity.this.setContentView(mMeowCutoverFlipper_);

                            ll_statusBar = findViewById(R.id.ll_statusBar);
                            ll_back = findViewById(R.id.ll_back);

                            mRecyclerView = findViewById(R.id.mRecyclerView);
                            ll_back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    FengShuiCompassActivity.this.finish();
                                }
                            });

                            mRecyclerView.setHasFixedSize(true);//使RecyclerView保持固定的大小,这样会提高RecyclerView的性能
                            mLinearLayoutManager = new LinearLayoutManager(mContext) {

                                @Override
                                public boolean canScrollVertically() {
                                    return true;//RecyclerView是否可以垂直滚动
                                }
                            };
                            mLinearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
                            mRecyclerView.setLayoutManager(mLinearLayoutManager);

                            // The intent extra is JSON parsed with Gson into FengShuiList. Its
                            // data list backs both the adapter and the click handler, so positions
                            // in the two match.
                            String params = getIntent().getStringExtra("params");
                            final List<FengShuiList.Data> lists = new Gson().fromJson(params, FengShuiList.class).getData();
                            mAdapter = new MRecyclerAdapter(mContext, lists, new OnRecyclerItemClickListener() {
                                @Override
                                public void onItemClick(View view, int position) {
                                    try {

                                        FengShuiList.Data data = lists.get(position);
                                        // Only a non-VIP user on a scene whose isfree is exactly
                                        // "0" gets the upgrade prompt. An empty or missing isfree,
                                        // or any other value, goes straight to the request.
                                        if (!isVIP && !TextUtils.isEmpty(data.getIsfree()) && data.getIsfree().equals("0")) {
                                            //非会员弹出框询问是否充值会员
                                            mMeowDialog_.showMeowAlert("温馨提示", "抱歉非会员无法使用该场景，您要充值会员吗?", "取消", "是的", new MeowDialog.MeowDialogCallback() {
                                                @Override
                                                public void onPositiveButton() {
                                                    toVIPPage(mUserInfo_, UserMemberVipActivity.class);
                                                }

                                                @Override
                                                public void onNegativeButton() {

                                                }
                                            });
                                        } else {
                                            // Scenes are sent 1-based: the first row (position 0)
                                            // requests scenes=1.
                                            String params = "uid=" + mUserInfo_.getUid() + "&scenes=" + (position + 1);
                                            mMeowHttp_.postHttp(mMeowHttp_.getGetFengShuiInterfaceName(), "POST", params, new MeowHttp.MeowHttpCallback() {
                                                @Override
                                                public void onSuccess(int code, String response) {
                                                    String status = "";
                                                    String msg = "";
                                                    // If the response is not JSON, status stays empty
                                                    // and the else branch shows an alert with an empty
                                                    // message.
                                                    try {
                                                        JSONObject json = new JSONObject(response);
                                                        status = json.optString("status");
                                                        msg = json.optString("msg");
                                                    } catch (Exception e) {
                                                    }
                                                    if (status.equals("success")) {
                                                        try {
                                                            //构件数据
                                                            FengShuiCompassList fengShuiCompassList = new Gson().fromJson(response, FengShuiCompassList.class);
                                                            // 切换页面
                                                            Message message = new Message();
                                                            // On success the response is parsed again as
                                                            // FengShuiCompassList, and its data list travels in
                                                            // obj to message 1, which builds the compass page.
                                                            message.what = 1;
                                                            message.obj = fengShuiCompassList.getData();
                                                            mHandler.sendMessage(message);
                                                        } catch (Exception e) {
                                                        }
                                                    } else {
                                                        // A non-success status shows the server's msg text
                                                        // in an alert.
                                                        mMeowDialog_.showMeowAlert("提示", msg, "", "确定", null);
                                                    }
                                                }

                                                @Override
                                                public void onFailure(int code, String response) {
                                                    // Network failures show the error text held by
                                                    // mMeowHttp_.
                                                    mMeowDialog_.showMeowAlert("提示", mMeowHttp_.getErrorMsg(), "", "确定", null);
                                                }
                                            });
                                        }
                                    } catch (Exception e) {
                                    }
                                }
                            });
                            mRecyclerView.setAdapter(mAdapter);
                            fullScreenByBangs(topStatusBarColor);
                            break;
                        case 1:
                            currentPage = 1;
                            // Heading starts at 0 so the first rotation animates from an upright
                            // image.
                            currentDegree = 0f;
                            topStatusBarColor = "#F9F9F9";
                            compassList = (List<FengShuiCompassList.Data>) msg.obj;
                            //切换页面
                            View viewScenes = mInflater.inflate(R.layout.fengshui_compass_layout, null);
                            mMeowCutoverFlipper_.setPageChangeAnimation(msg.arg2 == 1 ? 1 : 2);
                            mMeowCutoverFlipper_.setNewPage(viewScenes);
                            FengShuiCompassActivity.this.setContentView(mMeowCutoverFlipper_);

                            ll_statusBar = findViewById(R.id.ll_statusBar);
                            ll_back = findViewById(R.id.ll_back);
                            mSurfaceView = findViewById(R.id.mSurfaceView);
                            SwitchButton mSwitchButton = findViewById(R.id.mSwitchButton);
                            ll_result = findViewById(R.id.ll_result);
                            ll_compass = findViewById(R.id.ll_compass);
                            iv_compass = findViewById(R.id.iv_compass);
                            tv_location = findViewById(R.id.tv_location);
                            tv_yi = findViewById(R.id.tv_yi);
                            tv_ji = findViewById(R.id.tv_ji);

                            // The on-screen back button returns to the list with arg2 = 1, the
                            // same message the back key sends from this page.
                            ll_back.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    Message message = new Message();
                                    message.what = 0;
                                    message.arg2 = 1;
                                    mHandler.sendMessage(message);
                                }
                            });

                            // The switch starts off and the camera surface starts hidden, matching
                            // compassAnimation being false.
                            mSwitchButton.setChecked(false);
                            mSurfaceView.setVisibility(View.INVISIBLE);

                            AccelerateInterpolator accelerate = new AccelerateInterpolator();
                            // Both sets are created empty with a shared accelerate interpolator
                            // and fill-after. The switch handler adds the actual translate and
                            // scale steps when it runs.
                            zoomAnimation = new AnimationSet(true);
                            zoomAnimation.setInterpolator(accelerate);
                            zoomAnimation.setDuration(animaDuration);
                            zoomAnimation.setFillAfter(true);
                            zoomAnimation.setAnimationListener(new CompassAnimationListener());

                            reductionAnimation = new AnimationSet(true);
                            reductionAnimation.setInterpolator(accelerate);
                            reductionAnimation.setDuration(animaDuration);
                            reductionAnimation.setFillAfter(true);
                            reductionAnimation.setAnimationListener(new CompassAnimationListener());

                            iv_compass_w = iv_compass.getWidth();
                            iv_compass_h = iv_compass.getHeight();

                            mSwitchButton.setOnCheckedChangeListener(new SwitchButton.OnCheckedChangeListener() {
                                @Override
                                public void onCheckedChanged(SwitchButton view, final boolean isChecked) {
                                    // Each toggle first asks the permission helper for the camera
                                    // group. Nothing changes on screen unless every requested
                                    // permission is granted.
                                    MeowPermissionUtils.getInstance().requestPermission((Activity) mContext, new MeowPermissionUtils.Callback() {
                                        @Override
                                        public void callback(boolean isAllGranted) {
                                            if (isAllGranted) {

                                                if (isChecked) {
                                                    try {
                                                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                                                            // Only the camera grant is checked here. On
                                                            // failure, storage and camera permissions are
                                                            // requested together with request code 1.
                                                            if (checkSelfPermission(Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                                                                Toast.makeText(mContext, "相机权限未打开无法使用该功能", Toast.LENGTH_SHORT).show();
                                                                ActivityCompat.requestPermissions(FengShuiCompassActivity.this, new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE, android.Manifest.permission.WRITE_EXTERNAL_STORAGE, android.Manifest.permission.CAMERA}, 1);
                                                                return;
                                                            }
                                                        }
                                                    } catch (Exception ex) {
                                                        Toast.makeText(mContext, "尝试打开相机权限异常", Toast.LENGTH_SHORT).show();
                                                    }

                                                    try {

                                                        // If there is no camera feature, or a camera is
                                                        // still held, the toggle returns before showing the
                                                        // surface or starting the zoom. surfaceDestroyed
                                                        // nulls mCamera so a later toggle can open it again.
                                                        if (!checkCameraHardware(mContext) || mCamera != null)
                                                            return;
                                                        mSurfaceView.setVisibility(View.VISIBLE);
                                                        mSurfaceView.setFocusable(true);
                                                        mSurfaceHolder = mSurfaceView.getHolder();
                                                        mSurfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
                                                        mSurfaceHolder.setKeepScreenOn(true);
                                                        mSurfaceHolder.setFormat(PixelFormat.TRANSPARENT);
                                                        // This activity is registered as the holder callback
                                                        // so surfaceCreated and surfaceChanged can attach
                                                        // the preview once the surface exists.
                                                        mSurfaceHolder.addCallback(FengShuiCompassActivity.this);
                                                        // openCamera runs before the surface is created, so
                                                        // its first setPreviewDisplay may not take effect.
                                                        // surfaceCreated then attaches the ready holder and
                                                        // restarts the preview.
                                                        openCamera();


                                                        int[] location = new int[2];
                                                        ll_compass.getLocationOnScreen(location);
                                                        fromXDelta_ = location[0];
                                                        // The scale has its pivot at the top-left, so the
                                                        // view is shifted left by half the extra width to
                                                        // stay centred. For a 400 px wide compass: 1.5 × 400
                                                        // = 600, (600 - 400) / 2 = 100, so toX is -100.
                                                        toXDelta_ = -(((1.5f * iv_compass.getWidth()) - iv_compass.getWidth()) / 2);

                                                        fromYDelta_ = location[1];
                                                        // Places the 1.5x compass so its bottom meets the
                                                        // screen height. For a 1920 px screen and a 400 px
                                                        // tall compass: 1920 - 600 = 1320.
                                                        toYDelta_ = (DisplayUtil.h_screen - (1.5f * iv_compass.getHeight())) - DisplayUtil.dip2px(mContext, 0);

                                                        // Set before the animation starts, so when it ends
                                                        // the listener returns early and fill-after holds
                                                        // the zoomed position.
                                                        compassAnimation = true;     //动画标记

                                                        //第一个动画
                                                        TranslateAnimation translateAnimation = new TranslateAnimation(fromXDelta_, toXDelta_, fromYDelta_, toYDelta_);
                                                        zoomAnimation.addAnimation(translateAnimation);

                                                        // Grows the compass from 1x to 1.5x in both axes
                                                        // over the same 350 ms as the move.
                                                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.0f, 1.5f, 1.0f, 1.5f);
                                                        zoomAnimation.addAnimation(scaleAnimation);
                                                        ll_compass.startAnimation(zoomAnimation);

                                                        AnimationSet slideAnimation = new AnimationSet(true);
                                                        slideAnimation.setInterpolator(accelerate);    //加速器
                                                        slideAnimation.setDuration(animaDuration);
                                                        slideAnimation.setFillAfter(true);                        //保持动画结束状态;
                                                        slideAnimation.setAnimationListener(new CompassAnimationListener());

                                                        int[] slideLocation = new int[2];
                                                        ll_result.getLocationOnScreen(slideLocation);
                                                        // The result panel rises by half the compass height,
                                                        // for example 200 px for a 400 px compass. The from
                                                        // and to X values are equal, so it moves only
                                                        // vertically.
                                                        ll_result_h = iv_compass.getHeight() / 2;
                                                        TranslateAnimation slideUp = new TranslateAnimation(slideLocation[0], slideLocation[0], 0, -ll_result_h);
                                                        slideAnimation.addAnimation(slideUp);
                                                        ll_result.startAnimation(slideAnimation);

                                                    } catch (Exception ex) {
                                                        Toast.makeText(mContext, "使用AR模式异常", Toast.LENGTH_SHORT).show();
                                                    }
                                                } else {
                                                    try {

                                                        // Cleared before the reverse animation, so when it
                                                        // ends the listener rebuilds empty sets and clears
                                                        // the views back to their layout positions.
                                                        compassAnimation = false;     //动画标记
                                                        mSurfaceView.setVisibility(View.INVISIBLE);

                                                        // Mirrors the zoom: scale from 1.5x to 1x and move
                                                        // from the stored target offsets back to fromX and a
                                                        // Y offset of 0.
                                                        ScaleAnimation scaleAnimation = new ScaleAnimation(1.5f, 1.0f, 1.5f, 1.0f);
                                                        reductionAnimation.addAnimation(scaleAnimation);

                                                        TranslateAnimation translateAnimation = new TranslateAnimation(toXDelta_, fromXDelta_, toYDelta_, 0);
                                                        reductionAnimation.addAnimation(translateAnimation);
                                                        ll_compass.startAnimation(reductionAnimation);

                                                        //ll_result
                                                        AnimationSet slideAnimation = new AnimationSet(true);
                                                        slideAnimation.setInterpolator(accelerate);    //加速器
                                                        slideAnimation.setDuration(animaDuration);
                                                        slideAnimation.setFillAfter(true);                        //保持动画结束状态;
                                                        slideAnimation.setAnimationListener(new CompassAnimationListener());

                                                        int[] slideLocation = new int[2];
                                                        ll_result.getLocationOnScreen(slideLocation);
                                                        // Slides the panel down by the same ll_result_h it
                                                        // rose by when AR mode started.
                                                        TranslateAnimation slideDown = new TranslateAnimation(slideLocation[0], slideLocation[0], 0, ll_result_h);
                                                        slideAnimation.addAnimation(slideDown);
                                                        ll_result.startAnimation(slideAnimation);

                                                    } catch (Exception ex) {
                                                        Toast.makeText(mContext, "关闭AR模式异常", Toast.LENGTH_SHORT).show();
                                                    }
                                                }
                                            } else {
                                                //没有足够权限，不能获取AR功能
                                                Toast.makeText(mContext, "相机权限未打开无法使用该功能2", Toast.LENGTH_SHORT).show();
                                            }
                                        }
                                    }, "camera");
                                }
                            });

                            //配置弹出框
                            createAlertView();
                            fullScreenByBangs(topStatusBarColor);
                            break;
                        // Refreshes the direction result; it is sent only from onSensorChanged and
                        // only while isStart is true.
                        case 2:
                            // Does nothing on the list page, where compassList is null.
                            if (compassList != null) {
                                //已经开始计算的情况下
                                int id = Math.abs((int) (currentDegree) % 360 / 45);
                                //偏移22.5度
                                int id0 = (int) ((orientation + 22.5f) % 360) / 45;
                                // Adding 22.5 before dividing by 45 centres each sector on its
                                // compass point. Sector 0 spans 337.5 to 22.5: a heading of 350
                                // gives 372.5 % 360 = 12.5, so sector 0, and a heading of 30 gives
                                // 52.5 / 45, so sector 1.
                                FengShuiCompassList.Data data0 = compassList.get(id0);
                                if (data0 != null) {
                                    ll_result.setVisibility(View.VISIBLE);
                                    tv_location.setText(data0.getDirection() + data0.getPosition());
                                    tv_yi.setText(data0.getXi());
                                    tv_ji.setText(data0.getJi());
                                }
                            }
                            break;
                        default:
                            break;
                    }

                } catch (Exception e) {
                }
            }
        };
    }

    /**
     * The sensors are looked up before the first page message is sent. That message is handled
     * after onCreate returns, because sendMessage queues it on the main looper.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        topStatusBarColor = "#FFFFFF";
        mSensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);// 传感器管理器
        accelerometer = mSensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);//获取加速度传感器
        magnetic = mSensorManager.getDefaultSensor(Sensor.TYPE_MAGNETIC_FIELD);//地磁场传感器

        //开始加载页面
        Message message = new Message();
        // Message 0 builds the scene list with arg2 left at 0.
        message.what = 0;
        mHandler.sendMessage(message);

        // Asks for the camera permission group up front; the result is ignored here and checked
        // again when the AR switch is used.
        MeowPermissionUtils.getInstance().requestPermission((Activity) mContext, new MeowPermissionUtils.Callback() {
            @Override
            public void callback(boolean isAllGranted) {

            }
        }, "camera");
    }

    /**
     * Shows a full-size dialog each time the compass page is built. Only its OK button dismisses
     * it, and that is the one place isStart becomes true.
     */
    private void createAlertView() {
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        final MeowDialog compassDialog = new MeowDialog(mContext, R.style.Dialog);
        // Back and outside taps cannot close the dialog, so the user must press OK to start result
        // updates.
        compassDialog.setCancelable(false);

        View v = inflater.inflate(R.layout.fengshui_compass_alert_layout, null);
        Button btn_ok = v.findViewById(R.id.btn_ok);
        btn_ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                isStart = true;
                compassDialog.dismiss();
            }
        });
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        compassDialog.setContentView(v, layoutParams);
        if (!compassDialog.isShowing())
            compassDialog.show();
    }

    /**
     * Registered here and removed in onPause and onStop, so sensor events arrive only while the
     * activity is in the foreground.
     */
    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The orientation sensor at game rate drives the image rotation. The accelerometer and
            // magnetic sensors at UI rate feed calculateOrientation, which message 2 uses for the
            // sector.
            mSensorManager.registerListener(this, mSensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION), SensorManager.SENSOR_DELAY_GAME);//方向传感器

            mSensorManager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_UI);
            mSensorManager.registerListener(this, magnetic, SensorManager.SENSOR_DELAY_UI);
        } catch (Exception e) {
        }
    }

    /**
     * Removes every registration of this listener, covering all three sensors.
     */
    @Override
    protected void onPause() //停止注册传感器
    {
        try {
            mSensorManager.unregisterListener(this);
            super.onPause();
        } catch (Exception e) {
        }
    }

    @Override
    protected void onStop() // 停止注册传感器
    {
        try {
            mSensorManager.unregisterListener(this);
            super.onStop();
        } catch (Exception e) {
        }
    }

    /**
     * Each event updates the rotation or stores raw values, then recomputes the heading used for
     * the sector.
     */
    @Override
    public void onSensorChanged(SensorEvent event) {
        try {
            // Returns until the compass page has been built at least once, since the rotation
            // targets iv_compass.
            if (iv_compass == null || ivCompassAnimation)
                return;
            // TYPE_ORIENTATION表示方向传感器
            if (event.sensor.getType() == Sensor.TYPE_ORIENTATION) {
                float degree = event.values[0];
                // currentDegree holds the previous heading negated, so currentDegree + degree is
                // the change since the last event. For example, 100 then 100.3 gives 0.3, so the
                // old animation is replayed; a change above 0.5 degrees builds a new one from the
                // old angle to the new one. The pivot is the image centre.
                if (mRotateAnimation == null || Math.abs(currentDegree + degree) > 0.5) {
                    mRotateAnimation = new RotateAnimation(currentDegree, -degree, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
                }

                mRotateAnimation.setDuration(200);               // 持续时间200ms
                mRotateAnimation.setFillAfter(true);             // 动画终止时停留在最后一帧，即不回到起始位置
                iv_compass.startAnimation(mRotateAnimation);    // 开始动画
                // The heading is negated so the image turns against the device, keeping north
                // fixed on screen.
                currentDegree = -degree;
                // Result updates are sent only after the start dialog has been confirmed.
                if (isStart) {
                    // 更新方位结果
                    Message message = new Message();
                    message.what = 2;
                    mHandler.sendMessage(message);
                }
            }

            if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
                accelerometerValues = event.values;
            }
            if (event.sensor.getType() == Sensor.TYPE_MAGNETIC_FIELD) {
                magneticFieldValues = event.values;
            }
            // Runs on every event type, so the heading tracks whichever of the two raw arrays last
            // changed.
            calculateOrientation();
        } catch (Exception e) {
        }
    }

    /**
     * Builds a rotation matrix from gravity and the magnetic field, then reads the azimuth from
     * it.
     */
    private void calculateOrientation() {
        float[] values = new float[3];
        float[] R = new float[9];
        SensorManager.getRotationMatrix(R, null, accelerometerValues,
                magneticFieldValues);
        SensorManager.getOrientation(R, values);

        // getOrientation gives the azimuth in radians from -π to π. After conversion, negative
        // degrees get 360 added, so -90 becomes 270 and the result stays in 0 to 360.
        values[0] = (float) Math.toDegrees(values[0]);
        orientation = values[0];
        if (orientation < 0)
            orientation = orientation + 360;
        if (orientation > 360)
            orientation = orientation - 360;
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

    /**
     * Releases the camera if AR mode left it open.
     */
    @Override
    protected void onDestroy() {
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        switch (keyCode) {
            case KeyEvent.KEYCODE_BACK:
                try {
                    //点击返回按钮响应
                    //如果是一级栏目直接关闭页面,如果是其他栏目跳转到上一级目录
                    if (currentPage > 0) {
                        Message message = new Message();
                        // The message number is currentPage - 1, so from the compass page this
                        // rebuilds the list. arg2 = 1 gives the same page animation as the
                        // on-screen back button.
                        message.what = currentPage - 1;
                        message.arg2 = 1;
                        mHandler.sendMessage(message);
                    } else {
                        // On the list page the back key closes the activity.
                        FengShuiCompassActivity.this.finish();
                    }
                } catch (Exception e) {
                }
                // Back is consumed here; other keys go to the default handling.
                return true;
            default:
                break;
        }
        return super.onKeyDown(keyCode, event);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    //自定义替换动画
    private class CompassAnimationListener implements Animation.AnimationListener {

        @Override
        public void onAnimationStart(Animation animation) {

        }

        /**
         * Every animation set in this activity uses this listener, so it runs at the end of both
         * the compass and the panel animations.
         */
        @Override
        public void onAnimationEnd(Animation animation) {
            // With AR on, the zoomed state is kept by fill-after and nothing is reset.
            if (compassAnimation)
                return;

            //AR模式开启的时候   不进行动画执行
            AccelerateInterpolator accelerate = new AccelerateInterpolator();

            //放大动画
            zoomAnimation = new AnimationSet(true);
            // Fresh empty sets replace the used ones, so the next toggle adds its steps to clean
            // sets instead of ones that already hold old translate and scale steps.
            zoomAnimation.setInterpolator(accelerate);
            zoomAnimation.setDuration(animaDuration);
            zoomAnimation.setFillAfter(true);
            zoomAnimation.setAnimationListener(new CompassAnimationListener());

            //缩小动画
            reductionAnimation = new AnimationSet(true);
            reductionAnimation.setInterpolator(accelerate);
            reductionAnimation.setDuration(animaDuration);
            reductionAnimation.setFillAfter(true);
            reductionAnimation.setAnimationListener(new CompassAnimationListener());

            // Clearing drops the fill-after hold, and both views fall back to their layout
            // positions, which is where the reverse animation left them.
            ll_compass.clearAnimation();
            ll_result.clearAnimation();
        }

        @Override
        public void onAnimationRepeat(Animation animation) {

        }
    }

    // SurfaceHolder回调
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // 预览图像发生变化时会调用次方法（相机没有打开时不预览）
        if (mCamera != null)
            startPreview(mCamera, holder);
    }

    /**
     * Opens and configures the camera only if none is held. When openCamera has already run, as
     * the toggle does right after adding this callback, the holder is just attached and the
     * preview started.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        try {
            // 在预览的Surface被第一次创建时调用
            if (mCamera == null) {
                // Same setup as openCamera: portrait display rotation of 90 and a preview size
                // matched to the screen.
                mCamera = getCameraInstance();
                if (mCamera != null) {
                    // 修改为人像模式
                    mCamera.setDisplayOrientation(90);
                    //获取相机参数
                    Camera.Parameters parameters = mCamera.getParameters();
                    //对相机参数进行设置
                    // 设置预览的大小
                    Camera.Size size = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), DisplayUtil.w_screen, DisplayUtil.h_screen);
                    // The chosen size comes from getOptimalPreviewSize with the screen width and
                    // height.
                    parameters.setPreviewSize(size.width, size.height);
                    parameters.setRotation(90);                         //设置输出相片角度
                    parameters.set("orientation", "portrait");
                    mCamera.setParameters(parameters);          //重新设置相机参数

                    startPreview(mCamera, holder);
                }
            } else {
                // This is the usual path after the toggle, attaching the now-ready surface to the
                // camera that was already opened.
                mCamera.setPreviewDisplay(holder);
                mCamera.startPreview();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Stopping and nulling the camera here lets the next toggle pass its mCamera != null check and
     * open the camera again.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Surface被销毁的时候，回调这个方法。
        if (mCamera != null) {
            mCamera.stopPreview();
            mCamera.release();
            mCamera = null;
        }
    }

    /**
     * 检查相机硬件
     */
    private boolean checkCameraHardware(Context context) {
        // Checks only the system camera feature flag, not whether Camera.open will succeed.
        if (context.getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
            return true;// 存在
        } else {
            return false;// 不存在
        }
    }

    /**
     * Called from the toggle after the holder callback is added. It opens the back camera, sets
     * portrait rotation and a screen-matched preview size, and starts the preview on
     * mSurfaceHolder.
     */
    private void openCamera() {
        mCamera = getCameraInstance();
        if (mCamera != null) {
            // 修改为人像模式
            mCamera.setDisplayOrientation(90);
            //获取相机参数
            Camera.Parameters parameters = mCamera.getParameters();
            //对相机参数进行设置
            // 设置预览的大小
            Camera.Size size = getOptimalPreviewSize(parameters.getSupportedPreviewSizes(), DisplayUtil.w_screen, DisplayUtil.h_screen);
            parameters.setPreviewSize(size.width, size.height);
            parameters.setRotation(90);                         //设置输出相片角度
            parameters.set("orientation", "portrait");
            mCamera.setParameters(parameters);          //重新设置相机参数

            // At this point the surface may not exist yet; surfaceCreated repeats the attach once
            // it does.
            startPreview(mCamera, mSurfaceHolder);
        }
    }

    /**
     * An IOException from setPreviewDisplay is ignored and the preview is started anyway.
     */
    private void startPreview(Camera camera, SurfaceHolder holder) {
        try {
            camera.setPreviewDisplay(holder);
        } catch (IOException exception) {
        }
        camera.startPreview();
    }

    private void stopPreview() {
        if (mCamera != null) {
            mCamera.release();
            mCamera.release();
            mCamera = null;
        }

    }

    private Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera camera) {
        }
    };

    /**
     * Returns null when Camera.open throws, and callers then skip all setup.
     */
    public Camera getCameraInstance() {
        try {
            int numberOfCameras = Camera.getNumberOfCameras();
            Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
            // The loop does not stop at the first match, so the last back-facing index wins. For
            // example, with cameras 0 back and 1 front, the result is 0.
            for (int i = 0; i < numberOfCameras; i++) {
                Camera.getCameraInfo(i, cameraInfo);
                if (cameraInfo.facing == Camera.CameraInfo.CAMERA_FACING_BACK) {
                    mCameraId = i;
                }
            }
            Camera c = Camera.open(mCameraId); // attempt to get a Camera instance
            return c;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * 获取相机预览和拍照的最优尺寸. 这里选取和屏幕长宽比最相近并且高度最接近屏幕的尺寸.
     *
     * @param sizes        手机支持的预览的或者拍照尺寸
     * @param originWidth  当前我们所选择的宽度
     * @param originHeight 我们选择的当前的高度
     */
    private Camera.Size getOptimalPreviewSize(List<Camera.Size> sizes, int originWidth, int originHeight) {
        // Gives null for a null list and also for an empty list, because neither pass then finds a
        // size.
        final double ASPECT_TOLERANCE = 0.1;
        // For originWidth 1080 and originHeight 1920 the target ratio is 0.5625. A 1920x1080 size
        // has ratio 1.78, more than 0.1 away, so the first pass skips it.
        double targetRatio = (double) originWidth / originHeight;
        if (sizes == null) {
            return null;
        }
        Camera.Size optimalSize = null;
        double minDiff = Double.MAX_VALUE;
        int targetHeight = originHeight;
        //这一步主要作用：从尺寸列表中找到与目标尺寸的长宽比的差有在一定范围内（0.1）的尺寸，然后选择其中高度差值最少的视为最优
        for (Camera.Size size : sizes) {
            // Among sizes within 0.1 of the target ratio, the first one found with the smallest
            // height difference from originHeight is kept.
            double ratio = (double) size.width / size.height;
            if (Math.abs(ratio - targetRatio) > ASPECT_TOLERANCE)
                continue;
            if (Math.abs(size.height - targetHeight) < minDiff) {
                optimalSize = size;
                minDiff = Math.abs(size.height - targetHeight);
            }
        }
        //如果出现了列表中没有任一尺寸的长宽比的差在0.1的情况，这一步就执行
        //这一步主要是作用是找到差值的绝对值最小的
        if (optimalSize == null) {
            // Fallback when no ratio matched: among heights 1080 and 720 against a target of 1920,
            // 1080 is picked as the closer one.
            minDiff = Double.MAX_VALUE;
            for (Camera.Size size : sizes) {
                if (Math.abs(size.height - targetHeight) < minDiff) {
                    optimalSize = size;
                    minDiff = Math.abs(size.height - targetHeight);
                }
            }
        }
        return optimalSize;
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Shows one image card per scene. A tapped card's bound position is passed to the listener
     * given by message 0.
     */
    public class MRecyclerAdapter extends RecyclerView.Adapter<MRecyclerAdapter.ViewHolder> {
        private OnRecyclerItemClickListener onRecyclerItemClickListener;
        private LayoutInflater mInflater;
        private List<FengShuiList.Data> listData;

        public MRecyclerAdapter(Context context, List<FengShuiList.Data> listData, OnRecyclerItemClickListener onRecyclerItemClickListener) {
            mInflater = LayoutInflater.from(context);
            this.listData = listData;
            this.onRecyclerItemClickListener = onRecyclerItemClickListener;
        }

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // The click listener is attached once per created view and reads the position from the
            // tag at click time. A recycled view therefore reports the position it is currently
            // bound to.
            final View view = mInflater.inflate(R.layout.feng_shui_main_recyclerview_item, parent, false);
            ViewHolder holder = new ViewHolder(view);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onRecyclerItemClickListener != null)
                        onRecyclerItemClickListener.onItemClick(view, (Integer) view.getTag());
                }
            });
            return holder;
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            try {
                // The tag is set before any other binding step, so a click still resolves even if
                // loading the image fails.
                holder.itemView.setTag(position);
                FengShuiList.Data data = listData.get(position);
                if (data != null) {
                    String scenesImg = data.getScenesimg();
                    // Without an image URL the view is left as it is.
                    if (!TextUtils.isEmpty(scenesImg)) {
                        holder.iv_scenes.setType(1);
                        // ARGB_8888 with memory and disk caching, built anew for each bind.
                        DisplayImageOptions options = new DisplayImageOptions.Builder()
                                .bitmapConfig(Bitmap.Config.ARGB_8888)
                                .cacheInMemory(true)
                                .cacheOnDisk(true)
                                .build();
                        mImageLoader_.displayImage(scenesImg, holder.iv_scenes, options);
                    }
                }
            } catch (Exception e) {

            }
        }

        @Override
        public int getItemCount() {
            // The count comes straight from the list parsed in message 0.
            return listData.size();
        }

        /**
         * Looks up the item's views once, when the holder is created.
         */
        private class ViewHolder extends RecyclerView.ViewHolder { //extend the RecyclerView.View Holder
            private TextView tv_scenesname;
            private TextView tv_en_scenesname;
            private ZqImageViewRoundOval iv_scenes;

            public ViewHolder(View view) {
                super(view);
                tv_scenesname = view.findViewById(R.id.tv_scenesname);
                tv_en_scenesname = view.findViewById(R.id.tv_en_scenesname);
                iv_scenes = view.findViewById(R.id.iv_scenes);
            }
        }
    }

    /**
     * position is the adapter position read from the clicked view's tag, matching indices in the
     * scene list.
     */
    interface OnRecyclerItemClickListener {
        void onItemClick(View view, int position);
    }
}
