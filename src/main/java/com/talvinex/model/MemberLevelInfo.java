package com.talvinex.model;

import java.util.List;

/**
 * Reply of getMemberLevelInfo: the member tiers in ascending order. Gson parses the whole
 * body; only data is read.
 */
public class MemberLevelInfo {

    /**
     * Gson leaves this null when the reply has no data key.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        private String title;
        private String level;
        /**
         * Display text for the tier, e.g. "已获得".
         */
        private String status;
        /**
         * Growth value (an integer) at which the tier starts.
         */
        private String point;

        public String getTitle() {
            return title;
        }

        public String getLevel() {
            return level;
        }

        public String getStatus() {
            return status;
        }

        /**
         * This is text, so parse it before comparing: as strings "100" sorts before "20".
         */
        public String getPoint() {
            return point;
        }
    }
}
