/*
 * Describes one user record: identity and client fields, profile, VIP and login data, linked
 * WeChat account data, then a larger block of fortune scores, advertising, news and dialog
 * content. Extending LitePalSupport makes it a LitePal model, so instances can be saved to and
 * loaded from a SQLite database through the inherited methods. Every setter stores its value as
 * given, without validation. Numbers, times and flags are all kept as strings. List fields and the
 * nested dialogFunc are held by reference, and dialogFunc has getters only.
 */
package com.talvinex.model;

import java.util.List;

import org.litepal.crud.LitePalSupport;

/**
 * Because this extends LitePalSupport, LitePal derives its table columns from these fields, so
 * renaming or retyping a field changes the column it maps to.
 */
public class UserInfo extends LitePalSupport {

    /**
     * id is a primitive long, so an unset value reads as 0, never null; LitePal treats a long
     * field named id as the row's key.
     */
    private long id;
    /**
     * uuid and uid are separate fields with separate accessors, and nothing here keeps them in
     * step.
     */
    private String uuid;
    private String uid;
    /**
     * platform, version and ipaddress are plain text; nothing here parses or checks them.
     */
    private String platform;
    private String version;
    private String ipaddress;
    private String location;
    private String username;
    private String sex;
    /**
     * birthday is a String here, while UserFortuneInfo.FortuneInfo stores a birthday as a long, so
     * moving the value between the two classes needs a conversion.
     */
    private String birthday;
    /**
     * The vip_* values, including expiry time, credit and consume, are strings, so comparing
     * expiry or adding up credit needs parsing, with null and malformed text handled by the
     * caller.
     */
    private String vip_id;
    private String vip_expire_time;
    private String vip_credit;
    private String vip_consume;
    private String phone;
    private String password;
    /**
     * The wechat_* fields are independent strings, each set on its own; no setter checks that they
     * all describe the same account.
     */
    private String wechat_key;
    private String wechat_access_token;
    private String wechat_openid;
    private String wechat_refresh_token;
    private String wechat_nickname;
    private String wechat_headimgurl;
    private String wechat_sex;
    private String wechat_language;
    private String wechat_city;
    private String wechat_province;
    private String wechat_country;
    private String wechat_unionid;
    private String remark;
    /**
     * reg_time, last_login_time and last_login_ip are strings with no format enforced here.
     */
    private String reg_time;
    private String last_login_time;
    private String last_login_ip;

    /**
     * From here on, most fields carry a user_ prefix, and their accessors keep the exact field
     * spelling, except for user_aff and user_sign, whose accessors use a capital A and S.
     */
    private String user_xz;
    private String user_sx;
    /**
     * user_wx_value is the only list of numbers, held as boxed Double values; an element can be
     * null, and unboxing a null element throws NullPointerException.
     */
    private List<Double> user_wx_value;
    private String user_fortune_rank;
    /**
     * This list and the other List fields are stored and returned by reference, so edits made
     * through a getter change this object directly.
     */
    private List<String> user_fortune_weeklist;
    /**
     * These index fields match the *_index fields of UserFortuneInfo.FortuneInfo with a user_
     * prefix added; nothing here copies values between the two classes.
     */
    private String user_fortune_index;
    private String user_emotion_index;
    private String user_career_index;
    private String user_health_index;
    private String user_fortune_item;
    private String user_fortune_direction;
    private String user_fortune_number;
    /**
     * user_service_date and user_service_key are set independently, and neither is checked against
     * the other.
     */
    private String user_service_date;
    private String user_service_key;
    private String user_welcome_title;
    private String user_welcome_content;
    private List<String> member_ad;
    private String user_aff;
    private List<String> tips;
    /**
     * ad_list, forecastList, newsList and service_ad hold element types defined elsewhere in this
     * package; each holds exactly whatever list its setter received, including null.
     */
    private List<UserInfoADItem> ad_list;
    /**
     * viplevel is a separate VIP value beside vip_id; the two are set separately and nothing here
     * keeps them consistent.
     */
    private String viplevel;
    private List<UserInfoForecastItem> forecastList;
    private List<UserInfoNews> newsList;
    private List<UserInfoServiceADItem> service_ad;
    private String user_money_index;
    /**
     * These two fields switch to camel case after the prefix, and their accessors keep that
     * spelling, as in getUser_todayTipsTitle.
     */
    private String user_todayTipsTitle;
    private String user_todayTipsContent;
    private String user_fortune_reportcount;
    private String user_fortune_wallcount;
    /**
     * act, like member_ad and tips, is a string list returned by reference; a caller that clears
     * it empties it for every holder of this object.
     */
    private List<String> act;
    private String user_sign;
    /**
     * There is no setter for dialog_func, so it can only be set by reflection or by code inside
     * this class; otherwise getDialogFunc returns null.
     */
    private dialogFunc dialog_func;

