package com.talvinex.model;

import com.google.gson.annotations.SerializedName;

/**
 * One delivery address from getUserAddress.
 */
public class UserAddress {

    /**
     * Gson maps every field by name except defaultX, which is renamed through SerializedName.
     */
    private String id;
    private String name;
    private String phone;
    private String province;
    private String city;
    private String area;
    private String address;
    /**
     * The address kind: 家里, 公司, 亲戚 or 朋友.
     */
    private String remark;
    /**
     * The JSON key "default" (a Java keyword): "0" default address, "1" not.
     */
    @SerializedName("default")
    private String defaultX;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getPhone() {
        return phone;
    }

    public String getProvince() {
        return province;
    }

    public String getCity() {
        return city;
    }

    public String getArea() {
        return area;
    }

    public String getAddress() {
        return address;
    }

    public String getRemark() {
        return remark;
    }

    public String getDefaultX() {
        return defaultX;
    }

    /**
     * Changes only this object; keep in mind that "0" marks the default address.
     */
    public void setDefaultX(String defaultX) {
        this.defaultX = defaultX;
    }
}
