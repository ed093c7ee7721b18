package com.talvinex.model;

import java.util.List;

/**
 * Reply of getMatchList: the user's match history. Gson parses the whole body; only data is
 * read.
 */
public class MatchList {

    /**
     * Gson leaves this null when the reply has no data key.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * fid names the matched person; with mode "0" it is an artist id.
     */
    public static class Data {

        /**
         * "0" artist, "1" friend.
         */
        private String mode;
        private String fid;
        private String score;
        /**
         * Named f_info to match the JSON key, since Gson fills fields by name.
         */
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

        public F_info getF_info() {
            return f_info;
        }
    }

    /**
     * The person the user was matched with.
     */
    public static class F_info {

        private String name;
        private String img_url;
        /**
         * "0" female, "1" male.
         */
        private String sex;

        public String getName() {
            return name;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getSex() {
            return sex;
        }
    }
}
