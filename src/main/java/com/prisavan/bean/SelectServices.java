/*
 * Read-only record of one purchasable service: its identity and labels as strings, its prices and
 * discount as doubles, and a count of items not bought. Nothing in the class assigns the fields,
 * so an unset string is null and an unset number is zero. Flags such as isShowFree and
 * isJoinExtension are strings, not booleans, so testing them means comparing text.
 */
package com.prisavan.bean;

/** One service (member item) offered on the choose-service page. */
public class SelectServices {
    private String memberSystemid;
    private String title;
    private String endtime;
    private String expirationDate;
    private String isShowFree;
    private String isJoinExtension;
    private String commissionProportion;
    private String gzhQrCode;
    private String qrCodeTitle;
    private String zfActivityId;
    /**
     * Money is held as doubles, so sums carry binary rounding: 0.1 + 0.2 gives
     * 0.30000000000000004.
     */
    private double price;
    private double costPrice;
    private double notBuyPrice;
    private double buyAllDiscount;
    private int notBuyCount;

    public String getMemberSystemid() {
        return memberSystemid;
    }

    public String getTitle() {
        return title;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getIsShowFree() {
        return isShowFree;
    }

    public String getIsJoinExtension() {
        return isJoinExtension;
    }

    public String getCommissionProportion() {
        return commissionProportion;
    }

    public String getGzhQrCode() {
        return gzhQrCode;
    }

    public String getQrCodeTitle() {
        return qrCodeTitle;
    }

    public String getZfActivityId() {
        return zfActivityId;
    }

    public double getPrice() {
        return price;
    }

    public double getCostPrice() {
        return costPrice;
    }

    public double getNotBuyPrice() {
        return notBuyPrice;
    }

    public double getBuyAllDiscount() {
        return buyAllDiscount;
    }

    public int getNotBuyCount() {
        return notBuyCount;
    }
}
