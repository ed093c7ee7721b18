/*
 * Maps one wish reply. Gson fills Data by reflection and only getters exist, so the object is
 * read-only after parsing. Every field is text except date, which is a long, so a missing date
 * reads as 0 while a missing text field reads as null.
 */
package com.talvinex.model;

/**
 * Reply of getWallPrayInfo: one wish with its author and like state.
 */
public class WallPrayInfo {

    private Data data;

    public Data getData() {
        return data;
    }

    public static class Data {

        private String id;
        /**
         * The author's uid; the author may delete the wish.
         */
        private String uid;
        private String username;
        private String userimg;
        /**
         * "0" female.
         */
        private String usersex;
        /**
         * Epoch seconds.
         */
        private long date;
        private String title;
        private String content;
        private String typename;
        private String typedesc;
        /**
         * "1" when the viewer already liked it.
         */
        private String ulike;
        private String likecount;

        public String getId() {
            return id;
        }

        public String getUid() {
            return uid;
        }

        public String getUsername() {
            return username;
        }

        public String getUserimg() {
            return userimg;
        }

        public String getUsersex() {
            return usersex;
        }

        /**
         * Seconds, so multiply by 1000L before building a Date; the value is 0 when the key is
         * absent.
         */
        public long getDate() {
            return date;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getTypename() {
            return typename;
        }

        public String getTypedesc() {
            return typedesc;
        }

        /**
         * Compare with "1".equals(getUlike()) so that a null state counts as not liked instead of
         * throwing.
         */
        public String getUlike() {
            return ulike;
        }

        /**
         * The count arrives as text; parse it before any arithmetic.
         */
        public String getLikecount() {
            return likecount;
        }
    }
}
