package com.talvinex.model;

import java.util.List;

/**
 * Reply of getAllForcast: the user's divination history. Gson parses the whole body; only
 * data is read.
 */
public class CalculateResultList {

    /**
     * Gson leaves this null when the reply has no data key.
     */
    private List<Info> data;

    public List<Info> getData() {
        return data;
    }

    public static class Info {

        /**
         * Sent back as cast_id to delete the entry.
         */
        private String id;
        private String type;
        private String content;
        /**
         * Sent back as shi when the entry is re-opened.
         */
        private String time;
        /**
         * These three keep the JSON key names, because Gson maps fields by name and renaming
         * breaks parsing.
         */
        private String result_start;
        private String result_mid;
        private String result_end;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getContent() {
            return content;
        }

        public String getTime() {
            return time;
        }

        public String getResult_start() {
            return result_start;
        }

        public String getResult_mid() {
            return result_mid;
        }

        public String getResult_end() {
            return result_end;
        }
    }
}
