package com.prisavan.bean;

/** One row of the consumption list: type "1" purchase, "2" recharge. */
public class ConsumptionDetail {
    private String title;
    private String orderprice;
    private String addtime;
    private String type;

    public String getTitle() {
        return title;
    }

    public String getOrderprice() {
        return orderprice;
    }

    public String getAddtime() {
        return addtime;
    }

    public String getType() {
        return type;
    }
}
