/*
 * Holds a status, a message and a list of Data entries, each a record of eleven String fields
 * running from an id and scene values to direction, position, xi, ji, wuxing and isfree. The list
 * is kept by reference: setData stores the very list passed in and getData returns that same list,
 * so changes made through either side show in both. No field is checked or converted.
 */
package com.talvinex.model;

import java.util.List;

public class FengShuiCompassList {
    private String status;
    private String msg;
    /**
     * Null until set, which differs from an empty list, so a loop over getData() needs a null
     * check first.
     */
    private List<Data> data;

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

    public void setData(List<Data> data) {
        this.data = data;
    }

    public List<Data> getData() {
        return data;
    }

    /**
     * A non-static inner class, so each Data holds a reference to its FengShuiCompassList and is
     * created outside as list.new Data().
     */
    public class Data {

        /**
         * Even id is a String, so ids sort as text, with "10" coming before "9".
         */
        private String id;
        private String scenes;
        private String scenesname;
        private String scenesimg;
        private String scenestips;
        private String direction;
        private String position;
        private String xi;
        private String ji;
        private String wuxing;
        /**
         * A String, not a boolean, so callers must compare it with equals against whatever value
         * the data uses.
         */
        private String isfree;

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setScenes(String scenes) {
            this.scenes = scenes;
        }

        public String getScenes() {
            return scenes;
        }

        public void setScenesname(String scenesname) {
            this.scenesname = scenesname;
        }

        public String getScenesname() {
            return scenesname;
        }

        public void setScenesimg(String scenesimg) {
            this.scenesimg = scenesimg;
        }

        public String getScenesimg() {
            return scenesimg;
        }

        public void setScenestips(String scenestips) {
            this.scenestips = scenestips;
        }

        public String getScenestips() {
            return scenestips;
        }

        public void setDirection(String direction) {
            this.direction = direction;
        }

        public String getDirection() {
            return direction;
        }

        public void setPosition(String position) {
            this.position = position;
        }

        public String getPosition() {
            return position;
        }

        public void setXi(String xi) {
            this.xi = xi;
        }

        public String getXi() {
            return xi;
        }

        public void setJi(String ji) {
            this.ji = ji;
        }

        public String getJi() {
            return ji;
        }

        public void setWuxing(String wuxing) {
            this.wuxing = wuxing;
        }

        public String getWuxing() {
            return wuxing;
        }

        public void setIsfree(String isfree) {
            this.isfree = isfree;
        }

        public String getIsfree() {
            return isfree;
        }
    }
}
