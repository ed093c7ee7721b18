package com.talvinex.model;

import java.util.List;

/**
 * Reply of getWallPrayList: the wishes on the wall and the count of unread likes.
 */
public class PrayWall {

    /**
     * This is text; parse it before comparing it with a number.
     */
    private String likecount;
    /**
     * Gson leaves this null when the reply has no data key.
     */
    private List<Data> data;

    public String getLikecount() {
        return likecount;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * Gson fills these by JSON key name, so renaming a field breaks parsing.
     */
    public static class Data {

        private String id;
        /**
         * "1".."3", the card background wallpray_style_<style>.
         */
        private String style;
        private String title;
        private String content;
        /**
         * "1".."5", the wish category.
         */
        private String type;

        public String getId() {
            return id;
        }

        public String getStyle() {
            return style;
        }

        public String getTitle() {
            return title;
        }

        public String getContent() {
            return content;
        }

        public String getType() {
            return type;
        }
    }
}
