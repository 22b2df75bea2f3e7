/*
 * Read-only holder whose fields are all strings, including isBind and the withdrawal amount, so
 * callers compare or format text rather than numbers.
 */
package com.prisavan.bean;

/** /fanli/getCertificationInfo: WeChat binding, balance and stored identity of the account. */
public class AccountUserMessage {
    private String isBind;
    private String nickName;
    private String headImg;
    private String withdrawalsamount;
    private String idCardNo;
    private String userName;

    public String getIsBind() {
        return isBind;
    }

    public String getNickName() {
        return nickName;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getWithdrawalsamount() {
        return withdrawalsamount;
    }

    public String getIdCardNo() {
        return idCardNo;
    }

    public String getUserName() {
        return userName;
    }
}
