/*
 * Process-wide setup and in-memory session state: onCreate initializes LitePal, the default image
 * loader configuration and the server address before any page runs, and pages read and write the
 * fields through plain accessors. Nothing here is saved, so every value resets when the process
 * restarts.
 */
package com.talvinex.meowactivity;

import android.app.Application;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.talvinex.fortunecat.R;
import com.talvinex.http.MeowHttp;

import org.litepal.LitePal;

/**
 * 应用入口：初始化数据库、图片加载和服务器地址，并保存全局运行状态。
 */
public class MeowApplication extends Application {

    /** 服务器下发的令牌 */
    private String appToken = "";
    /** 商城头部图片 */
    private String product_img = "";
    /** 分享图片 */
    private String share_img = "";
    /** 当前用户在本地数据库（LitePal UserInfo 表）中的行 id */
    private long userId = 0;
    /** 会员成长值（整数字符串） */
    private String vipLevel = "0";
    /** 是否会员 */
    private boolean VIP = false;
    /** 商谈提醒是否已经弹出过 */
    private boolean online = false;

    @Override
    public void onCreate() {
        super.onCreate();
        // LitePal must be ready before any page queries UserInfo, which MainActivity does in its
        // onCreate.
        LitePal.initialize(this);
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        // MeowHttp reads the server address from this static field, taken from the server_address
        // string resource.
        MeowHttp.SERVER = getString(R.string.server_address);
    }

    public void setAppToken(String appToken) {
        this.appToken = appToken;
    }

    public String getProduct_img() {
        return product_img;
    }

    public void setProduct_img(String product_img) {
        this.product_img = product_img;
    }

    public void setShare_img(String share_img) {
        this.share_img = share_img;
    }

    public void setLocalUserId(long userId) {
        this.userId = userId;
    }

    /**
     * 0 means no local user is selected; MainActivity then picks the first stored one.
     */
    public long getLocalUserId() {
        return userId;
    }

    public String getVipLevel() {
        return vipLevel;
    }

    public void setVipLevel(String vipLevel) {
        this.vipLevel = vipLevel;
    }

    public boolean isVIP() {
        return VIP;
    }

    public void setVIP(boolean VIP) {
        this.VIP = VIP;
    }

    public boolean isOnline() {
        return online;
    }

    public void setOnline(boolean online) {
        this.online = online;
    }
}
