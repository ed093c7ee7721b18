// Small replacement for the lljjcoder city picker's CityBean, written from the app's calls.
package com.lljjcoder.bean;

/** One city of the picker's data file: its code and its Chinese name. */
public class CityBean {

    private final String id;
    private final String name;

    public CityBean(String id, String name) {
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
