/*
 * Holds one ranking reply: the caller's rank string and a list of entries. Each entry ties the
 * user who ran a match (U_info) to the person matched (F_info), with the score and mode. Every
 * field has a getter and no setter, so each reads as null until something fills it.
 */
package com.talvinex.model;

import java.util.List;

/**
 * Reply of getMatchRank: the user's own rank text and the ranking list.
 */
public class MatchRank {

    private String rank;
    /**
     * getData returns this list itself, not a copy, and null when the reply carried none.
     */
    private List<Data> data;

    public String getRank() {
        return rank;
    }

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * "0" artist, "1" friend.
         */
        private String mode;
        private String fid;
        /**
         * The score is text, so parse it before comparing or sorting entries.
         */
        private String score;
        /**
         * u_info and f_info are separate nested objects; either one can be null on its own.
         */
        private U_info u_info;
        private F_info f_info;

        public String getMode() {
            return mode;
        }

        public String getFid() {
            return fid;
        }

        public String getScore() {
            return score;
        }

        public U_info getU_info() {
            return u_info;
        }

        public F_info getF_info() {
            return f_info;
        }
    }

    /**
     * The user who ran the match.
     */
    public static class U_info {

        private String username;
        private String wechat_headimgurl;

        public String getUsername() {
            return username;
        }

        public String getWechat_headimgurl() {
            return wechat_headimgurl;
        }
    }

    /**
     * The person matched with.
     */
    public static class F_info {

        private String name;
        /**
         * Epoch seconds; empty or "false" when unknown.
         */
        private String birth;
        private String img_url;
        private String sex;

        public String getName() {
            return name;
        }

        public String getBirth() {
            return birth;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getSex() {
            return sex;
        }
    }
}
