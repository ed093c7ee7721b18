package com.talvinex.model;

import org.litepal.crud.LitePalSupport;

/**
 * One line of the blessing-shop cart, stored with LitePal (table Product). The fields copy the
 * product map the shop screen receives; buyCount is the quantity in the cart.
 */
public class Product extends LitePalSupport {

    /**
     * LitePal's row key; 0 until saved or loaded.
     */
    private long id;
    /**
     * Quantity in the cart; the cart total adds price times this over all lines.
     */
    private int buyCount;
    /**
     * The server's product id (the map key "id").
     */
    private String productId;
    /**
     * LitePal stores each field as a column of the same name, so adding or renaming a field
     * changes the table.
     */
    private String img_url;
    private String describe;
    private String name;
    private String hot;
    private String liked;
    /**
     * The map key "package" (a Java keyword).
     */
    private String packageX;
    /**
     * Integer text; the cart sums price * buyCount.
     */
    private String price;
    private String saled;
    private String stock;
    private String typeinfo;
    private String type;
    private String transfer;
    private String useinfo;
    private String remark;
    /**
     * True when the product map's "date" is "true".
     */
    private boolean date;

    public long getId() {
        return id;
    }

    public int getBuyCount() {
        return buyCount;
    }

    /**
     * This only changes the object; call save() from LitePalSupport to write it to the table.
     */
    public void setBuyCount(int buyCount) {
        this.buyCount = buyCount;
    }

    public String getProductId() {
        return productId;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public void setDescribe(String describe) {
        this.describe = describe;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setHot(String hot) {
        this.hot = hot;
    }

    public void setLiked(String liked) {
        this.liked = liked;
    }

    public void setPackageX(String packageX) {
        this.packageX = packageX;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public void setSaled(String saled) {
        this.saled = saled;
    }

    public void setStock(String stock) {
        this.stock = stock;
    }

    public void setTypeinfo(String typeinfo) {
        this.typeinfo = typeinfo;
    }

    public void setType(String type) {
        this.type = type;
    }

    public void setTransfer(String transfer) {
        this.transfer = transfer;
    }

    public void setUseinfo(String useinfo) {
        this.useinfo = useinfo;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public void setDate(boolean date) {
        this.date = date;
    }
}
