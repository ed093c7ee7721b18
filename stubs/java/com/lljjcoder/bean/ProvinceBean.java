// Small replacement for the lljjcoder city picker's ProvinceBean, written from the app's calls.
package com.lljjcoder.bean;

/** One province of the picker's data file: its code and its Chinese name. */
public class ProvinceBean {

    private final String id;
    private final String name;

    public ProvinceBean(String id, String name) {
        this.id = id;
        this.name = name;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }
}
