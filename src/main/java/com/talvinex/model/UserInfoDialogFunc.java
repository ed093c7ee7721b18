/*
 * Top-level holder of five string values with getters only, matching the fields of
 * UserInfo.dialogFunc; with no setters, its fields stay null unless filled by reflection.
 */
package com.talvinex.model;

public class UserInfoDialogFunc {
    private String show;
    private String title;
    private String bg;
    private String scheme;
    private String scheme_id;

    public String getShow() {
        return show;
    }

    public String getTitle() {
        return title;
    }

    public String getBg() {
        return bg;
    }

    public String getScheme() {
        return scheme;
    }

    public String getScheme_id() {
        return scheme_id;
    }
}
