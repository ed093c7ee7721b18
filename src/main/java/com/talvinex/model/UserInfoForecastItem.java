package com.talvinex.model;

/**
 * One sample question of the user-info "forecast" array ([type, typeTitle, content]), filled by
 * hand by the callers. type is the divination tab index as text.
 */
public class UserInfoForecastItem {

    /**
     * Kept as text even though it holds an index, because the callers fill the array by hand.
     */
    private String type;
    private String typeTitle;
    private String content;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTypeTitle(String typeTitle) {
        this.typeTitle = typeTitle;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }
}
