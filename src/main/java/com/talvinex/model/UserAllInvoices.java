/*
 * Holds a status, a message and a list of Invoice records. Each record has ids, an order number, a
 * user id, payment, status, a transaction id, amount, paid time, remark and a long date. The list
 * is kept by reference: setData stores the list passed in and getData returns that same list.
 * Nothing is parsed or validated.
 */
package com.talvinex.model;

import java.util.List;

public class UserAllInvoices {

    private String status;
    private String msg;
    /**
     * Null until set; an empty list and a missing list are different states for callers.
     */
    private List<Invoice> data;

    public void setStatus(String status) {
        this.status = status;
    }

    public String getStatus() {
        return status;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public String getMsg() {
        return msg;
    }

    public void setData(List<Invoice> data) {
        this.data = data;
    }

    public List<Invoice> getData() {
        return data;
    }

    /**
     * A non-static inner class, created outside as invoices.new Invoice().
     */
    public class Invoice {

        private String id;
        private String ordernum;
        /**
         * The only non-String field. It reads 0 when never set, and its unit is not fixed here.
         */
        private long date;
        private String orderid;
        private String servicesrid;
        private String subscribeid;
        private String userid;
        private String payment;
        /**
         * Separate from the outer status: this one belongs to a single invoice, the outer one to
         * the whole record.
         */
        private String status;
        private String transid;
        /**
         * A String, so sums need parsing first; adding two amounts with + joins them as text, so
         * "1" + "2" gives "12".
         */
        private String amount;
        /**
         * Kept as text, unlike date, which is a long.
         */
        private String paidtime;
        private String remark;

        public void setId(String id) {
            this.id = id;
        }

        public String getId() {
            return id;
        }

        public void setOrdernum(String ordernum) {
            this.ordernum = ordernum;
        }

        public String getOrdernum() {
            return ordernum;
        }

        public void setDate(long date) {
            this.date = date;
        }

        public long getDate() {
            return date;
        }

        public void setOrderid(String orderid) {
            this.orderid = orderid;
        }

        public String getOrderid() {
            return orderid;
        }

        public void setServicesrid(String servicesrid) {
            this.servicesrid = servicesrid;
        }

        public String getServicesrid() {
            return servicesrid;
        }

        public void setSubscribeid(String subscribeid) {
            this.subscribeid = subscribeid;
        }

        public String getSubscribeid() {
            return subscribeid;
        }

        public void setUserid(String userid) {
            this.userid = userid;
        }

        public String getUserid() {
            return userid;
        }

        public void setPayment(String payment) {
            this.payment = payment;
        }

        public String getPayment() {
            return payment;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public String getStatus() {
            return status;
        }

        public void setTransid(String transid) {
            this.transid = transid;
        }

        public String getTransid() {
            return transid;
        }

        public void setAmount(String amount) {
            this.amount = amount;
        }

        public String getAmount() {
            return amount;
        }

        public void setPaidtime(String paidtime) {
            this.paidtime = paidtime;
        }

        public String getPaidtime() {
            return paidtime;
        }

        public void setRemark(String remark) {
            this.remark = remark;
        }

        public String getRemark() {
            return remark;
        }
    }
}
