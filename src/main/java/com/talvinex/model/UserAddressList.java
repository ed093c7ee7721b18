package com.talvinex.model;

import java.util.List;

/**
 * Reply of getUserAddress. Gson parses the whole body; only data is read.
 */
public class UserAddressList {

    /**
     * Gson leaves this null when the reply has no data key.
     */
    private List<UserAddress> data;

    public List<UserAddress> getData() {
        return data;
    }
}
