/*
 * Post-payment data: the isBuy state, whether to show the class-teacher block, that block's label
 * and QR titles, its QR URL text and banzhurenwx value, and a public-account QR code. Every flag
 * here is a string, so checks must compare text rather than booleans.
 */
package com.prisavan.bean;

/** The class-teacher / public-account QR data shown after a payment. */
public class TeacherQrcode {
    private String isBuy;
    private String isShowBanzhuren;
    private String banzhurenLabelTitle;
    private String banzhurenQrcodeTitle;
    private String banzhurenQrcodeUrl;
    private String banzhurenwx;
    private String gzhQrCode;

    public String getIsBuy() {
        return isBuy;
    }

    public String getIsShowBanzhuren() {
        return isShowBanzhuren;
    }

    public String getBanzhurenLabelTitle() {
        return banzhurenLabelTitle;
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

    public String getGzhQrCode() {
        return gzhQrCode;
    }
}
