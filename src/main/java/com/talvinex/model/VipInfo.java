package com.talvinex.model;

import java.util.List;

/**
 * Reply of getVip: the VIP plans in display order (monthly, quarterly, annual). Gson parses the
 * whole body; only data is read.
 */
public class VipInfo {

    /**
     * The list order is the display order the server sends. Nothing here sorts the list.
     */
    private List<Info> data;

    public List<Info> getData() {
        return data;
    }

    public static class Info {

        private String name;
        /**
         * Decimal text, e.g. "30.00".
         */
        private String price;
        /**
         * A_vip_monthly, A_vip_quarterly or A_vip_annually.
         */
        private String vip_id_android;

        public String getName() {
            return name;
        }

        /**
         * Decimal text. new BigDecimal("30.00") keeps both decimals exactly, which float parsing
         * would not.
         */
        public String getPrice() {
            return price;
        }

        public String getVip_id_android() {
            return vip_id_android;
        }
    }
}
