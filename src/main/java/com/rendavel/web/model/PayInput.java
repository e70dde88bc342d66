/*
 * Holds the values of one payment request, which are set once by the constructor and exposed
 * read-only through getters.
 */
package com.rendavel.web.model;

public class PayInput {
    private int payMethod;
    private int channel;
    private int payType;
    private int amount;
    private String payContext;
    private String saleOrderId;
    private String hbFqNum;

    /**
     * Takes all seven values in field order, storing them without validation, so the string
     * arguments may be null.
     */
    public PayInput(int payMethod, int channel, int payType, int amount, String payContext, String saleOrderId, String hbFqNum) {
        this.payMethod = payMethod;
        this.channel = channel;
        this.payType = payType;
        this.amount = amount;
        this.payContext = payContext;
        this.saleOrderId = saleOrderId;
        this.hbFqNum = hbFqNum;
    }

    public int getAmount() {
        return amount;
    }

    public int getChannel() {
        return channel;
    }

    public String getHbFqNum() {
        return hbFqNum;
    }

    public String getPayContext() {
        return payContext;
    }

    public int getPayMethod() {
        return payMethod;
    }

    public int getPayType() {
        return payType;
    }

    public String getSaleOrderId() {
        return saleOrderId;
    }
}
