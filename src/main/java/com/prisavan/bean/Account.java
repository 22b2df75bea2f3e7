/*
 * Holds the logged-in account. uid and sessionid form the pair that the screens above send with
 * every request. Setters exist only for nickname, sex, icon, tel and username. uid, sessionid and
 * isNewRegister stay as parsed.
 */
package com.prisavan.bean;

/** The logged-in account as the login endpoints answer it. */
public class Account {
    private String uid;
    private String sessionid;
    private String username;
    private String nickname;
    private String tel;
    private String sex;
    private String icon;
    private String isNewRegister;

    public String getUid() {
        return uid;
    }

    public String getSessionid() {
        return sessionid;
    }

    public String getUsername() {
        return username;
    }

    public String getNickname() {
        return nickname;
    }

    public String getIsNewRegister() {
        return isNewRegister;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public void setUsername(String username) {
        this.username = username;
    }
}
