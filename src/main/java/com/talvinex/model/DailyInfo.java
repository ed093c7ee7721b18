/*
 * Holds a status, a message and an Info payload carrying a background value, a long date, calendar
 * strings, week and words. All fields start null or 0 and are set and read only through plain
 * accessors, with no checks.
 */
package com.talvinex.model;

public class DailyInfo {

    /**
     * Stored as text, so check it with equals.
     */
    private String status;
    private String msg;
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
     * A non-static inner class, so outside code creates it as dailyInfo.new Info(). It shares
     * field names with APPInfo.Info but is a separate type, and it adds words.
     */
    public class Info {
        private String bg;
        /**
         * Reads 0 when never set, so a date of 0 cannot be told apart from an absent one.
         */
        private long date;
        private String jieqi;
        private String lunarday;
        private String lunarmonth;
        private String lunaryear;
        private String week;
        private String words;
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

        public void setWords(String words) {
            this.words = words;
        }

        public String getWords() {
            return words;
        }
    }
}
