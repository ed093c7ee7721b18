package com.talvinex.model;

import java.util.List;

/**
 * Reply of getWallPrayLikeList: the likes the user's wishes received.
 */
public class WallPrayLikeList {

    /**
     * Null when the body lacks data. An empty array gives an empty list.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * Id of the liked wish.
         */
        private String pid;
        private String l_username;
        private String l_userimg;
        /**
         * Epoch seconds.
         */
        private long date;

        public String getPid() {
            return pid;
        }

        public String getL_username() {
            return l_username;
        }

        public String getL_userimg() {
            return l_userimg;
        }

        /**
         * Epoch seconds. Multiply by 1000L before building a java.util.Date.
         */
        public long getDate() {
            return date;
        }
    }
}
