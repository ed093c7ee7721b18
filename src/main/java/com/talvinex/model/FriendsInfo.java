package com.talvinex.model;

/**
 * One friend from getUserFriends (a person whose birth data the user keeps).
 */
public class FriendsInfo {

    /**
     * Gson fills these by JSON key name, so do not rename them.
     */
    private String id;
    private String name;
    /**
     * "1" male, "0" female.
     */
    private String sex;
    /**
     * Epoch seconds as text.
     */
    private String birthday;

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getSex() {
        return sex;
    }

    public String getBirthday() {
        return birthday;
    }
}
