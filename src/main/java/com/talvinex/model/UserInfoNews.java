package com.talvinex.model;

/**
 * One entry of the user-info "newslist" array ([index, title, name, imgLink, url, time]), filled
 * by hand by the callers.
 */
public class UserInfoNews {

    /**
     * All six values are plain text. Nothing here parses or checks them, so the callers decide the
     * format of index and time.
     */
    private String index;
    private String title;
    private String name;
    private String imgLink;
    private String url;
    private String time;

    public void setIndex(String index) {
        this.index = index;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setImgLink(String imgLink) {
        this.imgLink = imgLink;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