    /**
     * The accessor name drops the underscore in dialog_func, so matching accessors to fields by
     * name will not pair them.
     */
    public dialogFunc getDialogFunc(){return dialog_func;}

    public String getViplevel() {
        return viplevel;
    }

    public void setViplevel(String viplevel) {
        this.viplevel = viplevel;
    }

    public List<UserInfoADItem> getAd_list() {
        return ad_list;
    }

    public void setAd_list(List<UserInfoADItem> ad_list) {
        this.ad_list = ad_list;
    }

    public List<UserInfoForecastItem> getForecastList() {
        return forecastList;
    }

    public void setForecastList(List<UserInfoForecastItem> forecastList) {
        this.forecastList = forecastList;
    }

    /**
     * The capital A in getUser_Aff and setUser_Aff differs from the field user_aff, so exact name
     * matching between accessor and field fails here.
     */
    public String getUser_Aff() {
        return user_aff;
    }

    public void setUser_Aff(String user_aff) {
        this.user_aff = user_aff;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public void setId(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    public void setUuid(String uuid) {
        this.uuid = uuid;
    }

    public String getUuid() {
        return uuid;
    }

    public void setPlatform(String platform) {
        this.platform = platform;
    }

    public String getPlatform() {
        return platform;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public String getVersion() {
        return version;
    }

    public void setIpaddress(String ipaddress) {
        this.ipaddress = ipaddress;
    }

    public String getIpaddress() {
        return ipaddress;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLocation() {
        return location;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getUsername() {
        return username;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getSex() {
        return sex;
    }

    public void setBirthday(String birthday) {
        this.birthday = birthday;
    }

    public String getBirthday() {
        return birthday;
    }

    public void setVip_id(String vip_id) {
        this.vip_id = vip_id;
    }

    public String getVip_id() {
        return vip_id;
    }

    public void setVip_expire_time(String vip_expire_time) {
        this.vip_expire_time = vip_expire_time;
    }

    public String getVip_expire_time() {
        return vip_expire_time;
    }

    public void setVip_credit(String vip_credit) {
        this.vip_credit = vip_credit;
    }

    public String getVip_credit() {
        return vip_credit;
    }

    public void setVip_consume(String vip_consume) {
        this.vip_consume = vip_consume;
    }

    public String getVip_consume() {
        return vip_consume;
    }

    public void setPhone(String phone) {
        this.phone = phone;
    }

    public String getPhone() {
        return phone;
    }

    public void setPassword(String password) {
        this.password = password;
    }

    public String getPassword() {
        return password;
    }

    public void setWechat_key(String wechat_key) {
        this.wechat_key = wechat_key;
    }

    public String getWechat_key() {
        return wechat_key;
    }

    public void setWechat_access_token(String wechat_access_token) {
        this.wechat_access_token = wechat_access_token;
    }

    public String getWechat_access_token() {
        return wechat_access_token;
    }

    public void setWechat_openid(String wechat_openid) {
        this.wechat_openid = wechat_openid;
    }

    public String getWechat_openid() {
        return wechat_openid;
    }

    public void setWechat_refresh_token(String wechat_refresh_token) {
        this.wechat_refresh_token = wechat_refresh_token;
    }

    public String getWechat_refresh_token() {
        return wechat_refresh_token;
    }

    public void setWechat_nickname(String wechat_nickname) {
        this.wechat_nickname = wechat_nickname;
    }

    public String getWechat_nickname() {
        return wechat_nickname;
    }

    public void setWechat_headimgurl(String wechat_headimgurl) {
        this.wechat_headimgurl = wechat_headimgurl;
    }

    public String getWechat_headimgurl() {
        return wechat_headimgurl;
    }

    public void setWechat_sex(String wechat_sex) {
        this.wechat_sex = wechat_sex;
    }

    public String getWechat_sex() {
        return wechat_sex;
    }

    public void setWechat_language(String wechat_language) {
        this.wechat_language = wechat_language;
    }

    public String getWechat_language() {
        return wechat_language;
    }

    public void setWechat_city(String wechat_city) {
        this.wechat_city = wechat_city;
    }

    public String getWechat_city() {
        return wechat_city;
    }

    public void setWechat_province(String wechat_province) {
        this.wechat_province = wechat_province;
    }

    public String getWechat_province() {
        return wechat_province;
    }

    public void setWechat_country(String wechat_country) {
        this.wechat_country = wechat_country;
    }

    public String getWechat_country() {
        return wechat_country;
    }

    public void setWechat_unionid(String wechat_unionid) {
        this.wechat_unionid = wechat_unionid;
    }

    public String getWechat_unionid() {
        return wechat_unionid;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getRemark() {
        return remark;
    }

    public void setReg_time(String reg_time) {
        this.reg_time = reg_time;
    }

    public String getReg_time() {
        return reg_time;
    }

    public void setLast_login_time(String last_login_time) {
        this.last_login_time = last_login_time;
    }

    public String getLast_login_time() {
        return last_login_time;
    }

    public void setLast_login_ip(String last_login_ip) {
        this.last_login_ip = last_login_ip;
    }

    public String getLast_login_ip() {
        return last_login_ip;
    }

    public void setUser_xz(String user_xz) {
        this.user_xz = user_xz;
    }

    public String getUser_xz() {
        return user_xz;
    }

    public void setUser_sx(String user_sx) {
        this.user_sx = user_sx;
    }

    public String getUser_sx() {
        return user_sx;
    }

    public void setUser_wx_value(List<Double> user_wx_value) {
        this.user_wx_value = user_wx_value;
    }

    public List<Double> getUser_wx_value() {
        return user_wx_value;
    }

    public void setUser_fortune_rank(String user_fortune_rank) {
        this.user_fortune_rank = user_fortune_rank;
    }

    public String getUser_fortune_rank() {
        return user_fortune_rank;
    }

    public void setUser_fortune_weeklist(List<String> user_fortune_weeklist) {
        this.user_fortune_weeklist = user_fortune_weeklist;
    }

    public List<String> getUser_fortune_weeklist() {
        return user_fortune_weeklist;
    }

    public void setUser_fortune_index(String user_fortune_index) {
        this.user_fortune_index = user_fortune_index;
    }

    public String getUser_fortune_index() {
        return user_fortune_index;
    }

    public void setUser_emotion_index(String user_emotion_index) {
        this.user_emotion_index = user_emotion_index;
    }

    public String getUser_emotion_index() {
        return user_emotion_index;
    }

    public void setUser_career_index(String user_career_index) {
        this.user_career_index = user_career_index;
    }

    public String getUser_career_index() {
        return user_career_index;
    }

    public void setUser_health_index(String user_health_index) {
        this.user_health_index = user_health_index;
    }

    public String getUser_health_index() {
        return user_health_index;
    }

    public void setUser_fortune_item(String user_fortune_item) {
        this.user_fortune_item = user_fortune_item;
    }

    public String getUser_fortune_item() {
        return user_fortune_item;
    }

    public void setUser_fortune_direction(String user_fortune_direction) {
        this.user_fortune_direction = user_fortune_direction;
    }

    public String getUser_fortune_direction() {
        return user_fortune_direction;
    }

    public void setUser_fortune_number(String user_fortune_number) {
        this.user_fortune_number = user_fortune_number;
    }

    public String getUser_fortune_number() {
        return user_fortune_number;
    }

    public void setUser_service_date(String user_service_date) {
        this.user_service_date = user_service_date;
    }

    public String getUser_service_date() {
        return user_service_date;
    }

    public void setUser_service_key(String user_service_key) {
        this.user_service_key = user_service_key;
    }

    public String getUser_service_key() {
        return user_service_key;
    }

    public void setUser_welcome_title(String user_welcome_title) {
        this.user_welcome_title = user_welcome_title;
    }

    public String getUser_welcome_title() {
        return user_welcome_title;
    }

    public void setUser_welcome_content(String user_welcome_content) {
        this.user_welcome_content = user_welcome_content;
    }

    public String getUser_welcome_content() {
        return user_welcome_content;
    }

    public void setMember_ad(List<String> member_ad) {
        this.member_ad = member_ad;
    }

    public List<String> getMember_ad() {
        return member_ad;
    }

    public List<String> getTips() {
        return tips;
    }

    public void setTips(List<String> tips) {
        this.tips = tips;
    }

    public List<UserInfoNews> getNewsList() {
        return newsList;
    }

    public void setNewsList(List<UserInfoNews> newsList) {
        this.newsList = newsList;
    }

    public List<UserInfoServiceADItem> getService_ad() {
        return service_ad;
    }

    public void setService_ad(List<UserInfoServiceADItem> service_ad) {
        this.service_ad = service_ad;
    }

    public String getUser_money_index() {
        return user_money_index;
    }

    public void setUser_money_index(String user_money_index) {
        this.user_money_index = user_money_index;
    }

    public String getUser_todayTipsTitle() {
        return user_todayTipsTitle;
    }

    public void setUser_todayTipsTitle(String user_todayTipsTitle) {
        this.user_todayTipsTitle = user_todayTipsTitle;
    }

    public String getUser_todayTipsContent() {
        return user_todayTipsContent;
    }

    public void setUser_todayTipsContent(String user_todayTipsContent) {
        this.user_todayTipsContent = user_todayTipsContent;
    }

    /**
     * The report and wall counts are strings, so they must be parsed before any arithmetic or
     * comparison.
     */
    public String getUser_fortune_reportcount() {
        return user_fortune_reportcount;
    }

    public void setUser_fortune_reportcount(String user_fortune_reportcount) {
        this.user_fortune_reportcount = user_fortune_reportcount;
    }

    public String getUser_fortune_wallcount() {
        return user_fortune_wallcount;
    }

    public void setUser_fortune_wallcount(String user_fortune_wallcount) {
        this.user_fortune_wallcount = user_fortune_wallcount;
    }

    public List<String> getAct() {
        return act;
    }

    public void setAct(List<String> act) {
        this.act = act;
    }

    /**
     * setUser_Sign and getUser_Sign use a capital S, unlike the field user_sign.
     */
    public void setUser_Sign(String user_sign) {
        this.user_sign = user_sign;
    }

    public String getUser_Sign() {
        return user_sign;
    }

    /**
     * As an inner class, each instance needs an enclosing UserInfo; with getters only, its five
     * fields stay null unless set by reflection or from inside UserInfo. UserInfoDialogFunc has
     * the same fields but is a separate type, so values must be copied across by hand.
     */
    public class dialogFunc{
        /**
         * show, like every field here, is a String, so treating it as a flag needs a string
         * comparison by the caller.
         */
        private String show;
        private String title;
        private String bg;
        private String scheme;
        private String scheme_id;

        public String getShow() {
            return show;
        }

        public String getTitle() {
            return title;
        }

        public String getBg() {
            return bg;
        }

        public String getScheme() {
            return scheme;
        }

        public String getScheme_id() {
            return scheme_id;
        }
    }
}
