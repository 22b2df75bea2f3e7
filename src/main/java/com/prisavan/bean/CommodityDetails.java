/*
 * Read-only holder for one shop item's details: titles and texts, cover, prices, sales and state,
 * sale-window times, flags, promotion data, QR code fields and expiry. There are no setters, so an
 * instance keeps exactly what was parsed. Every field is a string except isActivity and rest (int)
 * and preheatHour (double), so flags and times must be compared or parsed as text.
 */
package com.prisavan.bean;

/** One shop item as /fanli/getCommodityDetail answers it (commodityDetail). */
public class CommodityDetails {
    private String id;
    private String courseId;
    private String title;
    private String longTitle;
    private String description;
    private String coverUrl;
    /**
     * The three prices are strings; comparing or adding them needs parsing first, and an unset
     * price is null, not 0.
     */
    private String price;
    private String goodsPrice;
    private String costPrice;
    private String salesVolume;
    private String state;
    private String type;
    private String activityIcon;
    private String activityTag;
    /**
     * isLimited, isBuy, isJoinExtension, isShowFree and isShowBanzhuren are text flags, so tests
     * must compare strings rather than booleans.
     */
    private String isLimited;
    /**
     * The sale window is kept as two raw strings; any check against the current time needs parsing
     * by the caller.
     */
    private String starttime;
    private String endtime;
    private String isBuy;
    private String isJoinExtension;
    private String commissionProportion;
    private String isShowFree;
    private String isShowBanzhuren;
    private String banzhurenLabelTitle;
    private String banzhurenDescribe;
    private String banzhurenQrcodeTitle;
    private String banzhurenQrcodeUrl;
    private String banzhurenwx;
    private String qrCodeTitle;
    private String gzhQrCode;
    private String zfActivityId;
    private String expirationDate;
    private String courseDetail;
    /**
     * isActivity and rest are the only int fields; unset, they read 0.
     */
    private int isActivity;
    private int rest;
    /**
     * A double, so fractional hours such as 1.5 are kept; unset, it reads 0.0.
     */
    private double preheatHour;

    public String getId() {
        return id;
    }

    public String getCourseId() {
        return courseId;
    }

    public String getTitle() {
        return title;
    }

    public String getLongTitle() {
        return longTitle;
    }

    public String getDescription() {
        return description;
    }

    public String getCoverUrl() {
        return coverUrl;
    }

    public String getPrice() {
        return price;
    }

    public String getGoodsPrice() {
        return goodsPrice;
    }

    public String getCostPrice() {
        return costPrice;
    }

    public String getSalesVolume() {
        return salesVolume;
    }

    public String getState() {
        return state;
    }

    public String getType() {
        return type;
    }

    public String getActivityIcon() {
        return activityIcon;
    }

    public String getActivityTag() {
        return activityTag;
    }

    public String getIsLimited() {
        return isLimited;
    }

    public String getStarttime() {
        return starttime;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getIsBuy() {
        return isBuy;
    }

    public String getIsJoinExtension() {
        return isJoinExtension;
    }

    public String getCommissionProportion() {
        return commissionProportion;
    }

    public String getIsShowFree() {
        return isShowFree;
    }

    public String getIsShowBanzhuren() {
        return isShowBanzhuren;
    }

    public String getBanzhurenLabelTitle() {
        return banzhurenLabelTitle;
    }

    public String getBanzhurenDescribe() {
        return banzhurenDescribe;
    }

    public String getBanzhurenQrcodeTitle() {
        return banzhurenQrcodeTitle;
    }

    public String getBanzhurenQrcodeUrl() {
        return banzhurenQrcodeUrl;
    }

    public String getBanzhurenwx() {
        return banzhurenwx;
    }

    public String getQrCodeTitle() {
        return qrCodeTitle;
    }

    public String getGzhQrCode() {
        return gzhQrCode;
    }

    public String getZfActivityId() {
        return zfActivityId;
    }

    public String getExpirationDate() {
        return expirationDate;
    }

    public String getCourseDetail() {
        return courseDetail;
    }

    public int getIsActivity() {
        return isActivity;
    }

    public int getRest() {
        return rest;
    }

    public double getPreheatHour() {
        return preheatHour;
    }
}
