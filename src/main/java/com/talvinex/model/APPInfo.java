/*
 * Holds a status string, a message and an Info payload. Info carries a background value, an iOS
 * version and link, several Android version and link pairs, an encrypted value, two image values,
 * calendar strings and a long date. Every field is private and reached only through its getter and
 * setter. No constructor sets anything, so every String starts null and date starts 0 until a
 * setter runs. Nothing here checks or converts a value; whatever is stored is handed back
 * unchanged.
 */
package com.talvinex.model;

public class APPInfo {

    /**
     * Kept as a String, so testing it against an expected code needs equals rather than ==, and a
     * status that was never set stays null.
     */
    private String status;
    private String msg;
    /**
     * Null until setData is called, so a caller reading getData().getX() must handle that null
     * first.
     */
    private Info data;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(Info data) {
        this.data = data;
    }

    public Info getData() {
        return data;
    }

    /**
     * An inner, non-static class: each Info is tied to an APPInfo instance, so code outside must
     * create one as appInfo.new Info(), and the Info keeps a reference to that outer object.
     */
    public class Info {

        private String bg;
        /**
         * Versions and links come in pairs: one pair for iOS and five for Android with the
         * suffixes shown. Every version is a String, so comparing two of them numerically needs
         * parsing first, because plain string order puts "10" before "9".
         */
        private String ios_version;
        private String ios_link;
        private String android_version;
        private String android_link;
        private String android_huawei_version;
        private String android_huawei_link;
        private String android_xiaomi_version;
        private String android_xiaomi_link;
        private String android_oppo_version;
        private String android_oppo_link;
        private String android_yyb_version;
        private String android_yyb_link;
        /**
         * Stored exactly as set; this class never decodes or checks it.
         */
        private String encrypted;
        private String share_img;
        private String product_img;
        /**
         * These calendar strings and week reuse the field names of DailyInfo.Info, but the two
         * Info classes are separate types, so a value of one cannot be passed where the other is
         * expected.
         */
        private String jieqi;
        private String lunaryear;
        private String lunarmonth;
        private String lunarday;
        private String week;
        /**
         * The only numeric field of Info. Its unit is not fixed here, and an unset date reads 0
         * rather than null.
         */
        private long date;

        public void setDate(long date) {
            this.date = date;
        }

        public long getDate() {
            return date;
        }

        public void setLunaryear(String lunaryear) {
            this.lunaryear = lunaryear;
        }

        public String getLunaryear() {
            return lunaryear;
        }

        public void setLunarmonth(String lunarmonth) {
            this.lunarmonth = lunarmonth;
        }

        public String getLunarmonth() {
            return lunarmonth;
        }

        public void setLunarday(String lunarday) {
            this.lunarday = lunarday;
        }

        public String getLunarday() {
            return lunarday;
        }

        public void setJieqi(String jieqi) {
            this.jieqi = jieqi;
        }

        public String getJieqi() {
            return jieqi;
        }

        public void setWeek(String week) {
            this.week = week;
        }

        public String getWeek() {
            return week;
        }

        public void setBg(String bg) {
            this.bg = bg;
        }

        public String getBg() {
            return bg;
        }

        public void setIos_version(String ios_version) {
            this.ios_version = ios_version;
        }

        public String getIos_version() {
            return ios_version;
        }

        public void setIos_link(String ios_link) {
            this.ios_link = ios_link;
        }

        public String getIos_link() {
            return ios_link;
        }

        public void setAndroid_version(String android_version) {
            this.android_version = android_version;
        }

        public String getAndroid_version() {
            return android_version;
        }

        public void setAndroid_link(String android_link) {
            this.android_link = android_link;
        }

        public String getAndroid_link() {
            return android_link;
        }

        public void setAndroid_huawei_version(String android_huawei_version) {
            this.android_huawei_version = android_huawei_version;
        }

        public String getAndroid_huawei_version() {
            return android_huawei_version;
        }

        public void setAndroid_huawei_link(String android_huawei_link) {
            this.android_huawei_link = android_huawei_link;
        }

        public String getAndroid_huawei_link() {
            return android_huawei_link;
        }

        public void setAndroid_xiaomi_version(String android_xiaomi_version) {
            this.android_xiaomi_version = android_xiaomi_version;
        }

        public String getAndroid_xiaomi_version() {
            return android_xiaomi_version;
        }

        public void setAndroid_xiaomi_link(String android_xiaomi_link) {
            this.android_xiaomi_link = android_xiaomi_link;
        }

        public String getAndroid_xiaomi_link() {
            return android_xiaomi_link;
        }

        public void setAndroid_oppo_version(String android_oppo_version) {
            this.android_oppo_version = android_oppo_version;
        }

        public String getAndroid_oppo_version() {
            return android_oppo_version;
        }

        public void setAndroid_oppo_link(String android_oppo_link) {
            this.android_oppo_link = android_oppo_link;
        }

        public String getAndroid_oppo_link() {
            return android_oppo_link;
        }

        public void setAndroid_yyb_version(String android_yyb_version) {
            this.android_yyb_version = android_yyb_version;
        }

        public String getAndroid_yyb_version() {
            return android_yyb_version;
        }

        public void setAndroid_yyb_link(String android_yyb_link) {
            this.android_yyb_link = android_yyb_link;
        }

        public String getAndroid_yyb_link() {
            return android_yyb_link;
        }

        public void setEncrypted(String encrypted) {
            this.encrypted = encrypted;
        }

        public String getEncrypted() {
            return encrypted;
        }

        /**
         * The two image accessor pairs put the getter before the setter, the reverse of the rest
         * of the class; they behave the same.
         */
        public String getShare_img() {
            return share_img;
        }

        public void setShare_img(String share_img) {
            this.share_img = share_img;
        }

        public String getProduct_img() {
            return product_img;
        }

        public void setProduct_img(String product_img) {
            this.product_img = product_img;
        }
    }
}
