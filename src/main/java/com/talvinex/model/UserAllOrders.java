package com.talvinex.model;

import java.util.List;

/**
 * Reply of getAllOrders: the user's blessing-product orders, one Order per order. Gson
 * parses the whole body; only data is read.
 */
public class UserAllOrders {

    /**
     * Gson leaves this null when the reply has no data key.
     */
    private List<Order> data;

    public List<Order> getData() {
        return data;
    }

    /**
     * Same fields as AllServices.Info, but kept as a separate class.
     */
    public static class Order {

        private String id;
        private String type;
        private String amount;
        private String address;
        /**
         * Epoch seconds; callers multiply by 1000.
         */
        private long date;
        /**
         * "Paid" means paid; anything else is shown as unpaid.
         */
        private String status;

        public String getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public String getAmount() {
            return amount;
        }

        public String getAddress() {
            return address;
        }

        public long getDate() {
            return date;
        }

        public String getStatus() {
            return status;
        }
    }
}
