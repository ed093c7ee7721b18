package com.talvinex.model;

import java.util.List;

/**
 * Reply of getIdols (the artists a user can be matched with, also the name search). Gson
 * parses the whole body; only data is read.
 */
public class ArtistInfo {

    /**
     * Gson leaves this null when the reply has no data key.
     */
    private List<Info> data;

    public List<Info> getData() {
        return data;
    }

    public static class Info {

        /**
         * Sent back as fid when a match is run.
         */
        private String id;
        private String name;
        /**
         * Birth date in epoch seconds; empty or "false" when unknown.
         */
        private String birth;
        /**
         * Named after the JSON key; Gson matches fields by name.
         */
        private String img_url;
        /**
         * How often the artist was picked, shown as text.
         */
        private String hit;

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        /**
         * Check for empty text and "false" before parsing this as a number.
         */
        public String getBirth() {
            return birth;
        }

        public String getImg_url() {
            return img_url;
        }

        public String getHit() {
            return hit;
        }
    }
}
