/*
 * Serializable coupon row that MyCouponFragment fills from JSON by field name with Gson. The type
 * and money amounts stay strings, so discountMoney and needMoney must be parsed before any
 * arithmetic. select is the only mutable field; it is false until setSelect changes it.
 */
package com.prisavan.bean;

import java.io.Serializable;

/** A coupon of the user: couponType "1" = rate paid (discountMoney 0.8 = pay 80%), "2" = amount off. */
public class UseableCoupon implements Serializable {
    private String couponId;
    private String title;
    private String couponType;
    private String discountMoney;
    private String needMoney;
    private String endtime;
    private boolean select;

    public String getCouponId() {
        return couponId;
    }

    public String getTitle() {
        return title;
    }

    public String getCouponType() {
        return couponType;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    public String getNeedMoney() {
        return needMoney;
    }

    public String getEndtime() {
        return endtime;
    }

    public boolean isSelect() {
        return select;
    }

    public void setSelect(boolean select) {
        this.select = select;
    }
}
