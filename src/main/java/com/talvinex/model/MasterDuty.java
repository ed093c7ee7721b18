/*
 * Holds a status, a message and a TimeData payload that pairs a list of strings for today and one
 * for tomorrow with a date string for each. The accessors store and return the given references
 * unchanged.
 */
package com.talvinex.model;

import java.util.List;

public class MasterDuty {

    private String status;
    private String msg;
    private TimeData data;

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

    public void setData(TimeData data) {
        this.data = data;
    }

    public TimeData getData() {
        return data;
    }

    /**
     * A non-static inner class, created outside as masterDuty.new TimeData().
     */
    public class TimeData {
        /**
         * Each list is null until set. The setter keeps the caller's list itself, so later edits
         * to that list show through getToday or getTomorrow.
         */
        private List<String> today;
        private List<String> tomorrow;
        private String today_date;
        private String tomorrow_date;

        public void setToday(List<String> today) {
            this.today = today;
        }

        public List<String> getToday() {
            return today;
        }

        public void setTomorrow(List<String> tomorrow) {
            this.tomorrow = tomorrow;
        }

        public List<String> getTomorrow() {
            return tomorrow;
        }

        public void setToday_date(String today_date) {
            this.today_date = today_date;
        }

        public String getToday_date() {
            return today_date;
        }

        public void setTomorrow_date(String tomorrow_date) {
            this.tomorrow_date = tomorrow_date;
        }

        public String getTomorrow_date() {
            return tomorrow_date;
        }
    }
}
