/*
 * Holds a status, a message and a ChooseDay payload carrying birthday, type, sub_type and a list
 * of ChooseDayInfo entries. Each ChooseDayInfo gathers lunar date parts, jieqi, week, five
 * position values each paired with a _desc string, then yi, ji, chong, sha, show, info, match and
 * a long date. ChooseDay and ChooseDayInfo are sibling inner classes of UserChooseDay, not nested
 * in one another, and are linked only through the DayList field. All fields start null or 0 and
 * are set and read through plain accessors without checks.
 */
package com.talvinex.model;

import java.util.List;

public class UserChooseDay {

    private String status;
    private String msg;
    /**
     * Null until setData runs. Reaching a day needs getData(), then getDayList(), then an index,
     * with a null check after each of the first two steps.
     */
    private ChooseDay data;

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

    public void setData(ChooseDay data) {
        this.data = data;
    }

    public ChooseDay getData() {
        return data;
    }

    /**
     * A non-static inner class, created outside as userChooseDay.new ChooseDay().
     */
    public class ChooseDay {

        private String birthday;

        private String type;
        private String sub_type;
        /**
         * Named as the reply's JSON key, capital letter included; the accessors are getDayList
         * and setDayList.
         */
        private List<ChooseDayInfo> DayList;

        public void setBirthday(String birthday) {
            this.birthday = birthday;
        }

        public String getBirthday() {
            return birthday;
        }

        public void setType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        public void setSub_type(String sub_type) {
            this.sub_type = sub_type;
        }

        public String getSub_type() {
            return sub_type;
        }

        /**
         * Keeps the caller's list itself, so later changes to that list show through getDayList.
         */
        public void setDayList(List<ChooseDayInfo> DayList) {
            this.DayList = DayList;
        }

        public List<ChooseDayInfo> getDayList() {
            return DayList;
        }
    }

    /**
     * Also inner and non-static, so even the entries placed in a ChooseDay's list are created from
     * a UserChooseDay instance, as userChooseDay.new ChooseDayInfo().
     */
    public class ChooseDayInfo {
        /**
         * The id is text, so ordering entries by it sorts them as strings and puts "10" before
         * "9".
         */
        private String id;
        /**
         * lunardate is stored beside the separate year, month and day strings. Nothing here keeps
         * the four consistent, so setting one leaves the others unchanged.
         */
        private String lunardate;
        private String lunaryear;
        private String lunarmonth;
        private String lunarday;
        private String jieqi;
        private String week;
        /**
         * Five position values follow, each with a _desc string next to it. The pairs are
         * independent fields, so a value may be set without its description.
         */
        private String position_xi;
        private String position_xi_desc;
        private String position_gui;
        private String position_gui_desc;
        private String position_yingui;
        private String position_yingui_desc;
        private String position_cai;
        private String position_cai_desc;
        private String position_fu;
        private String position_fu_desc;
        private String yi;
        private String ji;
        private String chong;
        private String sha;
        /**
         * The only numeric field; it reads 0 when never set.
         */
        private long date;
        /**
         * A String, not a boolean, so callers test it with equals.
         */
        private String show;
        private String info;
        private String match;

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        /**
         * The accessors follow a different order from the field list, starting with id, date, info
         * and show; the order has no effect on behaviour.
         */
        public void setDate(long date) {
            this.date = date;
        }

        public long getDate() {
            return date;
        }

        public void setInfo(String info) {
            this.info = info;
        }

        public String getInfo() {
            return info;
        }

        public void setShow(String show) {
            this.show = show;
        }

        public String getShow() {
            return show;
        }

        public void setLunardate(String lunardate) {
            this.lunardate = lunardate;
        }

        public String getLunardate() {
            return lunardate;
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

        public void setPosition_xi(String position_xi) {
            this.position_xi = position_xi;
        }

        public String getPosition_xi() {
            return position_xi;
        }

        public void setPosition_xi_desc(String position_xi_desc) {
            this.position_xi_desc = position_xi_desc;
        }

        public String getPosition_xi_desc() {
            return position_xi_desc;
        }

        public void setPosition_gui(String position_gui) {
            this.position_gui = position_gui;
        }

        public String getPosition_gui() {
            return position_gui;
        }

        public void setPosition_gui_desc(String position_gui_desc) {
            this.position_gui_desc = position_gui_desc;
        }

        public String getPosition_gui_desc() {
            return position_gui_desc;
        }

        public void setPosition_yingui(String position_yingui) {
            this.position_yingui = position_yingui;
        }

        public String getPosition_yingui() {
            return position_yingui;
        }

        public void setPosition_yingui_desc(String position_yingui_desc) {
            this.position_yingui_desc = position_yingui_desc;
        }

        public String getPosition_yingui_desc() {
            return position_yingui_desc;
        }

        public void setPosition_cai(String position_cai) {
            this.position_cai = position_cai;
        }

        public String getPosition_cai() {
            return position_cai;
        }

        public void setPosition_cai_desc(String position_cai_desc) {
            this.position_cai_desc = position_cai_desc;
        }

        public String getPosition_cai_desc() {
            return position_cai_desc;
        }

        public void setPosition_fu(String position_fu) {
            this.position_fu = position_fu;
        }

        public String getPosition_fu() {
            return position_fu;
        }

        public void setPosition_fu_desc(String position_fu_desc) {
            this.position_fu_desc = position_fu_desc;
        }

        public String getPosition_fu_desc() {
            return position_fu_desc;
        }

        public void setYi(String yi) {
            this.yi = yi;
        }

        public String getYi() {
            return yi;
        }

        public void setJi(String ji) {
            this.ji = ji;
        }

        public String getJi() {
            return ji;
        }

        public void setChong(String chong) {
            this.chong = chong;
        }

        public String getChong() {
            return chong;
        }

        public void setSha(String sha) {
            this.sha = sha;
        }

        public String getSha() {
            return sha;
        }

        /**
         * The match pair puts the getter before the setter; it behaves the same as the other
         * pairs.
         */
        public String getMatch() {
            return match;
        }

        public void setMatch(String match) {
            this.match = match;
        }
    }

}
