package com.talvinex.model;

import java.util.List;

/**
 * Reply of getUserFriends. Gson parses the whole body; only data is read.
 */
public class FriendsInfoList {

    /**
     * Gson leaves this null when the reply has no data key.
     */
    private List<FriendsInfo> data;

    public List<FriendsInfo> getData() {
        return data;
    }
}
