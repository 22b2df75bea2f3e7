package com.prisavan.bean;

/** /setting/getSettingInfo "info": phone and WeChat binding of the account. */
public class SetUpInfo {
    private String telNum;
    private boolean isBind;
    private String nickName;

    public String getTelNum() {
        return telNum;
    }

    public boolean isIsBind() {
        return isBind;
    }

    public String getNickName() {
        return nickName;
    }
}
