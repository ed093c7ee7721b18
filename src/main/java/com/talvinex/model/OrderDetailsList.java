package com.talvinex.model;

import java.util.List;

/**
 * Reply of getOrderDetails: the lines of one order. Gson parses the whole body; only data is
 * read.
 */
public class OrderDetailsList {

    private List<Data> data;

    public List<Data> getData() {
        return data;
    }

    /**
     * count, price and amount all arrive as text and are not converted here.
     */
    public static class Data {

        private String pname;
        private String count;
        private String price;
        private String amount;

        public String getPname() {
            return pname;
        }

        public String getCount() {
            return count;
        }

        public String getPrice() {
            return price;
        }

        public String getAmount() {
            return amount;
        }
    }
}
