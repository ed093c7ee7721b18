package com.talvinex.model;

/**
 * One entry of the user-info "adlist" array ([code, name, linkUrl]), filled by hand by the callers.
 */
public class UserInfoADItem {

    /**
     * There are no getters, so nothing in this class reads these values back.
     */
    private String code;
    private String name;
    private String linkUrl;

    public void setCode(String code) {
        this.code = code;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLinkUrl(String linkUrl) {
        this.linkUrl = linkUrl;
    }
}
