/*
 * All five fields are strings with getters only, so a row cannot be changed after parsing, and
 * callers compare type and state as text.
 */
package com.prisavan.bean;

/** One row of /fanli/getAccountList: type "1" income, "2" withdrawal; state "0" pending, "1" paid. */
public class AccountRecord {
    private String type;
    private String name;
    private String money;
    private String time;
    private String state;

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public String getMoney() {
        return money;
    }

    public String getTime() {
        return time;
    }

    public String getState() {
        return state;
    }
}
