/*
 * Holds one service card as sixteen String fields. Every field has a setter, but only id, name,
 * content, describe, headimg and price have getters, so the other ten can be written and not read
 * back through this class. Whether a caller sets the fields one by one or Gson parses them,
 * nothing is checked or defaulted, and any field that is never set stays null.
 */
package com.talvinex.model;

/**
 * One service card of the user-info "service_ad" array. The field names equal the JSON keys,
 * so Gson fills it too; the callers also fill it by hand.
 */
public class UserInfoServiceADItem {

    private String id;
    private String type;
    private String name;
    private String content;
    private String describe;
    private String enable;
    private String headimg;
    private String level;
    private String liked;
    /**
     * skilled_1 and skilled_2 keep their underscores because a renamed field would no longer line
     * up with its JSON key and would stay null after parsing.
     */
    private String skilled_1;
    private String skilled_2;
    private String partment;
    private String supportkey;
    /**
     * Price stays text, so any arithmetic on it needs parsing first and must cope with a null or
     * non-numeric value.
     */
    private String price;
    private String remark;
    private String date;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getDescribe() {
        return describe;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public void setEnable(String enable) {
        this.enable = enable;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public void setLevel(String level) {
        this.level = level;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public void setSkilled_1(String skilled_1) {
        this.skilled_1 = skilled_1;
    }

    public void setSkilled_2(String skilled_2) {
        this.skilled_2 = skilled_2;
    }

    public void setPartment(String partment) {
        this.partment = partment;
    }

    public void setSupportkey(String supportkey) {
        this.supportkey = supportkey;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
