package com.talvinex.model;

import java.util.List;

/**
 * Reply of getFengShuiScenes: the compass scenes, item i being scene i+1. Gson parses the
 * whole body; only data is read.
 */
public class FengShuiList {

    /**
     * Position carries meaning (index i is scene i+1), so do not sort or filter this list.
     */
    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    public static class Data {

        /**
         * "0" means the scene is for members only.
         */
        private String isfree;
        private String scenesimg;

        public String getIsfree() {
            return isfree;
        }

        public String getScenesimg() {
            return scenesimg;
        }
    }
}
