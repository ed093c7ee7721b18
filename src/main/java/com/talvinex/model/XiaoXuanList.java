package com.talvinex.model;

import java.util.List;

/**
 * Reply of getMiaoXuanList: the candidates for one help-choose topic. Gson parses the whole
 * body; only data is read.
 */
public class XiaoXuanList {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * Only name is mapped. Gson skips every other key of a candidate.
     */
    public static class Data {

        private String name;

        public String getName() {
            return name;
        }
    }
}
