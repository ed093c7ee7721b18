/*
 * Holds a status, a message and an Info payload with a score and four int values named yuan_fen,
 * mo_qi, xiang_chu and xing_ge. Each int has a matching _name string, and summary, desc and rank
 * strings follow. Fields are private with plain accessors and no checks, so any int, negative or
 * large, is stored as given.
 */
package com.talvinex.model;

public class MatchInfo {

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
     * A non-static inner class, so outside code builds it as matchInfo.new Info().
     */
    public class Info {

        /**
         * Score is a String while the four parts are ints, so arithmetic on it needs parsing
         * first. For example, Integer.parseInt("85") gives 85, and a non-numeric value throws
         * NumberFormatException.
         */
        private String score;
        /**
         * An int defaults to 0 when never set, so 0 cannot be told apart from a missing value; the
         * _name strings default to null instead.
         */
        private int yuan_fen;
        private int mo_qi;
        private int xiang_chu;
        private int xing_ge;
        private String summary;
        private String desc;
        private String rank;
        private String yuan_fen_name;
        private String mo_qi_name;
        private String xing_ge_name;
        private String xiang_chu_name;

        public void setScore(String score) {
            this.score = score;
        }

        public String getScore() {
            return score;
        }

        public void setYuan_fen(int yuan_fen) {
            this.yuan_fen = yuan_fen;
        }

        public int getYuan_fen() {
            return yuan_fen;
        }

        public void setMo_qi(int mo_qi) {
            this.mo_qi = mo_qi;
        }

        public int getMo_qi() {
            return mo_qi;
        }

        public void setXiang_chu(int xiang_chu) {
            this.xiang_chu = xiang_chu;
        }

        public int getXiang_chu() {
            return xiang_chu;
        }

        public void setXing_ge(int xing_ge) {
            this.xing_ge = xing_ge;
        }

        public int getXing_ge() {
            return xing_ge;
        }

        public void setSummary(String summary) {
            this.summary = summary;
        }

        public String getSummary() {
            return summary;
        }

        public void setDesc(String desc) {
            this.desc = desc;
        }

        public String getDesc() {
            return desc;
        }

        /**
         * From here on the accessors put the getter before the setter; they behave the same as
         * those above.
         */
        public String getYuan_fen_name() {
            return yuan_fen_name;
        }

        public void setYuan_fen_name(String yuan_fen_name) {
            this.yuan_fen_name = yuan_fen_name;
        }

        public String getMo_qi_name() {
            return mo_qi_name;
        }

        public void setMo_qi_name(String mo_qi_name) {
            this.mo_qi_name = mo_qi_name;
        }

        public String getXing_ge_name() {
            return xing_ge_name;
        }

        public void setXing_ge_name(String xing_ge_name) {
            this.xing_ge_name = xing_ge_name;
        }

        public String getXiang_chu_name() {
            return xiang_chu_name;
        }

        public void setXiang_chu_name(String xiang_chu_name) {
            this.xiang_chu_name = xiang_chu_name;
        }

        public String getRank() {
            return rank;
        }

        public void setRank(String rank) {
            this.rank = rank;
        }
    }
}
