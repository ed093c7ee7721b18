// Small replacement for the lljjcoder city picker's DistrictBean, written from the app's calls.
package com.lljjcoder.bean;

/** One district of the picker's data file: its code and its Chinese name. */
public class DistrictBean {

    private final String id;
    private final String name;

    public DistrictBean(String id, String name) {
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
